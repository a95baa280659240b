package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery.SkillCheckSummaryProgress
import app.graphql.GetPersonalizedToeicTaskQuery.WeeklySkillCheckTaskSummary
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads the one "progress" object of WeeklySkillCheckTaskSummary through ScoreTotalsAdapter.
 */
internal object ProgressAdapter :
  Adapter<WeeklySkillCheckTaskSummary> {
  private val RESPONSE_KEYS = listOf("progress")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): WeeklySkillCheckTaskSummary {
    var _progress: SkillCheckSummaryProgress? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _progress =
          Adapters.d(
            ScoreTotalsAdapter
          ).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A summary that has no "progress" key throws a NullPointerException here.
    return WeeklySkillCheckTaskSummary(
      progress = _progress!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: WeeklySkillCheckTaskSummary
  ) {
    // toJson always writes "progress", since the field is non-null.
    writer.p("progress")
    Adapters.d(
      ScoreTotalsAdapter
    ).toJson(writer, customScalarAdapters, value.progress)
  }
}
