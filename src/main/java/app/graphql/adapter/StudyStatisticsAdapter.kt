/*
 * Reads and writes the LearningStats object of GetLearningStatsQuery: five scalar counters, two
 * nested count objects, an optional daily object and a weekly list. fromJson fills one nullable
 * local per key as the names arrive in any order, then builds LearningStats, checking each
 * required value. toJson writes all nine fields in the order of RESPONSE_KEYS, and the index of
 * each key in that list is what ties it to its branch in fromJson.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object StudyStatisticsAdapter : Adapter<GetLearningStatsQuery.LearningStats> {
  private val RESPONSE_KEYS = listOf("studiedTimeMs", "streak", "longestStreak", "studiedDays", "maxDailyStudiedWordCount", "word", "question", "daily", "weekly")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearningStatsQuery.LearningStats {
    // Only studiedTimeMs is held as a Long; the other four counters are read and written as Int.
    var _studiedTimeMs: Long? = null
    var _streak: Int? = null
    var _longestStreak: Int? = null
    var _studiedDays: Int? = null
    var _maxDailyStudiedWordCount: Int? = null
    var _word: GetLearningStatsQuery.Word? = null
    var _question: GetLearningStatsQuery.Question? = null
    var _daily: GetLearningStatsQuery.Daily? = null
    var _weekly: List<GetLearningStatsQuery.Weekly>? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
        1 -> _streak = IntAdapter.fromJson(reader, customScalarAdapters)
        2 -> _longestStreak = IntAdapter.fromJson(reader, customScalarAdapters)
        3 -> _studiedDays = IntAdapter.fromJson(reader, customScalarAdapters)
        4 -> _maxDailyStudiedWordCount = IntAdapter.fromJson(reader, customScalarAdapters)
        5 -> _word = WordCountsAdapter.obj(false).fromJson(reader, customScalarAdapters)
        6 -> _question = TotalRememberedCountAdapter.obj(false).fromJson(reader, customScalarAdapters)
        // nullable() lets daily be JSON null, which leaves _daily null; daily is the only field
        // passed through without !! below.
        7 -> _daily = app.graphql.adapter.GetLearningStatsDailyAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
        // list() reads a JSON array and applies the object adapter to each element; an empty array
        // gives an empty list, which passes the check below.
        8 -> _weekly = app.graphql.adapter.GetLearningStatsWeeklyAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing required key throws here. For example, a response with every key but weekly stops
    // at weekly = _weekly!!, while one with "daily": null still builds.
    return GetLearningStatsQuery.LearningStats(
      studiedTimeMs = _studiedTimeMs!!,
      streak = _streak!!,
      longestStreak = _longestStreak!!,
      studiedDays = _studiedDays!!,
      maxDailyStudiedWordCount = _maxDailyStudiedWordCount!!,
      word = _word!!,
      question = _question!!,
      daily = _daily,
      weekly = _weekly!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearningStatsQuery.LearningStats
  ) {
    writer.name("studiedTimeMs")
    LongAdapter.toJson(writer, customScalarAdapters, value.studiedTimeMs)
    writer.name("streak")
    IntAdapter.toJson(writer, customScalarAdapters, value.streak)
    writer.name("longestStreak")
    IntAdapter.toJson(writer, customScalarAdapters, value.longestStreak)
    writer.name("studiedDays")
    IntAdapter.toJson(writer, customScalarAdapters, value.studiedDays)
    writer.name("maxDailyStudiedWordCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.maxDailyStudiedWordCount)
    writer.name("word")
    WordCountsAdapter.obj(false).toJson(writer, customScalarAdapters, value.word)
    writer.name("question")
    TotalRememberedCountAdapter.obj(false).toJson(writer, customScalarAdapters, value.question)
    writer.name("daily")
    // A null daily goes through the same nullable() wrapper and is written as JSON null, so the
    // key is always present in the output.
    app.graphql.adapter.GetLearningStatsDailyAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.daily)
    writer.name("weekly")
    app.graphql.adapter.GetLearningStatsWeeklyAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.weekly)
  }
}
