/*
 * Describes one GraphQL query that returns up to limit words for a chapter id. Each word carries
 * its English and Japanese forms, part of speech, optional audio link, choice lists and stock
 * flag. serializeVariables writes chapterId and limit through
 * GetRankUpWordsChapterLimitInputAdapter. adapter() turns the reply into Data without buffering it
 * first.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.GetRankUpWordsChapterLimitInputAdapter
import app.graphql.adapter.RankUpWordsAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

data class GetRankUpWordsQuery(
  val chapterId: String,
  val limit: Int,
) : Query<GetRankUpWordsQuery.Data> {
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetRankUpWords"

  // Operation id
  override fun id(): String =
    "26c0a22f379c6b856a9e9063eacfb8b50f795d66b4c2da391594d67e6536a4d2"

  // Operation document
  override fun document(): String = OPERATION_DOCUMENT

  // Response data adapter
  override fun adapter(): Adapter<Data> = RankUpWordsAdapter.obj(false)

  // Writes the operation variables
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      GetRankUpWordsChapterLimitInputAdapter.toJson(writer, customScalarAdapters, this)

  data class Data(
    val rankUpWords: List<RankUpWord>,
  ) : Query.Data

  /**
   * Fields appear in the same order as the selection in OPERATION_DOCUMENT. audioUrl is the only
   * nullable one, so a word may arrive with no audio link.
   */
  data class RankUpWord(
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
     * No aliases are used here, so the response key is rankUpWords itself, the name Data reads.
     * ${'$'} yields a literal dollar sign instead of starting interpolation.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query GetRankUpWords(${'$'}chapterId: ID!, ${'$'}limit: Int!) { rankUpWords(chapterId: ${'$'}chapterId, limit: ${'$'}limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices isStocked } }"
  }
}
