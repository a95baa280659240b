/*
 * Converts the top-level study statistics, GetStudyDataQuery.StudyData, between JSON and Kotlin.
 * Scalar counters are handled here directly. The wordCount, questionCount and daily sub-objects
 * are delegated to their own adapters, each wrapped with obj(false), so those adapters see only
 * the inside of the nested object. fromJson gathers fields in any order and builds StudyData after
 * the loop ends. toJson writes every field in a fixed order, including daily when it is null.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.GetStudyDataQuery.Daily
import app.graphql.GetStudyDataQuery.QuestionCount
import app.graphql.GetStudyDataQuery.StudyData
import app.graphql.GetStudyDataQuery.WordCount
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetStudyDataTeldaVoAdapter : Adapter<StudyData> {
  /**
   * Eight names whose indexes 0 to 7 select the branches in fromJson. Inserting a name in the
   * middle shifts every later branch.
   */
  private val RESPONSE_NAMES =
    listOf(
      "studiedTimeMs",
      "streak",
      "longestStreak",
      "studiedDays",
      "maxDailyStudiedWordCount",
      "wordCount",
      "questionCount",
      "daily",
    )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): StudyData {
    // Each local starts null, so after the loop a required field that never arrived is caught by
    // its !!.
    var studiedTimeMs: Long? = null
    var streak: Int? = null
    var longestStreak: Int? = null
    var studiedDays: Int? = null
    var maxDailyStudiedWordCount: Int? = null
    var wordCount: WordCount? = null
    var questionCount: QuestionCount? = null
    var daily: Daily? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          // studiedTimeMs is read with LongAdapter into a Long, the one Long among these fields; the Int
          // counters use IntAdapter.
          studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
        }
        1 -> {
          streak = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        2 -> {
          longestStreak = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        3 -> {
          studiedDays = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        4 -> {
          maxDailyStudiedWordCount = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        5 -> {
          // wordCount is read by GetStudyDataProgressCountsAdapter, which expects the total and
          // remembered keys.
          wordCount = GetStudyDataProgressCountsAdapter.obj(false).fromJson(reader, customScalarAdapters)
        }
        6 -> {
          questionCount = RememberedCountsAdapter.obj(false).fromJson(reader, customScalarAdapters)
        }
        7 -> {
          // daily is wrapped in nullable on top of obj, and is the one field left nullable in
          // StudyData.
          daily = StudyDayDataAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Every field except daily is required, and a missing one throws NullPointerException only
    // here, once the loop has finished reading. A repeated key keeps the value read last.
    return StudyData(
      studiedTimeMs = studiedTimeMs!!,
      streak = streak!!,
      longestStreak = longestStreak!!,
      studiedDays = studiedDays!!,
      maxDailyStudiedWordCount = maxDailyStudiedWordCount!!,
      wordCount = wordCount!!,
      questionCount = questionCount!!,
      daily = daily,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StudyData,
  ) {
    // Fields are written in RESPONSE_NAMES order, though reading does not depend on any key order.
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
    writer.name("wordCount")
    GetStudyDataProgressCountsAdapter.obj(false).toJson(writer, customScalarAdapters, value.wordCount)
    writer.name("questionCount")
    RememberedCountsAdapter.obj(false).toJson(writer, customScalarAdapters, value.questionCount)
    writer.name("daily")
    // daily goes through the same nullable wrapper as when read, so a null value is handed to it
    // unchanged.
    StudyDayDataAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.daily)
  }
}
