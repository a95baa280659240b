/*
 * Converts Proficiency to and from a bare JSON string via rawValue and fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.Proficiency
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ModeScalarAdapter : Adapter<Proficiency> {
  /**
   * A null from nextString() fails on the !! before decoding.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Proficiency = Proficiency.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Proficiency,
  ) {
    writer.value(value.rawValue)
  }
}
