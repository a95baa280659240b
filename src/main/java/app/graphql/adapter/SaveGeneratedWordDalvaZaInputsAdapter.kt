/*
 * Serializes the single inputs variable of SaveGeneratedWordDalvaZaMutation into JSON; there is no
 * reading side.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.adapter.SessionSummaryAdapter
import app.graphql.SaveGeneratedWordDalvaZaMutation
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveGeneratedWordDalvaZaInputsAdapter : Adapter<SaveGeneratedWordDalvaZaMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveGeneratedWordDalvaZaMutation {
    // Always throws: this adapter only sends variables and has no response shape to parse.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveGeneratedWordDalvaZaMutation) {
    writer.name("inputs")
    // obj() wraps SessionSummaryAdapter so that inputs is written as a nested JSON object under
    // the inputs key.
    SessionSummaryAdapter.obj().toJson(writer, customScalarAdapters, value.inputs)
  }
}
