/*
 * Defines a GraphQL query that asks, for one book, for up to limit generated words, each with
 * English and Japanese text, a part of speech, an optional audio URL and lists of English and
 * Japanese choices. The query object supplies the document text, name and id. BookPageInputAdapter
 * writes bookId and limit as variables. The adapter from adapter() reads the response into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookPageInputAdapter
import app.graphql.adapter.RecommendWordsFromBookQueryAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter

data class GetFourChoicesRecommendedGeneratedWordsFromBookQuery(
  val bookId: String,
  val limit: Int,
) : Query<GetFourChoicesRecommendedGeneratedWordsFromBookQuery.Data> {
  override fun document(): String = document
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesRecommendedGeneratedWordsFromBook"
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = BookPageInputAdapter.toJson(writer, customScalarAdapters, this)
  /**
   * obj(false) wraps the field adapter as an object adapter that reads fields as they stream,
   * without buffering the JSON object first.
   */
  override fun adapter(): Adapter<Data> = RecommendWordsFromBookQueryAdapter.obj(false)
  override fun id(): String = "e9dcd9f94b9c3ea158afae825a1b43dd25bce1272b662b3b4116fb4fe0c30d23"

  data class Data(
    val recommendGeneratedWordsFromBook: List<RecommendGeneratedWordsFromBook>,
  ) : Query.Data

  data class RecommendGeneratedWordsFromBook(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
  )

  companion object {
    /**
     * ${'$'} puts a literal dollar sign in the string, so $bookId and $limit reach the server as
     * GraphQL variables rather than Kotlin templates; both are declared non-null, like the
     * constructor properties.
     */
    val document: String = "query GetFourChoicesRecommendedGeneratedWordsFromBook(${'$'}bookId: ID!, ${'$'}limit: Int!) { recommendGeneratedWordsFromBook(bookId: ${'$'}bookId, limit: ${'$'}limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices } }"
  }
}
