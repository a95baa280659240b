/*
 * Turns an AudioPlayerRecordInput into GraphQL JSON fields: audioResourceId and playingDurationMs
 * are always written, and beginUnixMs, begin, endUnixMs and end only when their Optional is
 * Present. The fields go out through writer.name with no beginObject, so the caller must already
 * have opened the enclosing object. Reading is refused because this input is only sent.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import app.study.input.AudioPlayerRecordInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioPlaybackAdapter : Adapter<AudioPlayerRecordInput> {
  /**
   * Throws at once instead of parsing, so any attempt to read this type from a response fails.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioPlayerRecordInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AudioPlayerRecordInput,
  ) {
    writer.name("audioResourceId")
    StringAdapter.toJson(writer, customScalarAdapters, value.audioResourceId)
    // An Absent field writes neither key nor value; Present(null) still writes the key, and
    // nullable() emits JSON null for it.
    if (value.beginUnixMs is Optional.Present) {
      writer.name("beginUnixMs")
      LongAdapter.nullable().present().toJson(writer, customScalarAdapters,
          value.beginUnixMs)
    }
    if (value.begin is Optional.Present) {
      writer.name("begin")
      StringAdapter.nullable().present().toJson(writer, customScalarAdapters,
          value.begin)
    }
    if (value.endUnixMs is Optional.Present) {
      writer.name("endUnixMs")
      LongAdapter.nullable().present().toJson(writer, customScalarAdapters,
          value.endUnixMs)
    }
    if (value.end is Optional.Present) {
      writer.name("end")
      StringAdapter.nullable().present().toJson(writer, customScalarAdapters,
          value.end)
    }
    writer.name("playingDurationMs")
    LongAdapter.toJson(writer, customScalarAdapters, value.playingDurationMs)
  }
}
