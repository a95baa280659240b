/*
 * Serializes the variables of CreateUserTOEICPlanMutation into a JSON object the caller has
 * already opened. The two optional scores are written only when present, while goalTotalScore and
 * examDate are always written.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.present
import app.graphql.CreateUserTOEICPlanMutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ExamScoreInputAdapter : Adapter<CreateUserTOEICPlanMutation> {
  /**
   * Only writing is supported, and every read throws IllegalStateException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateUserTOEICPlanMutation = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CreateUserTOEICPlanMutation,
  ) {
    // An Absent score leaves its key out entirely, while Present(null) writes an explicit null
    // through NullableIntAdapter, so the two cases reach the server as different JSON.
    if (value.readingScore is Optional.Present) {
      writer.name("readingScore")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters,
          value.readingScore as Optional.Present<Int?>)
    }
    if (value.listeningScore is Optional.Present) {
      writer.name("listeningScore")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters,
          value.listeningScore as Optional.Present<Int?>)
    }
    // No object begin or end is written here, so these names land in whatever object the caller
    // opened.
    writer.name("goalTotalScore")
    IntAdapter.toJson(writer, customScalarAdapters, value.goalTotalScore)
    writer.name("examDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.examDate)
  }
}
