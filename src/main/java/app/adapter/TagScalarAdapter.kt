package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.GeneratedWordOrderBy
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps GeneratedWordOrderBy to and from its raw string form, decoding through safeValueOf.
 */
object TagScalarAdapter : Adapter<GeneratedWordOrderBy> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GeneratedWordOrderBy = GeneratedWordOrderBy.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GeneratedWordOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
