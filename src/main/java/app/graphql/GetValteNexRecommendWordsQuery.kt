/*
 * Defines an Apollo query that asks for the ids of words recommended from one chapter, capped by
 * limit. The query object carries both variables, and serializeVariables() hands it to an adapter
 * that writes them. adapter() turns the reply into Data, which holds a list of word ids.
 */
package app.graphql

import app.graphql.adapter.GetValteNexRecommendWordsChapterInputAdapter
import app.graphql.adapter.GetValteNexRecommendWordsDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetValteNexRecommendWordsQuery(
  val chapterId: String,
  val limit: Int
) : Query<GetValteNexRecommendWordsQuery.Data> {
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetValteNexRecommendWords"

  override fun document(): String = getDocument()

  /**
   * A fixed constant. Nothing here ties it to getDocument(), so it does not follow edits to the
   * document text.
   */
  override fun id(): String = "cb081b75f772531c1c57b15b56143eb1c06a9a23af597c101345bfedc17509ec"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    GetValteNexRecommendWordsChapterInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = GetValteNexRecommendWordsDataAdapter.obj()

  data class Data(
    val recommendedWordsFromChapter: List<RecommendedWordsFromChapter>
  ) : Query.Data

  data class RecommendedWordsFromChapter(
    val id: String
  )

  companion object {
    /**
     * Both variables are declared non-null (ID!, Int!), so chapterId and limit are always
     * required. ${'$'} yields the literal dollar sign in $chapterId and $limit.
     */
    fun getDocument(): String =
      "query GetValteNexRecommendWords(${'$'}chapterId: ID!, ${'$'}limit: Int!) { recommendedWordsFromChapter(chapterId: ${'$'}chapterId, limit: ${'$'}limit) { id } }"
  }
}
