/*
 * Describes a query that fetches the words of one chapter together with each word's proficiency.
 * Only chapterId and orderBy are variables. The limit of 1000 is written into the query text
 * itself, so every request asks for up to 1000 words. Each parsed WordEntry keeps its __typename
 * and id, plus an optional nested proficiency object.
 */
package app.graphql

import app.graphql.adapter.OrderedChapterInputAdapter
import app.graphql.adapter.WordsByChapterDataAdapter
import app.study.input.WordOrderBy
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class WordsByChapterQuery(
  val chapterId: String,
  val orderBy: WordOrderBy,
) : Query<WordsByChapterQuery.Data> {
  // Operation document
  override fun document(): String = documentText()

  // Operation id
  override fun id(): String =
    "44cecad9d6190a5b168d67c4d1bfba9d734e36dfd5b2d6d2f2b10e7bae9510bd"

  // Response adapter
  override fun adapter(): Adapter<WordsByChapterQuery.Data> = WordsByChapterDataAdapter.obj()

  // Writes the operation variables
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The adapter writes only chapterId and orderBy, the two variables the document declares.
    OrderedChapterInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WordsByChapterQuery) return false
    if (chapterId != other.chapterId) return false
    if (orderBy != other.orderBy) return false
    return true
  }

  /**
   * Combines the same two fields equals compares, so equal queries always hash alike.
   */
  override fun hashCode(): Int {
    var result = chapterId.hashCode()
    result = 31 * result + orderBy.hashCode()
    return result
  }

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetQuestionResultQuestionListWordsByChapterId"

  override fun toString(): String =
    "GetQuestionResultQuestionListWordsByChapterIdQuery(chapterId=$chapterId, orderBy=$orderBy)"

  data class Data(
    val wordsByChapterId: List<WordEntry>,
  ) : Query.Data

  companion object {
    /**
     * The limit of 1000 is a literal in this string, so changing the page size means editing the
     * text itself, since no variable carries it.
     */
    fun documentText(): String =
      "query GetQuestionResultQuestionListWordsByChapterId(${'$'}chapterId: ID!, ${'$'}orderBy: WordOrderBy!) { wordsByChapterId(chapterId: ${'$'}chapterId, limit: 1000, orderBy: ${'$'}orderBy) { __typename id proficiency { __typename proficiency } } }"
  }

  /**
   * proficiency is null whenever the response gives a word no proficiency object.
   */
  data class WordEntry(
    val __typename: String,
    val id: String,
    val proficiency: Proficiency?,
  ) {
    override fun toString(): String =
      "WordsByChapterId(__typename=${__typename}, id=$id, proficiency=$proficiency)"
  }

  /**
   * Inside this nested class, the simple name Proficiency refers to the class itself, so the
   * enum-typed field needs the fully qualified app.study.input name.
   */
  data class Proficiency(
    val __typename: String,
    val proficiency: app.study.input.Proficiency,
  )
}
