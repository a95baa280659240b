package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.WordStudyType
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps WordStudyType to and from its raw string form, decoding through safeValueOf.
 */
object TextScalarAdapter : Adapter<WordStudyType> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WordStudyType = WordStudyType.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WordStudyType,
  ) {
    writer.value(value.rawValue)
  }
}
