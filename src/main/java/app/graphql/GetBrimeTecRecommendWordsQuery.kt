/*
 * Describes one GraphQL query that takes a book id and a limit. It returns the book's name and up
 * to limit recommended words, each with its translations, answer choices in both languages and a
 * stock flag. An Apollo client writes bookId and limit through serializeVariables and sends the
 * document or its id. It then decodes the reply through adapter() into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookLimitInputAdapter
import app.graphql.adapter.BookRecommendedWordsAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

data class GetBrimeTecRecommendWordsQuery(
  val bookId: String,
  val limit: Int,
) : Query<GetBrimeTecRecommendWordsQuery.Data> {
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetBrimeTecRecommendWords"

  // Operation id
  override fun id(): String =
    "88ffbd151262037ec1124829ebb7ac004a807b8a109279bd1eaf9ec77c1a37d3"

  // Operation document
  override fun document(): String = OPERATION_DOCUMENT

  // Response data adapter
  override fun adapter(): Adapter<Data> = BookRecommendedWordsAdapter.obj(false)

  // Writes the operation variables
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      BookLimitInputAdapter.toJson(writer, customScalarAdapters, this)

  /**
   * Property names follow the response keys set by the aliases in OPERATION_DOCUMENT, so book and
   * recommendedWords here match book: and recommendedWords: there.
   */
  data class Data(
    val book: Book,
    val recommendedWords: List<RecommendedWord>,
  ) : Query.Data

  data class Book(
    val name: String,
  )

  data class RecommendedWord(
    val id: String,
    val english: String,
    val japanese: String,
    val audioUrl: String?,
    val partOfSpeech: PartOfSpeech,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val isStocked: Boolean,
  )

  companion object {
    /**
     * Each ${'$'} puts a literal dollar sign into the text, because a bare $ would start Kotlin
     * string interpolation. The same bookId variable feeds both the book lookup and the
     * recommendation field.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query GetBrimeTecRecommendWords(${'$'}bookId: ID!, ${'$'}limit: Int!) { book: bookInterface(id: ${'$'}bookId) { name } recommendedWords: recommendedWordsFromBook(bookId: ${'$'}bookId, limit: ${'$'}limit) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices isStocked } }"
  }
}
