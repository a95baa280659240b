/*
 * Serializes the variables of SaveAudioPlayerRecordMutation as a single input field whose object
 * is written by AudioPlaybackAdapter. Reading this type from JSON throws.
 */
package app.graphql.adapter

import app.adapter.AudioPlaybackAdapter
import app.graphql.SaveAudioPlayerRecordMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object InputVariableAdapter : Adapter<SaveAudioPlayerRecordMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveAudioPlayerRecordMutation = error("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: SaveAudioPlayerRecordMutation) {
    writer.name("input")
    // obj() wraps the nested value in its own JSON object under the input name.
    AudioPlaybackAdapter.obj().toJson(writer, customScalarAdapters,
        value.input)
  }
}
