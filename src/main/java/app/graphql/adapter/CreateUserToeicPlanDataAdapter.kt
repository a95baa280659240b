/*
 * Converts the createUserTOEICPlan mutation's response data between JSON and
 * CreateUserTOEICPlanMutation.Data. ExamDateInfoAdapter, wrapped in obj(), handles the single
 * nested object in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.CreateUserTOEICPlanMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object CreateUserToeicPlanDataAdapter : Adapter<CreateUserTOEICPlanMutation.Data> {
  /**
   * The position of a name in this list is the index selectName returns, so branch 0 in fromJson
   * must stay paired with the first entry.
   */
  private val RESPONSE_NAMES = listOf("createUserTOEICPlan")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateUserTOEICPlanMutation.Data {
    var createUserTOEICPlan: CreateUserTOEICPlanMutation.CreateUserTOEICPlan? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> createUserTOEICPlan = ExamDateInfoAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the field never appeared, or arrived as null, the !! throws a NullPointerException
    // instead of building Data.
    return CreateUserTOEICPlanMutation.Data(
      createUserTOEICPlan = createUserTOEICPlan!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CreateUserTOEICPlanMutation.Data,
  ) {
    writer.name("createUserTOEICPlan")
    ExamDateInfoAdapter.obj().toJson(writer, customScalarAdapters, value.createUserTOEICPlan)
  }
}
