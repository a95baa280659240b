/*
 * Keeps one book per signed-in user in Firestore under users/{uid}/generated_books, and creates
 * and stores it the first time getBook finds that collection empty. getBook is the reference point
 * for the rest: updateBook(model) writes only when the model's id matches the book getBook
 * returns. getBookReference turns a book id into a document reference. Firestore's callback tasks
 * are bridged into suspend functions, and background work is launched on the class's own scope.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import android.content.Context
import androidx.annotation.DrawableRes
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.Transaction
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel
import app.util.Logger
import util.UserIds
import util.awaitQuery
import java.util.UUID

class UserGeneratedBookDataSourceImpl(private val database: FirebaseFirestore,
														private val firebaseAuth: FirebaseAuth
) : UserGeneratedBookDataSource, CoroutineScope {
	/**
	 * Logs any exception thrown in coroutines launched with it, such as the body of
	 * updateBook(model).
	 */
	private val exceptionHandler = CoroutineExceptionHandler { _, e ->
		Logger.d(e)
	}

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Default + SupervisorJob()

	/**
	 * Builds an android.resource URI from the resource's package, type and entry names, for
	 * example package/drawable/book_all_image, so a bundled drawable can be stored as an image URL
	 * string.
	 */
	private fun convertUrlFromDrawableResId(context: Context, @DrawableRes resId: Int): String {
		return "android.resource://" +
				context.resources.getResourcePackageName(resId) +
				"/" +
				context.resources.getResourceTypeName(resId) +
				"/" +
				context.resources.getResourceEntryName(resId)
	}

	companion object {
		private const val MyWordBookName: String = "my単語帳"
		/**
		 * Only the first document of the collection is read as the user's book, so any later
		 * documents are ignored.
		 */
		private const val USER_GENERATED_FIXED_INDEX: Int = 0
	}

	override suspend fun getBook(): BookFirebaseModel? {
		try {
			// Having no signed-in user, or a null query result, gives null instead of an error.
			val uid = firebaseAuth.currentUser?.uid ?: return null
			val bookRef = database.collection("users").document(uid).collection("generated_books")
			val snapshot = bookRef.awaitQuery() ?: return null
			// An empty collection means this is the first use, so a book with a random UUID id is
			// created here.
			if (snapshot.documents.size == 0)
			{
				val bookId = UUID.randomUUID().toString()
				val book = BookFirebaseModel(bookId, MyWordBookName)
				book.imageUrl = convertUrlFromDrawableResId(database.app.applicationContext, R.drawable.book_all_image)
				book.blurredImageUrl = convertUrlFromDrawableResId(database.app.applicationContext, R.drawable.book_all_blurred_image)
				book.name = MyWordBookName
				book.tagIds = listOf("myWordsBook")
				// The write is awaited so that the returned book already exists in Firestore.
				bookRef.document(book.id).set(book).await()
				return book
			}
			// A document that cannot be mapped falls back to a default-constructed model.
			val model = snapshot.documents[USER_GENERATED_FIXED_INDEX].toObject(BookFirebaseModel::class.java) ?: BookFirebaseModel()
			// The tag is set only on the returned copy and is not written back.
			model.tagIds = listOf("myWordsBook")
			return model
		} catch (e: Exception) {
			Logger.d(e)
			return null
		}
	}

	/**
	 * Resumes with the reference when the document exists, and with an error when it is missing.
	 */
	override suspend fun getBookReference(bookId: String, fromCache: Boolean): DocumentReference {
		// The isActive checks stop a result from resuming a coroutine that has already been
		// cancelled.
		return suspendCancellableCoroutine { cont ->
			database
					.collection("users")
					.document(UserIds.currentUid(firebaseAuth))
					.collection("generated_books")
					.document(bookId)
					.get(if (fromCache) Source.CACHE else Source.DEFAULT)
					.addOnSuccessListener { ref ->
                        if (!cont.isActive) return@addOnSuccessListener
                        if (ref.exists()) cont.resume(ref.reference) else cont.resumeWithException(Exception("cannot get book from firestore"))
                    }
					.addOnFailureListener { e ->
                        // Cache miss: fetch again with the default source and hand its result back
                        if (fromCache) CoroutineScope(Dispatchers.Default).launch { cont.resumeWith(runCatching { getBookReference(bookId) }) }
                        else cont.resumeWithException(e)
                    }
		}
	}

	override suspend fun updateBook(model: BookFirebaseModel) {
		return suspendCoroutine { cont ->
			launch(exceptionHandler) {
				// The continuation is resumed with Unit and nothing is written when there is no
				// user, so callers see success.
				val uid = firebaseAuth.currentUser?.uid ?: run { cont.resume(Unit); return@launch }
				// This guard allows writes only to the user's own book. If getBook returns null,
				// the ids differ and the call ends without writing.
				if (model.id != getBook()?.id) {
					cont.resume(Unit)
					return@launch
				}
				// The name is reset to the fixed book name, so renames are never stored.
				if (model.name != MyWordBookName) model.name = MyWordBookName
				database.collection("users").document(uid)
						.collection("generated_books")
						.document(model.id).set(model).addOnSuccessListener {
							cont.resume(Unit)
						}.addOnFailureListener {
							cont.resumeWithException(it)
						}
			}
		}
	}

	/**
	 * Queues the write on the caller's transaction, and it is committed along with it. Unlike the
	 * other overload, this one does not compare the id with getBook.
	 */
	override suspend fun updateBook(model: BookFirebaseModel, transaction: Transaction) {
		val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
		val bookRef = database.collection("users").document(uid)
				.collection("generated_books")
				.document(model.id)
		transaction.set(bookRef, model)
	}
}
