/*
 * Reads the top-level UpdateUserTOEICPlanMutation response and writes it back. Its only field,
 * "updateUserTOEICPlan", is an object whose "id" and "examDate" are handled by ExamDateAdapter
 * inside obj(). This adapter only names that field and checks that it is present.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.UpdateUserTOEICPlanMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object UpdateUserToeicPlanDataAdapter :
  Adapter<UpdateUserTOEICPlanMutation.Data> {
  private val RESPONSE_KEYS = listOf("updateUserTOEICPlan")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): UpdateUserTOEICPlanMutation.Data {
    var _updateUserTOEICPlan: UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // obj() wraps ExamDateAdapter so that it starts inside the nested object and returns with
        // the reader past the object's closing brace.
        0 -> _updateUserTOEICPlan =
          ExamDateAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response without "updateUserTOEICPlan" fails here through !!.
    return UpdateUserTOEICPlanMutation.Data(
      updateUserTOEICPlan = _updateUserTOEICPlan!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UpdateUserTOEICPlanMutation.Data
  ) {
    writer.name("updateUserTOEICPlan")
    ExamDateAdapter.obj().toJson(writer, customScalarAdapters, value.updateUserTOEICPlan)
  }
}
