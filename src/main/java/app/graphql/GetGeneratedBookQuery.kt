/*
 * Describes a single GraphQL query for Apollo that loads one book by id together with the chapters
 * generated for it. The nested data classes mirror the response shape: Data holds the book and the
 * chapter connection, and Edge and Node wrap each chapter. serializeVariables writes bookId
 * through BookIdInputAdapter, adapter() gives the parser that builds Data from the response JSON,
 * and the document string is the query text. Both root fields in that text take the same bookId
 * variable.
 */
package app.graphql

import app.book.BookDetail
import app.book.GeneratedBookDetailBookProgress
import app.graphql.adapter.BookIdInputAdapter
import app.graphql.adapter.BookInterfaceAdapter
import app.study.input.Availability
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetGeneratedBookQuery(
    val bookId: String,
) : Query<GetGeneratedBookQuery.Data> {

    data class Data(
        val bookInterface: BookInterface,
        val generatedChaptersByGeneratedBookId: GeneratedChaptersByGeneratedBookId,
    ) : Query.Data

    /**
     * The document selects onPublishedBook and onGeneratedBook through inline fragments on
     * PublishedBook and GeneratedBook, so they are nullable: their fields are only requested for a
     * book of that concrete type, and __typename shows which type came back.
     */
    data class BookInterface(
        val __typename: String,
        val onPublishedBook: OnPublishedBook?,
        val onGeneratedBook: OnGeneratedBook?,
        val generatedBookDetail: BookDetail,
    )

    data class OnPublishedBook(val tags: List<Tag>)

    data class Tag(val id: String, val name: String)

    data class OnGeneratedBook(
        val id: String,
        val name: String,
        val imageUrl: String,
        val availability: Availability,
        val description: String,
        val blurredImageUrl: String,
        val publishedAt: String,
        val isFavorite: Boolean,
        val progress: Progress?,
    )

    /**
     * Nullable because progress sits inside the GeneratedBook fragment and is selected without a
     * non-null marker.
     */
    data class Progress(
        val __typename: String,
        val generatedBookDetailBookProgress: GeneratedBookDetailBookProgress,
    )

    data class GeneratedChaptersByGeneratedBookId(
        val __typename: String,
        val edges: List<Edge>,
    )

    data class Edge(val __typename: String, val node: Node)

    data class Node(
        val __typename: String,
        val generatedBookDetailChapterNode: app.book.GeneratedBookDetailChapterNode,
    )

    companion object {
        /**
         * In the raw string, ${'$'} puts a literal dollar sign in the text, since a bare $ would
         * start a Kotlin template. trimIndent strips the shared leading indentation. The chapters
         * field asks for first: 1000, so a single request returns at most 1000 edges.
         */
        val document: String
            get() = """
        query GetGeneratedBook(${'$'}bookId: ID!) { bookInterface(id: ${'$'}bookId) { __typename ...GeneratedBookDetail ... on PublishedBook { tags { id name } } ... on GeneratedBook { id name imageUrl availability description blurredImageUrl publishedAt isFavorite progress { __typename ...GeneratedBookDetailBookProgress } } } generatedChaptersByGeneratedBookId(bookId: ${'$'}bookId, first: 1000) { __typename edges { __typename node { __typename ...GeneratedBookDetailChapterNode } } } }  fragment GeneratedBookDetail on BookInterface { __typename id name description imageUrl blurredImageUrl bookType isFavorite publishedAt availability }  fragment GeneratedBookDetailBookProgress on BookProgress { __typename proficiencies { __typename totalCount proficiency } isMastered lastStudiedAt }  fragment GeneratedBookDetailChapterProficiency on ChapterProficiency { __typename totalCount proficiency }  fragment GeneratedBookDetailChapterNode on GeneratedChapter { __typename id name totalCount orderNumber wordStudyTypes progress { __typename proficiencies { __typename ...GeneratedBookDetailChapterProficiency } isMastered } }
    """.trimIndent()
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        BookIdInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * obj() wraps BookInterfaceAdapter as an object adapter, so the JSON object is opened and
     * closed around its field reads.
     */
    override fun adapter(): Adapter<Data> = BookInterfaceAdapter.obj()

    /**
     * A fixed operation id that Apollo reports for this query, separate from the document text.
     */
    override fun id(): String = "5290c89238e48c335915ad588597571672a16c242e1ce71ed9de02912e06ece5"

    /**
     * Returns the same companion getter, so document() and Companion.document always give
     * identical text.
     */
    override fun document(): String = Companion.document

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetGeneratedBook"
}
