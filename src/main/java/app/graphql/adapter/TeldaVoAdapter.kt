package app.graphql.adapter

import app.graphql.GetLearningStatsForBookDetailQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for the learning stats of a book, with nine keys matched by index.
 */
object TeldaVoAdapter : b_2<GetLearningStatsForBookDetailQuery.LearningStats> {
  /**
   * Indices run from 0 for studiedTimeMs to 8 for weekly; changing this list means renumbering the
   * when.
   */
  private val RESPONSE_NAMES = listOf("studiedTimeMs", "streak", "longestStreak", "studiedDays", "maxDailyStudiedWordCount", "word", "question", "daily", "weekly")
  override fun b(reader: f_2, customScalarAdapters: q_2): app.graphql.GetLearningStatsForBookDetailQuery.LearningStats {
    var studiedTimeMs: Long? = null
    var streak: Int? = null
    var longestStreak: Int? = null
    var studiedDays: Int? = null
    var maxDailyStudiedWordCount: Int? = null
    var word: app.graphql.GetLearningStatsForBookDetailQuery.WordStats? = null
    var question: app.graphql.GetLearningStatsForBookDetailQuery.QuestionStats? = null
    var daily: app.graphql.GetLearningStatsForBookDetailQuery.DailyStats? = null
    var weekly: List<app.graphql.GetLearningStatsForBookDetailQuery.Weekly>? = null
    while(true) {
      when(reader.s1(RESPONSE_NAMES)) {
        // studiedTimeMs is held as a Long and read with d_2.e, while the counts below use d_2.b
        // for Int.
        0 -> studiedTimeMs = d_2.e.b(reader, customScalarAdapters)
        1 -> streak = d_2.b.b(reader, customScalarAdapters)
        2 -> longestStreak = d_2.b.b(reader, customScalarAdapters)
        3 -> studiedDays = d_2.b.b(reader, customScalarAdapters)
        4 -> maxDailyStudiedWordCount = d_2.b.b(reader, customScalarAdapters)
        5 -> word = d_2.d(WordStatsAdapter, false, 1, null).b(reader, customScalarAdapters)
        6 -> question = d_2.d(QuestionStatsAdapter, false, 1, null).b(reader, customScalarAdapters)
        // daily is wrapped with d_2.b and left nullable in the result, unlike word and question.
        7 -> daily = d_2.b(d_2.d(DailyTeldaVoAdapter, false, 1, null)).b(reader, customScalarAdapters)
        // weekly is read as a list of objects; it is required, though an empty list still passes.
        8 -> weekly = d_2.a(d_2.d(DailyStudySummaryAdapter, false, 1, null)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any required field not seen in the input leaves null and the !! throws; only daily may be
    // missing.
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

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: app.graphql.GetLearningStatsForBookDetailQuery.LearningStats
  ) {
    // Writes all nine keys in list order, with daily written even when null.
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
    writer.p("word")
    d_2.d(WordStatsAdapter, false, 1, null).a(writer, customScalarAdapters, value.word)
    writer.p("question")
    d_2.d(QuestionStatsAdapter, false, 1, null).a(writer, customScalarAdapters, value.question)
    writer.p("daily")
    d_2.b(d_2.d(DailyTeldaVoAdapter, false, 1, null)).a(writer, customScalarAdapters, value.daily)
    writer.p("weekly")
    d_2.a(d_2.d(DailyStudySummaryAdapter, false, 1, null)).a(writer, customScalarAdapters, value.weekly)
  }

}
