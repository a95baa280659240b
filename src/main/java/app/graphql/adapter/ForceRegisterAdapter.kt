/*
 * Reads and writes the data object of RegisterForFreeTrialMutation, whose single field
 * forceRegisterForFreeTrial is a nested object handled by TrialStatusAdapter wrapped in obj().
 * fromJson and toJson use the same wrapper, so the shape that is read matches the shape that is
 * written.
 */
package app.graphql.adapter

import app.graphql.RegisterForFreeTrialMutation.ForceRegisterForFreeTrial
import app.graphql.RegisterForFreeTrialMutation.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ForceRegisterAdapter : Adapter<Data> {

  private val FIELD_NAMES: List<String> = listOf(
    "forceRegisterForFreeTrial"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var forceRegisterForFreeTrial: ForceRegisterForFreeTrial? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // The nested object is parsed by TrialStatusAdapter through obj().
        0 -> forceRegisterForFreeTrial = TrialStatusAdapter.obj()
          .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If the key never appeared, the variable is still null and the !! throws a
    // NullPointerException instead of building Data; a repeated key keeps the last value read.
    return Data(
      forceRegisterForFreeTrial = forceRegisterForFreeTrial!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("forceRegisterForFreeTrial")
    TrialStatusAdapter.obj().toJson(writer, customScalarAdapters, value.forceRegisterForFreeTrial)
  }
}
