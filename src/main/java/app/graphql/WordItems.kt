/*
 * Apollo query that searches published books with a SearchPublishedBooksInput and returns them as
 * a tree of Data, Edges, Edge, Node and OnPublishedBook. InputTypeAdapter writes the input
 * variable and SearchPublishedBooksAdapter, wrapped by obj(), parses the response. The GraphQL
 * text comes from the companion's getDocument. Each result class compares and hashes all of its
 * fields, so two parsed responses are equal only when every nested value matches. The document
 * asks for up to 9999 edges in one request and has no paging cursor.
 */
package app.graphql

import app.graphql.adapter.InputTypeAdapter
import app.graphql.adapter.SearchPublishedBooksAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.Availability
import app.study.input.BookType
import app.study.input.SearchPublishedBooksInput as PublishedBooksSearchInput

class WordItems(
  val input: PublishedBooksSearchInput,
) : Query<WordItems.Data> {
  /**
   * Apollo calls this when building the request body to write the single input variable.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    InputTypeAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * Reads the response JSON into the Data tree.
   */
  override fun adapter(): Adapter<Data> = SearchPublishedBooksAdapter.obj()

  /**
   * Fixed identifier string returned as is for this operation.
   */
  override fun id(): String =
      "ac1cecdb2e77dff73746b6741258a42dbf8e089ad2fc9c912a45c96aa9d303c0"

  override fun document(): String = getDocument()

  /**
   * Two queries are equal when their inputs are equal under the input type's own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is WordItems) {
      return false
    }
    if (this.input != other.input) {
      return false
    }
    return true
  }

  override fun hashCode(): Int = input.hashCode()

  /**
   * The root type is Query, matching the query keyword in the document.
   */
  override fun rootField() = operationRootField("Query")
  /**
   * Must match the operation name searchBooks in getDocument.
   */
  override fun name(): String = "searchBooks"

  /**
   * Prints under the label SearchBooksQuery rather than the class name.
   */
  override fun toString(): String = "SearchBooksQuery(" + "input=" + this.input + ")"

  /**
   * Root of the response. searchPublishedBooks is non-null, so a response always has an Edges
   * object, though its list may be empty.
   */
  @Suppress("unused")
  class Data(
    val searchPublishedBooks: Edges,
  ) : Query.Data {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (this.searchPublishedBooks != other.searchPublishedBooks) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = this.searchPublishedBooks.hashCode()

    override fun toString(): String =
        "Data(" + "searchPublishedBooks=" + this.searchPublishedBooks + ")"
  }

  /**
   * Prints as SearchPublishedBooks, the GraphQL field name. List equality and hashing follow edge
   * order.
   */
  @Suppress("unused")
  class Edges(
    val edges: List<Edge>,
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Edges) {
        return false
      }
      if (this.edges != other.edges) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = this.edges.hashCode()

    override fun toString(): String = "SearchPublishedBooks(" + "edges=" + this.edges + ")"
  }

  /**
   * Wrapper that holds exactly one node per edge.
   */
  @Suppress("unused")
  class Edge(
    val node: Node,
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Edge) {
        return false
      }
      if (this.node != other.node) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = this.node.hashCode()

    override fun toString(): String = "Edge(" + "node=" + this.node + ")"
  }

  /**
   * The PublishedBook fields are requested inside an inline fragment, so onPublishedBook is
   * nullable and __typename tells which type the node has.
   */
  @Suppress("unused")
  class Node(
    val `__typename`: String,
    val onPublishedBook: OnPublishedBook?,
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Node) {
        return false
      }
      if (this.`__typename` != other.`__typename`) {
        return false
      }
      if (this.onPublishedBook != other.onPublishedBook) {
        return false
      }
      return true
    }

    /**
     * A null onPublishedBook adds 0. With a __typename hash of 5 the result is 5*31+0 = 155.
     */
    override fun hashCode(): Int {
      var result = this.`__typename`.hashCode()
      result = result * 31 + (this.onPublishedBook?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Node(" + "__typename=" + this.`__typename` + ", " +
        "onPublishedBook=" + this.onPublishedBook + ")"
  }

  /**
   * Fields of the PublishedBook fragment. tags holds WordItem entries that carry only an id and a
   * name.
   */
  @Suppress("unused")
  class OnPublishedBook(
    val id: String,
    val name: String,
    val imageUrl: String,
    val blurredImageUrl: String,
    val bookType: BookType,
    val availability: Availability,
    val tags: List<WordItem>,
    val isFavorite: Boolean,
  ) {

    /**
     * Compares all eight fields in declaration order. tags must match element by element in the
     * same order.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is OnPublishedBook) {
        return false
      }
      if (this.id != other.id) {
        return false
      }
      if (this.name != other.name) {
        return false
      }
      if (this.imageUrl != other.imageUrl) {
        return false
      }
      if (this.blurredImageUrl != other.blurredImageUrl) {
        return false
      }
      if (this.bookType != other.bookType) {
        return false
      }
      if (this.availability != other.availability) {
        return false
      }
      if (this.tags != other.tags) {
        return false
      }
      if (this.isFavorite != other.isFavorite) {
        return false
      }
      return true
    }

    /**
     * Folds the eight fields with multiplier 31 in declaration order. isFavorite contributes
     * Boolean.hashCode, which is 1231 for true and 1237 for false.
     */
    override fun hashCode(): Int {
      var result = this.id.hashCode()
      result = result * 31 + this.name.hashCode()
      result = result * 31 + this.imageUrl.hashCode()
      result = result * 31 + this.blurredImageUrl.hashCode()
      result = result * 31 + this.bookType.hashCode()
      result = result * 31 + this.availability.hashCode()
      result = result * 31 + this.tags.hashCode()
      result = result * 31 + this.isFavorite.hashCode()
      return result
    }

    /**
     * Prints every field, including both image URLs.
     */
    override fun toString(): String = "OnPublishedBook(" + "id=" + this.id + ", " + "name=" +
        this.name + ", " + "imageUrl=" + this.imageUrl + ", " + "blurredImageUrl=" +
        this.blurredImageUrl + ", " + "bookType=" + this.bookType + ", " + "availability=" +
        this.availability + ", " + "tags=" + this.tags + ", " + "isFavorite=" + this.isFavorite + ")"
  }

  /**
   * Prints as Tag, the GraphQL type name.
   */
  @Suppress("unused")
  class WordItem(
    val id: String,
    val name: String,
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is WordItem) {
        return false
      }
      if (this.id != other.id) {
        return false
      }
      if (this.name != other.name) {
        return false
      }
      return true
    }

    /**
     * With an id hash of 2 and a name hash of 3 the result is 2*31+3 = 65.
     */
    override fun hashCode(): Int {
      var result = this.id.hashCode()
      result = result * 31 + this.name.hashCode()
      return result
    }

    override fun toString(): String = "Tag(" + "id=" + this.id + ", " + "name=" + this.name + ")"
  }

  companion object {
    /**
     * first: 9999 is fixed in the text, not a variable. ${'$'} emits a literal dollar so $input
     * stays a GraphQL variable, and trimMargin strips the indentation up to the bar, leaving one
     * line.
     */
    fun getDocument(): String =
        """
        |query searchBooks(${'$'}input: SearchPublishedBooksInput!) { searchPublishedBooks(input: ${'$'}input, first: 9999) { edges { node { __typename ... on PublishedBook { id name imageUrl blurredImageUrl bookType availability tags { id name } isFavorite } } } } }
        """.trimMargin()

  }
}
