package app.graphql.adapter

import app.graphql.GetStudyDataQuery.Daily
import app.graphql.GetStudyDataQuery.QuestionCount
import app.graphql.GetStudyDataQuery.StudyData
import app.graphql.GetStudyDataQuery.WordCount
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object TeldaVoAdapter2 : b_2<StudyData> {
  /**
   * Position in this list is the branch index; "daily" is last at 7.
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

  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): StudyData {
    var studiedTimeMs: Long? = null
    var streak: Int? = null
    var longestStreak: Int? = null
    var studiedDays: Int? = null
    var maxDailyStudiedWordCount: Int? = null
    var wordCount: WordCount? = null
    var questionCount: QuestionCount? = null
    var daily: Daily? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          // studiedTimeMs is read with d_2.e into a Long, the one Long among these fields; the Int
          // counters use d_2.b.
          studiedTimeMs = d_2.e.b(reader, customScalarAdapters)
        }
        1 -> {
          streak = d_2.b.b(reader, customScalarAdapters)
        }
        2 -> {
          longestStreak = d_2.b.b(reader, customScalarAdapters)
        }
        3 -> {
          studiedDays = d_2.b.b(reader, customScalarAdapters)
        }
        4 -> {
          maxDailyStudiedWordCount = d_2.b.b(reader, customScalarAdapters)
        }
        5 -> {
          wordCount = d_2.d(ProgressCountsAdapter2, false).b(reader, customScalarAdapters)
        }
        6 -> {
          questionCount = d_2.d(RememberedCountsAdapter, false).b(reader, customScalarAdapters)
        }
        7 -> {
          // daily is wrapped in d_2.b on top of d_2.d, and is the one field left nullable in
          // StudyData.
          daily = d_2.b(d_2.d(StudyDayDataAdapter, false)).b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Everything except daily is required; a missing field throws.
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

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: StudyData,
  ) {
    writer.p("studiedTimeMs")
    d_2.e.a(writer, customScalarAdapters, value.studiedTimeMs)
    writer.p("streak")
    d_2.b.a(writer, customScalarAdapters, value.streak)
    writer.p("longestStreak")
    d_2.b.a(writer, customScalarAdapters, value.longestStreak)
    writer.p("studiedDays")
    d_2.b.a(writer, customScalarAdapters, value.studiedDays)
    writer.p("maxDailyStudiedWordCount")
    d_2.b.a(writer, customScalarAdapters, value.maxDailyStudiedWordCount)
    writer.p("wordCount")
    d_2.d(ProgressCountsAdapter2, false).a(writer, customScalarAdapters, value.wordCount)
    writer.p("questionCount")
    d_2.d(RememberedCountsAdapter, false).a(writer, customScalarAdapters, value.questionCount)
    writer.p("daily")
    // daily goes through the same d_2.b wrapper as when read, so a null value is handed to it
    // unchanged.
    d_2.b(d_2.d(StudyDayDataAdapter, false)).a(writer, customScalarAdapters, value.daily)
  }
}
