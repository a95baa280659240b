package app.graphql

import app.graphql.adapter.ChapterInputAdapter
import app.graphql.adapter.ValteNexWordsDataAdapter
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2
import java.io.IOException

/**
 * Variables for the GetValteNexWords query; all four are non-null in the document, so each must
 * hold a value before the query is sent.
 */
data class GetValteNexWordsQuery(
  val chapterId: String,
  val limit: Int,
  val proficiencies: List<Proficiency>,
  val orderBy: LearnWordsOrderBy,
) : G_2<GetValteNexWordsQuery.Data> {
  data class LearnWord(
    val id: String,
  )

  data class Data(
    val learnWords: List<LearnWord>,
  ) : G_2.a_2

  /**
   * Writes this query's variables as JSON through ChapterInputAdapter; may throw IOException from
   * the writer.
   */
  @Throws(IOException::class)
  override fun a(writer: g_2, customScalarAdapters: q_2) =
      ChapterInputAdapter.toJson(writer, customScalarAdapters, this)

  override fun b(): b_2<Data> = d_2.d(ValteNexWordsDataAdapter)

  /**
   * Must stay in step with the document text; changing the query without changing this value
   * breaks the pairing.
   */
  override fun c(): String = "cfd1377884a004123732accbc23612deb77668c3b76d045c8aa1c761cc5c38bc"

  override fun d(): String = Companion.document

  override fun name(): String = "GetValteNexWords"

  override fun toString(): String =
      "GetValteNexWordsQuery(chapterId=$chapterId, limit=$limit, proficiencies=$proficiencies, orderBy=$orderBy)"

  /**
   * The document asks only for each learn word's id, so LearnWord carries nothing else.
   */
  companion object {
    /**
     * GraphQL query document
     */
    val document: String
      get() = "query GetValteNexWords(\$chapterId: ID!, \$limit: Int!, \$proficiencies: [Proficiency!]!, \$orderBy: LearnWordsOrderBy!) { learnWords(chapterId: \$chapterId, limit: \$limit, proficiencies: \$proficiencies, orderBy: \$orderBy) { id } }"
  }
}
