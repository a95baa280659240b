package app.graphql

import app.graphql.adapter.ChapterLimitInputAdapter2
import app.graphql.adapter.RankUpWordsAdapter
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import app.study.input.PartOfSpeech
import j4.g_2
import java.io.IOException

/**
 * Query for up to limit rank-up words in one chapter; chapterId and limit are both required by the
 * document.
 */
data class GetRankUpWordsQuery(
  val chapterId: String,
  val limit: Int,
) : G_2<GetRankUpWordsQuery.Data> {
  override fun name(): String = "GetRankUpWords"

  // Operation id
  override fun c(): String =
    "26c0a22f379c6b856a9e9063eacfb8b50f795d66b4c2da391594d67e6536a4d2"

  // Operation document
  override fun d(): String = OPERATION_DOCUMENT

  // Response data adapter
  override fun b(): b_2<Data> = d_2.d(RankUpWordsAdapter, false)

  // Writes the operation variables
  @Throws(IOException::class)
  override fun a(writer: g_2,
      customScalarAdapters: q_2): Unit =
      ChapterLimitInputAdapter2.toJson(writer, customScalarAdapters, this)

  /**
   * rankUpWords is a non-null list; it may still be empty if the chapter has no words.
   */
  data class Data(
    val rankUpWords: List<RankUpWord>,
  ) : G_2.a_2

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
     * Field order in the selection matches RankUpWord's properties; audioUrl is the only field
     * that may be null.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query GetRankUpWords(${'$'}chapterId: ID!, ${'$'}limit: Int!) { rankUpWords(chapterId: ${'$'}chapterId, limit: ${'$'}limit) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices isStocked } }"
  }
}
