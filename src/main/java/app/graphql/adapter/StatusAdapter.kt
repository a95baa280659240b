/*
 * Reads and writes the ForceChangeUserSubscriptionStatus result of the mutation that forces a
 * user's subscription status, whose single required field is status. Both directions pass status
 * through IdScalarAdapter, so any change to that adapter changes the status format on read and
 * write alike.
 */
package app.graphql.adapter

import app.graphql.SaveForceChangeUserSubscriptionStatusMutation.ForceChangeUserSubscriptionStatus
import app.study.input.SubscriptionStatus
import app.adapter.IdScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object StatusAdapter : Adapter<ForceChangeUserSubscriptionStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ForceChangeUserSubscriptionStatus {
    var status: SubscriptionStatus? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> status = IdScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing status makes !! throw NullPointerException rather than producing an object with no
    // status.
    return ForceChangeUserSubscriptionStatus(
      status = status!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: ForceChangeUserSubscriptionStatus) {
    writer.name("status")
    IdScalarAdapter.toJson(writer, customScalarAdapters, value.status)
  }

  private val RESPONSE_NAMES = listOf("status")
}
