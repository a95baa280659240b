/*
 * Handles the OnPersonalizedWeeklyTOEICSkillCheckTaskSummary type, whose only field, "progress",
 * is a nested JSON object. fromJson hands that object to ScoreTotalsAdapter wrapped in obj(), and
 * toJson mirrors this on output, so reading and writing share one nested representation.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedToeicTaskQuery.Progress
import app.graphql.GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICSkillCheckTaskSummary
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads the one "progress" object of OnPersonalizedWeeklyTOEICSkillCheckTaskSummary through ScoreTotalsAdapter.
 */
internal object ProgressAdapter :
  Adapter<OnPersonalizedWeeklyTOEICSkillCheckTaskSummary> {
  private val RESPONSE_KEYS = listOf("progress")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): OnPersonalizedWeeklyTOEICSkillCheckTaskSummary {
    var _progress: Progress? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // obj() opens the nested object before ScoreTotalsAdapter reads its names and closes it
        // afterwards, which leaves the reader on the next name of this outer object.
        0 -> _progress =
          ScoreTotalsAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A summary without "progress" is rejected because _progress stays null and !! throws.
    return OnPersonalizedWeeklyTOEICSkillCheckTaskSummary(
      progress = _progress!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnPersonalizedWeeklyTOEICSkillCheckTaskSummary
  ) {
    writer.name("progress")
    // The name is written first, and then obj() writes the value as a nested object.
    ScoreTotalsAdapter.obj().toJson(writer, customScalarAdapters, value.progress)
  }
}
