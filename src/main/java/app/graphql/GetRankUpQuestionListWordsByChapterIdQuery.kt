/*
 * Loads the ids and proficiency of a chapter's words, in the order given by orderBy. The input
 * adapter writes chapterId and orderBy as variables. The words adapter reads the response into a
 * list of WordsByChapterId, each with an optional nested Proficiency.
 */
package app.graphql

import app.graphql.adapter.GetRankUpQuestionListWordsByChapterIdChapterOrderInputAdapter
import app.graphql.adapter.WordsByChapterAdapter
import app.study.input.WordOrderBy
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetRankUpQuestionListWordsByChapterIdQuery(val chapterId: String, val orderBy: WordOrderBy) : Query<GetRankUpQuestionListWordsByChapterIdQuery.Data> {
  override fun document(): String = getQuery()

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetRankUpQuestionListWordsByChapterId"

  override fun id(): String = "a54b06d40ec817643f2b3eaf3f6586bb849ab95ca5964643fab02e05f2c58b00"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    GetRankUpQuestionListWordsByChapterIdChapterOrderInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = WordsByChapterAdapter.obj()

  companion object {
    // limit is fixed at 1000 in the text rather than passed as a variable, so a chapter with more
    // words returns at most 1000 of them.
    fun getQuery(): String = "query GetRankUpQuestionListWordsByChapterId(\$chapterId: ID!, \$orderBy: WordOrderBy!) { wordsByChapterId(chapterId: \$chapterId, limit: 1000, orderBy: \$orderBy) { __typename id proficiency { __typename proficiency } } }"
  }

  data class Data(
    val wordsByChapterId: List<WordsByChapterId>,
  ) : Query.Data

  /**
   * This class has the same simple name as the enum it wraps, so the field type must be written
   * fully qualified.
   */
  data class Proficiency(
    val `__typename`: String,
    val proficiency: app.study.input.Proficiency,
  )

  data class WordsByChapterId(
    val `__typename`: String,
    val id: String,
    val proficiency: Proficiency?,
  )
}
