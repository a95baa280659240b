/*
 * Converts BraviNexStatus to and from a bare JSON string, writing rawValue on output.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.BraviNexStatus
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps BraviNexStatus to and from its raw string form, decoding through safeValueOf.
 */
object SlugScalarAdapter : Adapter<BraviNexStatus> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BraviNexStatus = BraviNexStatus.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BraviNexStatus,
  ) {
    writer.value(value.rawValue)
  }
}
