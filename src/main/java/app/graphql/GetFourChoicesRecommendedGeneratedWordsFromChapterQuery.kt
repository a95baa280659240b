/*
 * Defines the chapter version of the four-choice word query: it asks, for one chapter, for up to
 * limit generated words with English and Japanese text, a part of speech, an optional audio URL
 * and English and Japanese choice lists. The instance's chapterId and limit become the variables,
 * and the adapter from adapter() reads the response into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.GetFourChoicesRecommendedGeneratedWordsFromChapterChapterWordsInputAdapter
import app.graphql.adapter.GetFourChoicesRecommendedGeneratedWordsFromChapterDataAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter

data class GetFourChoicesRecommendedGeneratedWordsFromChapterQuery(
  val chapterId: String,
  val limit: Int,
) : Query<GetFourChoicesRecommendedGeneratedWordsFromChapterQuery.Data> {
  override fun document(): String = document
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFourChoicesRecommendedGeneratedWordsFromChapter"
  /**
   * Variables are written by GetFourChoicesRecommendedGeneratedWordsFromChapterChapterWordsInputAdapter, which must emit chapterId and limit under
   * the names the document declares.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = GetFourChoicesRecommendedGeneratedWordsFromChapterChapterWordsInputAdapter.toJson(writer, customScalarAdapters, this)
  /**
   * The false argument makes the data adapter read the object field by field as it streams instead
   * of buffering it first.
   */
  override fun adapter(): Adapter<Data> = GetFourChoicesRecommendedGeneratedWordsFromChapterDataAdapter.obj(false)
  override fun id(): String = "d00a666492ad70398049c9712fa8794986e298ef12efb0531334bc461387d43f"

  /**
   * The property name matches the selected response field recommendedGeneratedWordsFromChapter,
   * which is spelled "recommended" here and "recommend" in the book query's document.
   */
  data class Data(
    val recommendedGeneratedWordsFromChapter: List<RecommendedGeneratedWordsFromChapter>,
  ) : Query.Data

  /**
   * Only audioUrl may be null; every other field, including both choice lists, is required in each
   * returned entry.
   */
  data class RecommendedGeneratedWordsFromChapter(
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
     * ${'$'} yields a literal dollar sign so $chapterId and $limit stay GraphQL variables instead
     * of Kotlin string templates.
     */
    val document: String = "query GetFourChoicesRecommendedGeneratedWordsFromChapter(${'$'}chapterId: ID!, ${'$'}limit: Int!) { recommendedGeneratedWordsFromChapter(chapterId: ${'$'}chapterId, limit: ${'$'}limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices } }"
  }
}
