/*
 * Defines a GraphQL query that loads one chapter's result data by id and reads it through the
 * QuestionResultChapterNode fragment. serializeVariables passes the query to ChapterIdInputAdapter
 * to write chapterId. adapter() decodes the reply into Data, whose Chapter keeps the __typename
 * next to the fragment model.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import app.book.QuestionResultChapterNode
import app.graphql.adapter.ChapterDataAdapter
import app.graphql.adapter.ChapterIdInputAdapter
import com.apollographql.apollo3.api.json.JsonWriter

data class GetQuestionResultChapterInfoByIdQuery(
  val chapterId: String
) : Query<GetQuestionResultChapterInfoByIdQuery.Data> {
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetQuestionResultChapterInfoById"

  override fun id(): String =
      "18f974784f123f175fa0fd551c3ecad982c0fb9d643a71a9af6063e6b64ab626"

  override fun document(): String = Companion.document

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    ChapterIdInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = ChapterDataAdapter.obj()

  /**
   * Query chapter data by given chapter id.
   */
  companion object {
    // Both fragment definitions follow the operation because the query spreads
    // QuestionResultChapterNode, which in turn spreads QuestionResultChapterProficiency. A GraphQL
    // document must define every fragment it uses.
    val document: String =
        "query GetQuestionResultChapterInfoById(${'$'}chapterId: ID!) { chapter(id: ${'$'}chapterId) { __typename ...QuestionResultChapterNode } }  fragment QuestionResultChapterProficiency on ChapterProficiency { __typename totalCount proficiency }  fragment QuestionResultChapterNode on Chapter { __typename id name totalCount orderNumber wordStudyTypes progress { __typename proficiencies { __typename ...QuestionResultChapterProficiency } isMastered isLocked } }"
  }

  data class Data(
    val chapter: Chapter
  ) : Query.Data

  data class Chapter(
    val __typename: String,
    val questionResultChapterNode: QuestionResultChapterNode
  )
}
