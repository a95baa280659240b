package app.graphql.adapter

import apollo.Adapter
import apollo.Adapters
import apollo.CustomScalarAdapters
import app.adapter.SessionSummaryAdapter
import app.graphql.SaveGeneratedWordDalvaZaMutation
import json.JsonReader
import json.JsonWriter

/**
 * Writes the mutation's single inputs variable as a nested object; it is never parsed.
 */
object InputsAdapter3 : Adapter<SaveGeneratedWordDalvaZaMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveGeneratedWordDalvaZaMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveGeneratedWordDalvaZaMutation) {
    writer.name("inputs")
    // Adapters.obj wraps SessionSummaryAdapter so the inputs appear as a JSON object under the
    // inputs name.
    Adapters.obj(SessionSummaryAdapter).toJson(writer, customScalarAdapters, value.inputs)
  }
}
