/*
 * Maps the "updateUserTOEICPlan" result object, with its "id" and "examDate" strings, to
 * UpdateUserTOEICPlan and back; UpdateUserToeicPlanDataAdapter calls it through obj() for that
 * field. examDate stays a plain string, and no date parsing happens here.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.UpdateUserTOEICPlanMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ExamDateAdapter :
  Adapter<UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan> {
  /**
   * Positions match the when branches: 0 reads id and 1 reads examDate.
   */
  private val RESPONSE_KEYS = listOf("id", "examDate")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan {
    var _id: String? = null
    var _examDate: String? = null

    // selectName skips names outside RESPONSE_KEYS together with their values and returns -1 at
    // the end of the object, which ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _examDate = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required, so a response lacking either one makes the matching !! throw.
    return UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan(
      id = _id!!,
      examDate = _examDate!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("examDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.examDate)
  }
}
