/*
 * Defines a cursor-paged GraphQL query for books. PagingVariablesAdapter writes first and the
 * optional after cursor as the operation's variables, and ForSchoolBooksAdapter reads the reply
 * into the nested Data classes. The reply nests as forSchoolBooks, then pageInfo and a list of
 * edges, and each edge holds a node whose book fields sit in onForSchoolBook. To walk pages, pass
 * pageInfo.endCursor back as after while hasNextPage is true.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ForSchoolBooksAdapter
import app.graphql.adapter.PagingVariablesAdapter
import app.study.input.Availability
import app.study.input.BookType
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

/**
 * Variables are first and after; after is an Optional wrapper, matching the nullable $after in the
 * document, so the cursor can be left out on the first page.
 */
@Suppress("NAME_SHADOWING", "unused")
data class GetForSchoolBooksQuery(
  val first: Int,
  val after: Optional<String?>,
) : Query<GetForSchoolBooksQuery.Data> {
  // Operation id
  override fun id(): String = "fca7c26b880769adb65a2a6914cd54e8b556480351ab48698c2ad196b78f7980"

  // Operation document
  override fun document(): String = operationDocument

  override fun rootField() = operationRootField("Query")
  /**
   * Must equal the operation name in operationDocument, so change both together.
   */
  override fun name(): String = "getForSchoolBooks"

  // Writes the operation variables
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    PagingVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response adapter
  override fun adapter(): Adapter<Data> = ForSchoolBooksAdapter.obj(false)

  data class Data(
    val forSchoolBooks: ForSchoolBooks,
  ) : Query.Data

  data class ForSchoolBooks(
    val __typename: String,
    val pageInfo: PageInfo,
    val edges: List<Edge>,
  )

  data class PageInfo(
    val hasNextPage: Boolean,
    val endCursor: String?,
  )

  data class Edge(
    val node: Node,
  )

  /**
   * onForSchoolBook is nullable because its fields come from the inline fragment on ForSchoolBook,
   * which applies only when the node's type is ForSchoolBook.
   */
  data class Node(
    val __typename: String,
    val onForSchoolBook: OnForSchoolBook?,
  )

  data class OnForSchoolBook(
    val id: String,
    val name: String,
    val imageUrl: String,
    val blurredImageUrl: String,
    val bookType: BookType,
    val availability: Availability,
    val tags: List<Tag>,
  )

  data class Tag(
    val id: String,
    val name: String,
  )

  companion object {
    /**
     * Each field named in this string needs a matching property in the data classes above, and
     * ${'$'} yields a literal dollar sign for the GraphQL variables.
     */
    val operationDocument: String
      get() = "query getForSchoolBooks(${'$'}first: Int!, ${'$'}after: String) { forSchoolBooks(first: ${'$'}first, after: ${'$'}after) { __typename pageInfo { hasNextPage endCursor } edges { node { __typename ... on ForSchoolBook { id name imageUrl blurredImageUrl bookType availability tags { id name } } } } } }"
  }
}
