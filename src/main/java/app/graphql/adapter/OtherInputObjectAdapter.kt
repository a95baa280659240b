/*
 * Serializes the SaveWordCardDalvaZaMutation variables as one field named input, whose value
 * StudyRecordsAdapter writes as a nested JSON object.
 */
package app.graphql.adapter

import app.graphql.SaveWordCardDalvaZaMutation
import app.adapter.StudyRecordsAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes the SaveWordCardDalvaZaMutation variables; parsing them from JSON always throws.
 */
object OtherInputObjectAdapter: Adapter<SaveWordCardDalvaZaMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveWordCardDalvaZaMutation {
    // The message marks any attempt to read these variables from a response as an error.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      SaveWordCardDalvaZaMutation) {
    writer.name("input")
    // obj() wraps StudyRecordsAdapter so the value is enclosed in its own object braces after the
    // input name.
    StudyRecordsAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
