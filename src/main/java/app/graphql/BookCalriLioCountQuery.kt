/*
 * An Apollo query that reads a book's calriLioCount, meaning its quota and total, together with
 * the BookDetail fragment fields. BookIdAdapter writes the variables, and
 * BookCalriLioCountDataAdapter parses the reply into Data. In the reply, bookInterface's
 * __typename decides which of the two inline-fragment fields carries the count.
 */
package app.graphql

import app.book.BookDetail
import app.graphql.adapter.BookIdAdapter
import app.graphql.adapter.BookCalriLioCountDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Written from its callers (the adapters in app.graphql.adapter and book.info's mapper): a book's
 * stocked-word count and quota, on either book kind, with the shared book fragment.
 */
data class BookCalriLioCountQuery(val bookId: String) : Query<BookCalriLioCountQuery.Data> {
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // Writes the single $bookId variable from this query's bookId.
        BookIdAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = BookCalriLioCountDataAdapter.obj()
    /**
     * This id is sent for the operation and is paired with this exact OPERATION_DOCUMENT text, so
     * the two must change together.
     */
    override fun id(): String = "1094cb259b7486e810536fe8656d870e417d2de51c4336a6ac9d238d5b9e8c26"
    override fun document(): String = OPERATION_DOCUMENT
    override fun rootField() = operationRootField("Query")
    override fun name(): String = "BookCalriLioCount"

    data class Data(val bookInterface: BookInterface) : Query.Data

    /**
     * At most one of onPublishedBook and onForSchoolBook matches __typename; both stay null for
     * any other book type, while bookDetail is always present.
     */
    data class BookInterface(
        val __typename: String,
        val onPublishedBook: OnPublishedBook?,
        val onForSchoolBook: OnForSchoolBook?,
        val bookDetail: BookDetail,
    )

    data class OnPublishedBook(val calriLioCount: PublishedCalriLioCount)
    data class OnForSchoolBook(val calriLioCount: SchoolCalriLioCount)
    /**
     * quota is nullable but total is not, so readers must handle a count that has no quota.
     */
    data class PublishedCalriLioCount(val typename: String, val quota: Int?, val total: Int)
    data class SchoolCalriLioCount(val typename: String, val quota: Int?, val total: Int)

    companion object {
        /**
         * The adapter reads these fields and the fragment, so any change here must be matched in
         * the adapter and the data classes.
         */
        const val OPERATION_DOCUMENT: String = "query BookCalriLioCount(\$bookId: ID!) { bookInterface(id: \$bookId) { __typename ...BookDetail ... on PublishedBook { calriLioCount { __typename quota total } } ... on ForSchoolBook { calriLioCount { __typename quota total } } } }  fragment BookDetail on BookInterface { __typename id name description imageUrl blurredImageUrl bookType isFavorite publishedAt availability }"
    }
}
