/*
 * Declares a GraphQL query that fetches the IDs of learn words for one chapter. Results are
 * filtered by proficiency, sorted by the given order and capped by limit. ChapterInputAdapter
 * writes the four constructor properties as variables. ValteNexWordsLearnWordsAdapter decodes the
 * reply into ValteNexWordsData, which keeps only each word's id.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ChapterInputAdapter
import app.graphql.adapter.ValteNexWordsLearnWordsAdapter
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

/**
 * Variables for the GetValteNexWords query; all four are non-null in the document, so each must
 * hold a value before the query is sent.
 */
data class ValteNexWordsQuery(
  val chapterId: String,
  val limit: Int,
  val proficiencies: List<Proficiency>,
  val orderBy: LearnWordsOrderBy,
) : Query<ValteNexWordsQuery.ValteNexWordsData> {
  data class LearnWord(
    val id: String,
  )

  /**
   * Named ValteNexWordsData rather than Data, so code that reads this query's result must use this
   * name.
   */
  data class ValteNexWordsData(
    val learnWords: List<LearnWord>,
  ) : Query.Data

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
      ChapterInputAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<ValteNexWordsData> = ValteNexWordsLearnWordsAdapter.obj()

  override fun id(): String = "cfd1377884a004123732accbc23612deb77668c3b76d045c8aa1c761cc5c38bc"

  override fun document(): String = Companion.document

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetValteNexWords"

  /**
   * Prints all four variables in constructor order, the same shape a data class would print by
   * default.
   */
  override fun toString(): String =
      "ValteNexWordsQuery(chapterId=$chapterId, limit=$limit, proficiencies=$proficiencies, orderBy=$orderBy)"

  companion object {
    /**
     * GraphQL query document
     */
    val document: String
      get() = "query GetValteNexWords(\$chapterId: ID!, \$limit: Int!, \$proficiencies: [Proficiency!]!, \$orderBy: LearnWordsOrderBy!) { learnWords(chapterId: \$chapterId, limit: \$limit, proficiencies: \$proficiencies, orderBy: \$orderBy) { id } }"
  }
}
