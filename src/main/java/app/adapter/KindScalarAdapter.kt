package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.PartOfSpeech
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps PartOfSpeech to and from its raw string form, decoding through safeValueOf.
 */
object KindScalarAdapter : Adapter<PartOfSpeech> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PartOfSpeech = PartOfSpeech.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PartOfSpeech,
  ) {
    writer.value(value.rawValue)
  }
}
