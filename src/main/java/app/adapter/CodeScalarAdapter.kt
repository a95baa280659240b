package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.BookFeature
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps BookFeature to and from its raw string form, decoding through safeValueOf.
 */
object CodeScalarAdapter : Adapter<BookFeature> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BookFeature = BookFeature.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BookFeature,
  ) {
    writer.value(value.rawValue)
  }
}
