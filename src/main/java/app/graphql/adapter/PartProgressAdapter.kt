/*
 * Maps a score object with a part name, an actual percentage and a goal percentage onto
 * ListeningCorrectPercentage. All three fields are required, and the two percentages are read and
 * written as doubles.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery.ListeningCorrectPercentage
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PartProgressAdapter : Adapter<ListeningCorrectPercentage> {
  /**
   * Positions 0 to 2 are the when branches in fromJson, so the list and the branches must keep the
   * same order.
   */
  private val RESPONSE_KEYS = listOf(
    "part",
    "actualPercentage",
    "goalPercentage"
  )


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ListeningCorrectPercentage {
    var part: String? = null
    var actualPercentage: Double? = null
    var goalPercentage: Double? = null
    // Fields may arrive in any order, and each match fills one local. selectName returns -1 at the
    // end of the object, which ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> part = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> actualPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
        2 -> goalPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If, for example, goalPercentage is absent, its local is still null and !! throws, so no
    // object is built with a partial score.
    return ListeningCorrectPercentage(
      part = part!!,
      actualPercentage = actualPercentage!!,
      goalPercentage = goalPercentage!!
    )
  }

  /**
   * Writes only field names and values; the enclosing object braces come from whatever wraps this
   * adapter.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ListeningCorrectPercentage
  ) {
    writer.name("part")
    StringAdapter.toJson(writer, customScalarAdapters, value.part)
    writer.name("actualPercentage")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.actualPercentage)
    writer.name("goalPercentage")
    DoubleAdapter.toJson(writer, customScalarAdapters, value.goalPercentage)
  }
}
