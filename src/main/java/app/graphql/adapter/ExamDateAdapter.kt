package app.graphql.adapter

import app.graphql.UpdateUserTOEICPlanMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps the id and examDate strings of the updated plan.
 */
internal object ExamDateAdapter :
  Adapter<UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan> {
  private val RESPONSE_KEYS = listOf("id", "examDate")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): UpdateUserTOEICPlanMutation.UpdateUserTOEICPlan {
    var _id: String? = null
    var _examDate: String? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _id = Adapters.a.fromJson(reader, customScalarAdapters)
        // examDate is kept as a raw string and is not parsed into a date type.
        1 -> _examDate = Adapters.a.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both "id" and "examDate" are required; a missing one throws here.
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
    writer.p("id")
    Adapters.a.toJson(writer, customScalarAdapters, value.id)
    writer.p("examDate")
    Adapters.a.toJson(writer, customScalarAdapters, value.examDate)
  }
}
