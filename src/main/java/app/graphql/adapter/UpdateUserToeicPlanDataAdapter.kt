package app.graphql.adapter

import app.graphql.UpdateUserTOEICPlanMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes the data object of UpdateUserTOEICPlanMutation; the one nested field is handled
 * by ExamDateAdapter.
 */
internal object UpdateUserToeicPlanDataAdapter :
  Adapter<UpdateUserTOEICPlanMutation.Data> {
  private val RESPONSE_KEYS = listOf("updateUserTOEICPlan")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): UpdateUserTOEICPlanMutation.Data {
    var _updateUserTOEICPlan: UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan? = null

    while (true) {
      // s1 gives the index of the next key in RESPONSE_KEYS; any other result ends the loop.
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _updateUserTOEICPlan =
          Adapters.d(
            ExamDateAdapter
          ).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response without "updateUserTOEICPlan" fails here with a NullPointerException.
    return UpdateUserTOEICPlanMutation.Data(
      updateUserTOEICPlan = _updateUserTOEICPlan!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UpdateUserTOEICPlanMutation.Data
  ) {
    writer.p("updateUserTOEICPlan")
    Adapters.d(
      ExamDateAdapter
    ).toJson(writer, customScalarAdapters, value.updateUserTOEICPlan)
  }
}
