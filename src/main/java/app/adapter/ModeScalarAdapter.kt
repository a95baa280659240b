package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.Proficiency
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps Proficiency to and from its raw string form, decoding through safeValueOf.
 */
object ModeScalarAdapter : Adapter<Proficiency> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Proficiency = Proficiency.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Proficiency,
  ) {
    writer.value(value.rawValue)
  }
}
