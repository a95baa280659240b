/*
 * Reads and writes BraviNexInfoQuery's Data, whose one required field, braviNexInfo, is handled by
 * MigrationInfoAdapter through the buffering obj(true) wrapper. fromJson loops over field names
 * until selectName returns anything but 0, and toJson writes the same single field.
 */
package app.graphql.adapter

import app.graphql.BraviNexInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object BraviNexInfoAdapter : Adapter<BraviNexInfoQuery.Data> {

  override fun fromJson(
      reader : JsonReader,
      customScalarAdapters : CustomScalarAdapters
  ) : BraviNexInfoQuery.Data {
    var braviNexInfo : BraviNexInfoQuery.BraviNexInfo? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) loads the nested object into memory before MigrationInfoAdapter reads it,
        // instead of reading it straight off the stream.
        0    -> braviNexInfo = MigrationInfoAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // braviNexInfo is required; its absence throws at the !! instead of returning null
    // data.
    return BraviNexInfoQuery.Data(
        braviNexInfo = braviNexInfo!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
      value   : BraviNexInfoQuery.Data
  ) {
    writer.name("braviNexInfo")
    MigrationInfoAdapter.obj(true).toJson(writer, customScalarAdapters, value.braviNexInfo)
  }

  private val RESPONSE_NAMES = listOf("braviNexInfo")
}
