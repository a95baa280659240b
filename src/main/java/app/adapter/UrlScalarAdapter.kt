package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.WordOrderBy
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps WordOrderBy to and from its raw string form, decoding through safeValueOf.
 */
object UrlScalarAdapter : Adapter<WordOrderBy> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WordOrderBy = WordOrderBy.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WordOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
