package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.BookType
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps BookType to and from its raw string form, decoding through safeValueOf.
 */
object NameScalarAdapter : Adapter<BookType> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BookType = BookType.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BookType,
  ) {
    writer.value(value.rawValue)
  }
}
