/*
 * Reads and writes the single field of the SaveForceChangeUserSubscriptionStatusMutation response.
 * The nested object is delegated to StatusAdapter through obj(), which enters and leaves that JSON
 * object around it.
 */
package app.graphql.adapter

import app.graphql.SaveForceChangeUserSubscriptionStatusMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ForceChangeSubscriptionStatusAdapter : Adapter<SaveForceChangeUserSubscriptionStatusMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("forceChangeUserSubscriptionStatus")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveForceChangeUserSubscriptionStatusMutation.Data {
    var forceChangeUserSubscriptionStatus: SaveForceChangeUserSubscriptionStatusMutation.ForceChangeUserSubscriptionStatus? = null

    loop@ while(true) {
      // Index 0 is forceChangeUserSubscriptionStatus, and any other result, including the end of
      // the object, leaves the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> forceChangeUserSubscriptionStatus = StatusAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // If the response lacked the field, !! throws a NullPointerException rather than returning
    // Data with a null status.
    return SaveForceChangeUserSubscriptionStatusMutation.Data(
      forceChangeUserSubscriptionStatus = forceChangeUserSubscriptionStatus!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveForceChangeUserSubscriptionStatusMutation.Data) {
    // Only the name and value are written; the surrounding braces come from the caller of this
    // adapter.
    writer.name("forceChangeUserSubscriptionStatus")
    StatusAdapter.obj().toJson(writer, customScalarAdapters, value.forceChangeUserSubscriptionStatus)
  }
}
