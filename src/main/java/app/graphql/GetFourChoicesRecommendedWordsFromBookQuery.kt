/*
 * Defines a GraphQL query that asks, for one book, for up to limit recommended words with English
 * and Japanese text, a part of speech, an optional audio URL, English and Japanese choice lists
 * and an isStocked flag. BookIdLimitAdapter writes bookId and limit as variables, and
 * GetFourChoicesRecommendedWordsFromBookDataAdapter reads the response into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookIdLimitAdapter
import app.graphql.adapter.GetFourChoicesRecommendedWordsFromBookDataAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter

data class GetFourChoicesRecommendedWordsFromBookQuery(
  val bookId: String,
  val limit: Int,
) : Query<GetFourChoicesRecommendedWordsFromBookQuery.Data> {
  override fun document(): String = document
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesRecommendedWordsFromBook"
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = BookIdLimitAdapter.toJson(writer, customScalarAdapters, this)
  override fun adapter(): Adapter<Data> = GetFourChoicesRecommendedWordsFromBookDataAdapter.obj(false)
  override fun id(): String = "3aa4d3e167bf9a7643216ded0479a20a48f10d08806fc7045650f07362902e1f"

  data class Data(
    val recommendedWordsFromBook: List<RecommendedWordsFromBook>,
  ) : Query.Data

  /**
   * Of the entry types in these query files, only this one carries isStocked, which the document
   * also selects.
   */
  data class RecommendedWordsFromBook(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
    val isStocked: Boolean,
  )

  companion object {
    /**
     * ${'$'} writes a literal dollar sign, so $bookId and $limit are sent as GraphQL variables;
     * the selection set must list every field of RecommendedWordsFromBook.
     */
    val document: String = "query GetFourChoicesRecommendedWordsFromBook(${'$'}bookId: ID!, ${'$'}limit: Int!) { recommendedWordsFromBook(bookId: ${'$'}bookId, limit: ${'$'}limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices isStocked } }"
  }
}
