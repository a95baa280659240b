/*
 * Apollo query that fetches the question links for a list of word ids. serializeVariables writes
 * wordIds through WordIdsVariablesAdapter, and adapter() parses the response into Data through
 * WordQuestionsByWordIdsAdapter, which obj() wraps as an object adapter. document() returns the
 * one-line GraphQL text built in the companion. equals and hashCode use only wordIds, so two
 * queries are equal only when their id lists hold the same ids in the same order.
 */
package app.graphql

import app.graphql.adapter.WordIdsVariablesAdapter
import app.graphql.adapter.WordQuestionsByWordIdsAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class ValteNexWordQuestionsByWordIdsQuery(
  val wordIds: List<String>,
) : Query<ValteNexWordQuestionsByWordIdsQuery.Data> {

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    WordIdsVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = WordQuestionsByWordIdsAdapter.obj()

  /**
   * Fixed identifier string returned as is for this operation.
   */
  override fun id(): String =
      "3e0538bb9a7479c701c7fb21a2b0fd7f441a133a64a58bfb2784351689d28fea"

  override fun document(): String = getDocument()

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is ValteNexWordQuestionsByWordIdsQuery) {
      return false
    }
    // List equality is order-sensitive, so ["a","b"] and ["b","a"] give different queries.
    if (this.wordIds != other.wordIds) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    return this.wordIds.hashCode()
  }
  /**
   * The root type is Query, matching the query keyword in the document text.
   */
  override fun rootField() = operationRootField("Query")
  /**
   * Must match the operation name written in getDocument.
   */
  override fun name(): String = "GetValteNexWordQuestionsByWordIds"

  /**
   * Prints with a Query suffix that the class name lacks.
   */
  override fun toString(): String {
    return "GetValteNexWordQuestionsByWordIdsQuery(" + "wordIds=" + this.wordIds + ")"
  }

  @Suppress("unused")
  class Data(
    val wordQuestionsByWordIds: List<QuestionWordIds>,
  ) : Query.Data {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (this.wordQuestionsByWordIds != other.wordQuestionsByWordIds) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      return this.wordQuestionsByWordIds.hashCode()
    }

    override fun toString(): String {
      return "Data(" + "wordQuestionsByWordIds=" + this.wordQuestionsByWordIds + ")"
    }
  }

  /**
   * One response row, and all three ids are non-null strings.
   */
  @Suppress("unused")
  class QuestionWordIds(
    val questionId: String,
    val questionUnitId: String,
    val wordId: String,
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is QuestionWordIds) {
        return false
      }
      if (this.questionId != other.questionId) {
        return false
      }
      if (this.questionUnitId != other.questionUnitId) {
        return false
      }
      if (this.wordId != other.wordId) {
        return false
      }
      return true
    }

    /**
     * Folds the fields with multiplier 31. With hashes 1, 2 and 3 this gives (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
      return (((this.questionId.hashCode() * 31 + this.questionUnitId.hashCode()) * 31) +
          this.wordId.hashCode())
    }

    /**
     * Prints under the label WordQuestionsByWordId, not the class name.
     */
    override fun toString(): String {
      return "WordQuestionsByWordId(" + "questionId=" + this.questionId + ", " + "questionUnitId=" +
          this.questionUnitId + ", " + "wordId=" + this.wordId + ")"
    }
  }

  companion object {
    /**
     * ${'$'} emits a literal dollar so $wordIds reaches the server as a GraphQL variable, and
     * trimMargin drops the indentation up to the bar. The type [ID!]! means neither the list nor
     * any id in it may be null.
     */
    fun getDocument(): String =
        """
        |query GetValteNexWordQuestionsByWordIds(${'$'}wordIds: [ID!]!) { wordQuestionsByWordIds(wordIds: ${'$'}wordIds) { questionId questionUnitId wordId } }
        """.trimMargin()

  }
}
