/*
 * Builds an Apollo query that fetches learning statistics twice in one request: once for todayDate
 * and once for yesterdayDate. Apollo calls document() and serializeVariables() to send the
 * request. It then parses the reply through adapter() into Data, whose two properties match the
 * two aliases in the document.
 */
package app.graphql

import app.graphql.adapter.DateRangeInputAdapter
import app.graphql.adapter.LearningStatsPairAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetCardLearningStatsQuery(
  val todayDate: String,
  val yesterdayDate: String
) : Query<GetCardLearningStatsQuery.Data> {
  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetCardLearningStats"

  override fun document(): String = getDocument()

  /**
   * Returned as a constant. Nothing here derives it from getDocument(), so editing the document
   * text leaves this id unchanged.
   */
  override fun id(): String = "52e4a6c0786d01ecf8b9ebcc05188183eeef8cd0e26ea99fec00ab172750ca53"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    // The whole query object is passed in, so the adapter reads both date strings from it.
    DateRangeInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = LearningStatsPairAdapter.obj()

  data class Daily(
    val wordCount: Int
  )

  data class YesterdayDaily(
    val wordCount: Int
  ) {
    override fun toString(): String = "Daily1(wordCount=$wordCount)"
  }

  data class Data(
    val todayLearningStats: TodayLearningStats,
    val yesterdayLearningStats: YesterdayLearningStats
  ) : Query.Data

  data class TodayLearningStats(
    val maxDailyStudiedWordCount: Int,
    val word: Word,
    val daily: Daily?
  )

  data class Word(
    val remembered: Int
  )

  data class YesterdayLearningStats(
    val daily: YesterdayDaily?
  )

  companion object {
    /**
     * ${'$'} emits a literal dollar sign, giving $todayDate in the sent text. Both aliases query
     * the same learningStats field with different baseTime values, and only today's alias asks for
     * maxDailyStudiedWordCount and word.
     */
    fun getDocument(): String =
      "query GetCardLearningStats(${'$'}todayDate: Time!, ${'$'}yesterdayDate: Time!) { todayLearningStats: learningStats(baseTime: ${'$'}todayDate) { maxDailyStudiedWordCount word { remembered } daily { wordCount } } yesterdayLearningStats: learningStats(baseTime: ${'$'}yesterdayDate) { daily { wordCount } } }"
  }
}
