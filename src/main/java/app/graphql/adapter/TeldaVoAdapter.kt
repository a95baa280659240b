/*
 * Converts GetLearningStatsForBookDetailQuery.LearningStats between JSON and Kotlin. fromJson
 * reads up to nine keys in any order: a Long time, four Int counters, two nested objects, an
 * optional daily object and a weekly list. Each nested part goes to its own adapter wrapped with
 * obj(false). It builds LearningStats once selectName returns an index outside the list, and every
 * field except daily is required. toJson writes all nine keys in RESPONSE_NAMES order through the
 * same adapters, so reading and writing use matching conversions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearningStatsForBookDetailQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TeldaVoAdapter : Adapter<GetLearningStatsForBookDetailQuery.LearningStats> {
  /**
   * A name's index here equals its branch number in fromJson; for example "word" is index 5 and is
   * read by ProgressCountsAdapter, so the list and the branches must change together.
   */
  private val RESPONSE_NAMES = listOf("studiedTimeMs", "streak", "longestStreak", "studiedDays", "maxDailyStudiedWordCount", "word", "question", "daily", "weekly")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): app.graphql.GetLearningStatsForBookDetailQuery.LearningStats {
    var studiedTimeMs: Long? = null
    var streak: Int? = null
    var longestStreak: Int? = null
    var studiedDays: Int? = null
    var maxDailyStudiedWordCount: Int? = null
    var word: app.graphql.GetLearningStatsForBookDetailQuery.Word? = null
    var question: app.graphql.GetLearningStatsForBookDetailQuery.Question? = null
    var daily: app.graphql.GetLearningStatsForBookDetailQuery.Daily? = null
    var weekly: List<app.graphql.GetLearningStatsForBookDetailQuery.Weekly>? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        // studiedTimeMs is held as a Long and read with LongAdapter, while the counts below use IntAdapter
        // for Int.
        0 -> studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
        1 -> streak = IntAdapter.fromJson(reader, customScalarAdapters)
        2 -> longestStreak = IntAdapter.fromJson(reader, customScalarAdapters)
        3 -> studiedDays = IntAdapter.fromJson(reader, customScalarAdapters)
        4 -> maxDailyStudiedWordCount = IntAdapter.fromJson(reader, customScalarAdapters)
        // word is read by ProgressCountsAdapter and question by WordCountAdapter; toJson uses the
        // same pairing, so any change to one side must be made on the other.
        5 -> word = ProgressCountsAdapter.obj(false).fromJson(reader, customScalarAdapters)
        6 -> question = WordCountAdapter.obj(false).fromJson(reader, customScalarAdapters)
        // daily is wrapped with nullable and left nullable in the result, unlike word and question.
        7 -> daily = DailyTeldaVoAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
        // weekly is read as a JSON array of objects; an empty array becomes an empty list and
        // passes the !! check below.
        8 -> weekly = DailyStudySummaryAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every local but daily gets !!, so a response lacking any of the other eight keys throws
    // here; daily stays null both for a JSON null and for an absent key.
    return app.graphql.GetLearningStatsForBookDetailQuery.LearningStats(
      studiedTimeMs = studiedTimeMs!!,
      streak = streak!!,
      longestStreak = longestStreak!!,
      studiedDays = studiedDays!!,
      maxDailyStudiedWordCount = maxDailyStudiedWordCount!!,
      word = word!!,
      question = question!!,
      daily = daily,
      weekly = weekly!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: app.graphql.GetLearningStatsForBookDetailQuery.LearningStats
  ) {
    writer.name("studiedTimeMs")
    // studiedTimeMs is written with LongAdapter to match the read side, so values larger than the
    // Int range keep their full value.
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
    ProgressCountsAdapter.obj(false).toJson(writer, customScalarAdapters, value.word)
    writer.name("question")
    WordCountAdapter.obj(false).toJson(writer, customScalarAdapters, value.question)
    writer.name("daily")
    // nullable() writes JSON null for a null daily, so the daily key appears in the output even
    // when there is no value.
    DailyTeldaVoAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.daily)
    writer.name("weekly")
    DailyStudySummaryAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.weekly)
  }

}
