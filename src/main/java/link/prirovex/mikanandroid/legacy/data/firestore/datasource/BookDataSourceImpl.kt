/*
 * Reads book documents from the Firestore "books" collection and turns each one into a
 * BookFirebaseModel. Every read path uses the same mapping. The author, publisher and tags fields
 * hold document references, so only their document ids are copied onto the model, replacing what
 * automatic mapping produced for those fields. The lookups by id, by legacy_ids entry, by tag and
 * over the whole collection differ mainly on failure: getBook logs and rethrows, while the others
 * log and fall back to a default model or an empty list.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.datasource

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import link.prirovex.mikanandroid.legacy.data.firestore.entity.BookFirebaseModel
import app.util.Logger
import util.awaitDocument
import util.awaitQuery

class BookDataSourceImpl(private val database: FirebaseFirestore) : BookDataSource {

    /**
     * A null awaited snapshot raises an exception, which is logged and then rethrown, so callers
     * of this lookup must handle failure themselves.
     */
    override suspend fun getBook(bookId: String): BookFirebaseModel {
        try {
            val bookDataSource = database.collection("books").document(bookId)
            return bookDataSource.awaitDocument()?.let {
                // A missing or non-reference author field yields an empty string rather than null;
                // a reference to authors/a1 gives "a1".
                val authorId = (it["author"] as? DocumentReference)?.id ?: ""
                val publisherId = (it["publisher"] as? DocumentReference)?.id ?: ""
                // Keeps only entries that are document references, so [ref tags/t1, "x"] becomes
                // ["t1"]; a missing or non-list field gives an empty list.
                val tagIds = (it["tags"] as? List<*>)?.filterIsInstance<DocumentReference>()?.map { d -> d.id } ?: listOf()
                // If automatic mapping yields null, a default model is built instead, with only
                // the three id fields set.
                it.toObject(BookFirebaseModel::class.java)?.copy(
                        publisherId = publisherId,
                        authorId = authorId,
                        tagIds = tagIds
                ) ?: BookFirebaseModel().apply {
                    this.authorId = authorId
                    this.publisherId = publisherId
                    this.tagIds = tagIds
                }
            }
                    ?: throw Exception("cannot get book from firestore")
        } catch (e: Exception) {
            Logger.e(e)
            throw e
        }
    }

    /**
     * Returns the first book whose legacy_ids array contains categoryId. When nothing matches or
     * the query fails, the exception is caught and logged here and a default BookFirebaseModel is
     * returned instead of propagating.
     */
    override suspend fun getBookByCategory(categoryId: Int): BookFirebaseModel {
        try {
            val books = database.collection("books")
                    .whereArrayContains("legacy_ids", categoryId)
                    .awaitQuery()
            books?.documents?.let {
                if (it.size != 0) {
                    return it[0].let {
                        val authorId = (it["author"] as? DocumentReference)?.id ?: ""
                        val publisherId = (it["publisher"] as? DocumentReference)?.id ?: ""
                        val tagIds = (it["tags"] as? List<*>)?.filterIsInstance<DocumentReference>()?.map { d -> d.id } ?: listOf()
                        it.toObject(BookFirebaseModel::class.java)?.copy(
                                publisherId = publisherId,
                                authorId = authorId,
                                tagIds = tagIds
                        ) ?: BookFirebaseModel().apply {
                            this.authorId = authorId
                            this.publisherId = publisherId
                            this.tagIds = tagIds
                        }
                    }
                }
            }
            // Reached only when the result is null or has no documents; the catch below turns this
            // into a logged default model.
            throw Exception("cannot get book from firestore")
        } catch (e: Exception) {
            Logger.e(e)
        }
        return BookFirebaseModel()
    }

    /**
     * Building a reference involves no read, so this succeeds even when no such book document
     * exists.
     */
    override suspend fun getBookReference(bookId: String, searchAtServer: Boolean): DocumentReference = database.collection("books").document(bookId)

    /**
     * Maps every book document; a null or empty result logs a warning and returns an empty list,
     * as does any exception.
     */
    override suspend fun getBooks(): List<BookFirebaseModel> {
        return try {
            val books = database.collection("books").awaitQuery()
            books?.documents?.let {
                if (it.size != 0) {
                    // This return leaves the whole function with the mapped list, skipping the
                    // warning below.
                    return it.map {
                        val authorId = (it["author"] as? DocumentReference)?.id ?: ""
                        val publisherId = (it["publisher"] as? DocumentReference)?.id ?: ""
                        val tagIds = (it["tags"] as? List<*>)?.filterIsInstance<DocumentReference>()?.map { d -> d.id } ?: listOf()
                        it.toObject(BookFirebaseModel::class.java)?.copy(
                                publisherId = publisherId,
                                authorId = authorId,
                                tagIds = tagIds
                        ) ?: BookFirebaseModel().apply {
                            this.authorId = authorId
                            this.publisherId = publisherId
                            this.tagIds = tagIds
                        }
                    }
                }
            }
            Logger.w("BookRepo", "books empty")
            listOf()
        } catch (e: Exception) {
            Logger.e(e)
            listOf()
        }
    }

    /**
     * Tags are stored on books as references, so the query matches against a reference to
     * tags/tagId, not against the raw id string.
     */
    override suspend fun getBooksByTag(tagId: String): List<BookFirebaseModel> {
        val tagDocumentReference = database.collection("tags").document(tagId)
        try {
            val books = database.collection("books")
                    .whereArrayContains("tags", tagDocumentReference)
                    .awaitQuery()
            books?.documents?.let {
                if (it.size != 0) {
                    return it.map {
                        val authorId = (it["author"] as? DocumentReference)?.id ?: ""
                        val publisherId = (it["publisher"] as? DocumentReference)?.id ?: ""
                        val tagIds = (it["tags"] as? List<*>)?.filterIsInstance<DocumentReference>()?.map { d -> d.id } ?: listOf()
                        it.toObject(BookFirebaseModel::class.java)?.copy(
                                publisherId = publisherId,
                                authorId = authorId,
                                tagIds = tagIds
                        ) ?: BookFirebaseModel().apply {
                            this.authorId = authorId
                            this.publisherId = publisherId
                            this.tagIds = tagIds
                        }
                    }
                } else {
                    Logger.w("BookRepo", "tag empty")
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        // Null results, empty results and caught exceptions all end here, so callers see an empty
        // list in each case.
        return listOf()
    }
}
