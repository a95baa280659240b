/*
 * Fetches one generated chapter by id and exposes its fields through the
 * QuestionResultGeneratedChapterNode fragment model.
 * GetQuestionResultGeneratedChapterInfoByIdChapterIdInputAdapter writes chapterId as the
 * $chapterId: ID! variable. GeneratedChapterAdapter parses the reply into GetQuestionResultData,
 * which wraps a GeneratedChapter holding __typename plus the fragment object. The query and its
 * response classes compare and hash by value.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.GetQuestionResultGeneratedChapterInfoByIdChapterIdInputAdapter
import app.graphql.adapter.GeneratedChapterAdapter
import app.book.QuestionResultGeneratedChapterNode
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * chapterId is the only variable, so equals and hashCode below depend on it alone.
 */
class GetQuestionResultGeneratedChapterInfoByIdQuery(
  val chapterId: String,
) : Query<GetQuestionResultGeneratedChapterInfoByIdQuery.GetQuestionResultData> {
  /**
   * Hands this query to the adapter so it can read chapterId while writing the variables.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
      GetQuestionResultGeneratedChapterInfoByIdChapterIdInputAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<GetQuestionResultData> = GeneratedChapterAdapter.obj(false)

  override fun id(): String =
      "61856fc64b017b05b965d65b75f83f172812bc2cc06a5dd97126c3a30dab173d"

  override fun document(): String = queryText()

  override fun rootField() = operationRootField("Query")
  /**
   * Returns the operation name used in queryText, not the class name.
   */
  override fun name(): String = "GetQuestionResultGeneratedChapterInfoById"

  override fun toString(): String = "GetQuestionResultGeneratedChapterInfoByIdQuery(chapterId=$chapterId)"

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetQuestionResultGeneratedChapterInfoByIdQuery) {
      return false
    }
    val that = other
    if (chapterId != that.chapterId) {
      return false
    }
    return true
  }

  override fun hashCode(): Int = chapterId.hashCode()

  companion object {
    // The document has two fragments. QuestionResultGeneratedChapterNode selects the id, name,
    // counts, order number, word study types and progress, and nests
    // QuestionResultChapterProficiency for each proficiency entry. __typename is requested at
    // every object level so that fragment data can be matched to its type.
    fun queryText(): String =
        "query GetQuestionResultGeneratedChapterInfoById(\$chapterId: ID!) { generatedChapter(id: \$chapterId) { __typename ...QuestionResultGeneratedChapterNode } }  fragment QuestionResultChapterProficiency on ChapterProficiency { __typename totalCount proficiency }  fragment QuestionResultGeneratedChapterNode on GeneratedChapter { __typename id name totalCount orderNumber wordStudyTypes progress { __typename proficiencies { __typename ...QuestionResultChapterProficiency } isMastered } }"
  }

  /**
   * Splits the response object into its __typename and the fragment model. The chapter fields are
   * reached through questionResultGeneratedChapterNode, not directly on this class.
   */
  class GeneratedChapter(
    val __typename: String,
    val questionResultGeneratedChapterNode: QuestionResultGeneratedChapterNode,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is GeneratedChapter) {
        return false
      }
      val that = other
      if (__typename != that.__typename) {
        return false
      }
      if (questionResultGeneratedChapterNode != that.questionResultGeneratedChapterNode) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + questionResultGeneratedChapterNode.hashCode()
      return result
    }

    override fun toString(): String = "GeneratedChapter(__typename=$__typename, " +
        "questionResultGeneratedChapterNode=$questionResultGeneratedChapterNode)"
  }

  /**
   * Root of the response. Its toString prints it as Data(...) rather than by class name.
   */
  class GetQuestionResultData(
    val generatedChapter: GeneratedChapter,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is GetQuestionResultData) {
        return false
      }
      val that = other
      if (generatedChapter != that.generatedChapter) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = generatedChapter.hashCode()

    override fun toString(): String = "Data(generatedChapter=$generatedChapter)"
  }
}
