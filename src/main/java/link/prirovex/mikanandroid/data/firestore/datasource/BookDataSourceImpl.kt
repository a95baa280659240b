/*
 * Reads book documents from the Firestore "books" collection and turns each into a
 * BookFirebaseModel. Every read awaits a fetch or query, then takes the "author" and "publisher"
 * references and the "tags" reference list from the raw document and writes their document ids
 * into authorId, publisherId and tagIds, overriding whatever toObject mapped there. Failures are
 * logged: the list reads and getBookByCategory fall back to empty values, while getBook rethrows.
 * getBookReference only builds a path and makes no network call.
 */
package link.prirovex.mikanandroid.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import link.prirovex.mikanandroid.data.firestore.entity.BookFirebaseModel
import link.prirovex.mikanandroid.utils.DebugLog
import link.prirovex.mikanandroid.utils.await

class BookDataSourceImpl(private val database: FirebaseFirestore): BookDataSource {

    override suspend fun getBooks(): List<BookFirebaseModel> {
        return try {
            // The whole collection is fetched with no filter or ordering, so the list follows
            // whatever order Firestore returns.
            val booksResponse = database.collection("books").await()
            val books = booksResponse?.documents.let {
                // let runs even when the response is null, so this check covers both cases, and
                // the return inside it leaves getBooks itself with an empty list before any
                // mapping.
                if (it == null || it.isEmpty()) {
                    DebugLog.logDebug("BookRepo", "books empty")
                    return emptyList()
                }
                it.map { b ->
                    val authorRef = b.get("author") as? DocumentReference
                    // A missing author field, or one that is not a DocumentReference, gives an
                    // empty id instead of failing.
                    val authorId = authorRef?.id ?: ""
                    val publisherRef = b.get("publisher") as? DocumentReference
                    val publisherId = publisherRef?.id ?: ""
                    // Only DocumentReference items survive the filter. For example, a tags array
                    // with two references and one string gives two ids.
                    val tagsRef = b.get("tags") as? List<*>
                    val tagsId = tagsRef
                        ?.filterIsInstance<DocumentReference>()
                        ?.map { it.id }
                        ?: emptyList()
                    // In both branches the three ids come from the raw references. If toObject
                    // returns null, the book is a default model with only those ids set.
                    b.toObject(BookFirebaseModel::class.java)
                        ?.copy(publisherId = publisherId, authorId = authorId, tagIds = tagsId)
                        ?: BookFirebaseModel().also { bfm ->
                            bfm.authorId = authorId
                            bfm.publisherId = publisherId
                            bfm.tagIds = tagsId
                        }
                }
            }
            books
        } catch (e: Exception) {
            // Any exception, including one thrown while mapping, ends in an empty list, so callers
            // cannot tell a failure from an empty collection.
            DebugLog.logError(e)
            emptyList()
        }
    }

    /**
     * This is the only read here that rethrows after logging, so callers must handle the failure
     * themselves.
     */
    override suspend fun getBook(bookId: String): BookFirebaseModel {
        return try {
            val bookResponse =
                database.collection("books").document(bookId).await()
            // A null from await becomes an exception, which the catch below logs and rethrows.
            if (bookResponse == null) {
                throw Exception("cannot get book from firestore")
            }
            val authorRef = bookResponse.get("author") as? DocumentReference
            val authorId = authorRef?.id ?: ""
            val publisherRef = bookResponse.get("publisher") as? DocumentReference
            val publisherId = publisherRef?.id ?: ""
            val tagsRef = bookResponse.get("tags") as? List<*>
            val tagsId = tagsRef
                ?.filterIsInstance<DocumentReference>()
                ?.map { it.id }
                ?: emptyList()
            // For an id with no stored document, toObject returns null. The result is then a
            // default model with empty ids rather than an error.
            bookResponse.toObject(BookFirebaseModel::class.java)
                ?.copy(publisherId = publisherId, authorId = authorId, tagIds = tagsId)
                ?: BookFirebaseModel().apply {
                    this.authorId = authorId
                    this.publisherId = publisherId
                    this.tagIds = tagsId
                }
        } catch (e: Exception) {
            DebugLog.logError(e)
            throw e
        }
    }

    override suspend fun getBookByCategory(categoryId: Int): BookFirebaseModel {
        return try {
            // This matches books whose "legacy_ids" field equals categoryId.
            val q = database.collection("books")
                .whereEqualTo("legacy_ids", categoryId)
                .await()
            // No match throws here, and the catch turns that into a default BookFirebaseModel.
            if (q == null || q.documents.isEmpty()) {
                throw Exception("cannot get book from firestore")
            }
            // Only the first matching document is used. The query sets no order, so with several
            // matches the choice is not fixed.
            val bookResponse = q.documents[0]
            val authorRef = bookResponse.get("author") as? DocumentReference
            val authorId = authorRef?.id ?: ""
            val publisherRef = bookResponse.get("publisher") as? DocumentReference
            val publisherId = publisherRef?.id ?: ""
            val tagsRef = bookResponse.get("tags") as? List<*>
            val tagsId = tagsRef
                ?.filterIsInstance<DocumentReference>()
                ?.map { it.id }
                ?: emptyList()
            bookResponse.toObject(BookFirebaseModel::class.java)
                ?.copy(publisherId = publisherId, authorId = authorId, tagIds = tagsId)
                ?: BookFirebaseModel().apply {
                    this.authorId = authorId
                    this.publisherId = publisherId
                    this.tagIds = tagsId
                }
        } catch (e: Exception) {
            DebugLog.logError(e)
            // Errors and no-match both return an empty default model, which callers may need to
            // tell apart from a real book.
            BookFirebaseModel()
        }
    }

    override suspend fun getBooksByTag(tagId: String): List<BookFirebaseModel> {
        // The tag is matched as a DocumentReference, so only books whose tags array holds this
        // exact reference are returned.
        val tag = database.collection("tags").document(tagId)
        return try {
            val discoveredResponse = database.collection("books")
                .whereArrayContains("tags", tag).await()
                ?: return emptyList()

            discoveredResponse.documents.let {
                if (it.isEmpty()) {
                    DebugLog.logDebug("BookRepo", "tag empty")
                    return emptyList()
                }
                it.map { b ->
                    val authorRef = b.get("author") as? DocumentReference
                    val authorId = authorRef?.id ?: ""
                    val publisherRef = b.get("publisher") as? DocumentReference
                    val publisherId = publisherRef?.id ?: ""
                    val tagsRef = b.get("tags") as? List<*>
                    val tagsId = tagsRef
                        ?.filterIsInstance<DocumentReference>()
                        ?.map { it.id }
                        ?: emptyList()
                    b.toObject(BookFirebaseModel::class.java)
                        ?.copy(publisherId = publisherId, authorId = authorId, tagIds = tagsId)
                        ?: BookFirebaseModel().also { bfm ->
                            bfm.authorId = authorId
                            bfm.publisherId = publisherId
                            bfm.tagIds = tagsId
                        }
                }
            }
        } catch (e: Exception) {
            DebugLog.logError(e)
            emptyList()
        }
    }

    /**
     * The reference is built without reading the document, so it is returned even for an id with
     * no stored book.
     */
    override suspend fun getBookReference(bookId: String, isNeedChapterRef: Boolean): DocumentReference {
        return database.collection("books")
            .document(bookId)
    }

}
