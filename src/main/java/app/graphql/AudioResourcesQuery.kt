/*
 * Defines an Apollo GraphQL query that fetches one question book by id, along with its tree of
 * audio resource categories, and the typed result classes that tree is parsed into. Apollo calls
 * serializeVariables to write the id variable and sends either document() or id(). It then parses
 * the response through the adapter from adapter(). The result lands in Data, then QuestionBook,
 * then AudioResourceCategory, then a list of AudioResourceNode. Every class here compares and
 * hashes field by field, so two queries with the same id, or two results with the same content,
 * can stand in for each other as map keys or cache entries.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.book.AudioResourceCategoriesRecursive
import app.graphql.adapter.AudioResourcesIdInputAdapter
import app.graphql.adapter.QuestionBookDataAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class AudioResourcesQuery(
  val id: String
) : Query<AudioResourcesQuery.Data> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The whole query instance goes to the input adapter. The document declares one required
    // variable, $id of type ID!, so whatever the adapter writes has to supply it.
    AudioResourcesIdInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj(false) wraps the response adapter so it reads the JSON object as it streams, without
   * buffering it first.
   */
  override fun adapter(): Adapter<Data> = QuestionBookDataAdapter.obj(false)

  /**
   * This operation id stands for this exact document text, so changing document() without changing
   * the id leaves the two out of step wherever operations are looked up by id.
   */
  override fun id(): String = "e41fd96d740a1f8ad595c3ebd6bfb05b5f0cae6ddbd98a2364519f48406594a7"

  override fun document(): String = Companion.document()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AudioResourcesQuery) return false

    if (id != other.id) return false

    return true
  }

  override fun hashCode(): Int {
     var result = id.hashCode()
    return result
  }

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "AudioResourcesQuery"

  override fun toString(): String = "AudioResourcesQuery(id=$id)"

  companion object {
    /**
     * ${'$'} puts a literal dollar sign into the Kotlin string. GraphQL forbids fragments that
     * spread themselves, so the category tree is unrolled by hand:
     * AudioResourceCategoriesRecursive reaches into NestedCategoryPart2 and then
     * NestedCategoryPart3, giving three category levels below the book's root category. Nodes
     * under the third level only get ResourcePart fields, so a category nested any deeper arrives
     * with just __typename.
     */
    fun document(): String = "query AudioResourcesQuery(${'$'}id: ID!) { questionBook(id: ${'$'}id) { id name imageUrl audioResourceCategory { id audioResourceNodes { __typename ...AudioResourceCategoriesRecursive } } } }  fragment ResourcePart on AudioResource { id name orderNumber playbackSeconds url }  fragment CategoryPart on AudioResourceCategory { id name audioResourceNodes { __typename ...ResourcePart } }  fragment NestedCategoryPart3 on AudioResourceCategory { __typename ...CategoryPart audioResourceNodes { __typename ...ResourcePart } }  fragment NestedCategoryPart2 on AudioResourceCategory { __typename ...CategoryPart audioResourceNodes { __typename ...ResourcePart ...NestedCategoryPart3 } }  fragment AudioResourceCategoriesRecursive on AudioResourceNode { __typename ... on AudioResourceCategory { __typename ...CategoryPart audioResourceNodes { __typename ...ResourcePart ...NestedCategoryPart2 } } }"
  }

  class Data(
    val questionBook: QuestionBook
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (questionBook != other.questionBook) return false

      return true
    }

    override fun hashCode(): Int {
       var result = questionBook.hashCode()
      return result
    }

    override fun toString(): String = "Data(questionBook=$questionBook)"
  }

  class QuestionBook(
    val id: String,
    val name: String,
    val imageUrl: String,
    val audioResourceCategory: AudioResourceCategory?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is QuestionBook) return false

      if (id != other.id) return false
      if (name != other.name) return false
      if (imageUrl != other.imageUrl) return false
      if (audioResourceCategory != other.audioResourceCategory) return false

      return true
    }

    override fun hashCode(): Int {
       var result = id.hashCode()
      result = 31 * result + name.hashCode()
      result = 31 * result + imageUrl.hashCode()
      result = 31 * result + (audioResourceCategory?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "QuestionBook(id=$id, name=$name, imageUrl=$imageUrl, audioResourceCategory=$audioResourceCategory)"
  }

  class AudioResourceCategory(
    val id: String,
    val audioResourceNodes: List<AudioResourceNode>
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AudioResourceCategory) return false

      if (id != other.id) return false
      if (audioResourceNodes != other.audioResourceNodes) return false

      return true
    }

    override fun hashCode(): Int {
       var result = id.hashCode()
      result = 31 * result + audioResourceNodes.hashCode()
      return result
    }

    override fun toString(): String = "AudioResourceCategory(id=$id, audioResourceNodes=$audioResourceNodes)"
  }

  /**
   * Each node keeps the server's __typename next to its fragment data, so a caller can tell a
   * resource from a nested category. Equality includes __typename, so the same fragment data under
   * different type names is unequal.
   */
  class AudioResourceNode(
    val __typename: String,
    val audioResourceCategoriesRecursive: AudioResourceCategoriesRecursive
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AudioResourceNode) return false

      if (__typename != other.__typename) return false
      if (audioResourceCategoriesRecursive != other.audioResourceCategoriesRecursive) return false

      return true
    }

    override fun hashCode(): Int {
       var result = __typename.hashCode()
      result = 31 * result + audioResourceCategoriesRecursive.hashCode()
      return result
    }

    override fun toString(): String = "AudioResourceNode(__typename=$__typename, audioResourceCategoriesRecursive=$audioResourceCategoriesRecursive)"
  }
}
