/*
 * Describes one GraphQL query that fetches a page of books for a tag and the shape of its result.
 * The caller builds it with a tag ID, a page size (first) and an optional cursor (after), and the
 * Apollo runtime sends the document text and variables. The JSON response is parsed by
 * BooksByTagAdapter into Data. Data nests down through the page info and edges to each node, and
 * each node carries the PublishedBook fields when they are present.
 */
package app.graphql

import app.graphql.adapter.BooksByTagAdapter
import app.graphql.adapter.TagPageInputAdapter
import app.study.input.Availability
import app.study.input.BookType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class BooksByTagIdQuery(
    val tagID: String,
    val first: Int,
    val after: Optional<String?>,
) : Query<BooksByTagIdQuery.Data> {
    /**
     * obj() wraps BooksByTagAdapter so that it reads the fields of Data from a JSON object.
     */
    override fun adapter(): Adapter<Data> = BooksByTagAdapter.obj()

    override fun document(): String = getDocument()

    /**
     * Equality uses only the three variables, so two queries with the same tag, page size and
     * cursor are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is app.graphql.BooksByTagIdQuery) return false

        if (tagID != other.tagID) return false

        if (first != other.first) return false

        if (after != other.after) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tagID.hashCode()
        // For a tagID hash h and first = 10, the result here is 31h + 10, because Int.hashCode
        // returns the value itself.
        result = 31 * result + first.hashCode()
        result = 31 * result + after.hashCode()
        return result
    }

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "getBooksByTagId"

    override fun id(): String = "4aa3fc03b2c9175c60b47e1601fc2810a93fb1f0740d36bd4e3dbfe01b665a71"

    /**
     * The whole query is passed to TagPageInputAdapter, so any new constructor variable must also
     * appear in the variable list of getDocument.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        TagPageInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun toString(): String = "GetBooksByTagIdQuery(tagID=$tagID, first=$first, after=$after)"

    data class Data(val booksByTagId: BooksByTagId) : Query.Data

    data class BooksByTagId(val pageInfo: PageInfo, val edges: List<Edge>)

    /**
     * endCursor is nullable, and hasNextPage is false on the last page.
     */
    data class PageInfo(val hasNextPage: Boolean, val endCursor: String?)

    data class Edge(val node: Node)

    /**
     * onPublishedBook holds the fields of the `... on PublishedBook` fragment, so it is nullable
     * for nodes of other types.
     */
    data class Node(
        val __typename: String,
        val onPublishedBook: OnPublishedBook?,
    )

    data class OnPublishedBook(
        val id: String,
        val name: String,
        val imageUrl: String,
        val bookType: BookType,
        val availability: Availability,
        val tags: List<Tag>,
        val isFavorite: Boolean,
    )

    data class Tag(val id: String, val name: String)

    companion object {
        /**
         * tagID and first are non-null (ID!, Int!), while after is a nullable String, which
         * matches its Optional type.
         */
        fun getDocument(): String =
            "query getBooksByTagId(${'$'}tagID: ID!, ${'$'}first: Int!, ${'$'}after: String) { booksByTagId(tagId: ${'$'}tagID, first: ${'$'}first, after: ${'$'}after) { pageInfo { hasNextPage endCursor } edges { node { __typename ... on PublishedBook { id name imageUrl bookType availability tags { id name } isFavorite } } } } }"
    }
}
