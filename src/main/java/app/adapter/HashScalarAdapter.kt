/*
 * Converts Availability to and from a bare JSON string through rawValue and fromRawValue, in both
 * directions.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.Availability
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HashScalarAdapter : Adapter<Availability> {
  /**
   * A JSON null here fails on the !! before fromRawValue is reached.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Availability = Availability.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Availability,
  ) {
    writer.value(value.rawValue)
  }
}
