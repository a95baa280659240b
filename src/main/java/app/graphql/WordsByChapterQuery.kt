package app.graphql

import app.graphql.adapter.OrderedChapterInputAdapter
import app.graphql.adapter.WordsByChapterIdAdapter2
import app.study.input.WordOrderBy
import f4.G_2
import f4.b_2
import f4.d
import f4.q_2
import j4.g_2

class WordsByChapterQuery(
  val chapterId: String,
  val orderBy: WordOrderBy,
) : G_2<WordsByChapterQuery.Data> {
  // Operation document
  override fun d(): String = documentText()

  // Operation id
  override fun c(): String =
    "44cecad9d6190a5b168d67c4d1bfba9d734e36dfd5b2d6d2f2b10e7bae9510bd"

  // Response adapter
  override fun b(): b_2<WordsByChapterQuery.Data> = WordsByChapterIdAdapter2.d()

  // Writes the operation variables
  override fun a(writer: g_2, customScalarAdapters: q_2) {
    // The adapter writes chapterId and orderBy from this query; the list size is fixed at 1000
    // inside the document text, so it is not a variable.
    OrderedChapterInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * Equality covers both variables, so two queries for the same chapter with a different order are
   * distinct.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WordsByChapterQuery) return false
    if (chapterId != other.chapterId) return false
    if (orderBy != other.orderBy) return false
    return true
  }

  override fun hashCode(): Int {
    var result = chapterId.hashCode()
    result = 31 * result + orderBy.hashCode()
    return result
  }

  override fun name(): String = "GetQuestionResultQuestionListWordsByChapterId"

  override fun toString(): String =
    "GetQuestionResultQuestionListWordsByChapterIdQuery(chapterId=$chapterId, orderBy=$orderBy)"

  /**
   * List entries may be null, so consumers must skip null words rather than assume every slot is
   * filled.
   */
  data class Data(
    val wordsByChapterId: List<WordEntry?>,
  ) : G_2.a_2

  companion object {
    /**
     * Uses ID! and WordOrderBy!, so both variables must be present; the result holds at most 1000
     * words per chapter.
     */
    fun documentText(): String =
      "query GetQuestionResultQuestionListWordsByChapterId(${'$'}chapterId: ID!, ${'$'}orderBy: WordOrderBy!) { wordsByChapterId(chapterId: ${'$'}chapterId, limit: 1000, orderBy: ${'$'}orderBy) { __typename id proficiency { __typename proficiency } } }"
  }

  data class WordEntry(
    val __typename: String,
    val id: String,
    val proficiency: Proficiency?,
  ) {
    override fun toString(): String =
      "WordsByChapterId(__typename=${__typename}, id=$id, proficiency=$proficiency)"
  }

  /**
   * A word may lack proficiency entirely; when present it carries the enum value from
   * app.study.input.
   */
  data class Proficiency(
    val __typename: String,
    val proficiency: app.study.input.Proficiency,
  )
}
