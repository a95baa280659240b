package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.Availability
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps Availability to and from its raw string form, decoding through safeValueOf.
 */
object HashScalarAdapter : Adapter<Availability> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Availability = Availability.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Availability,
  ) {
    writer.value(value.rawValue)
  }
}
