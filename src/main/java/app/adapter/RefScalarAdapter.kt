package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.LearnGeneratedWordsOrderBy
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps LearnGeneratedWordsOrderBy to and from its raw string form, decoding through safeValueOf.
 */
object RefScalarAdapter : Adapter<LearnGeneratedWordsOrderBy> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnGeneratedWordsOrderBy = LearnGeneratedWordsOrderBy.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnGeneratedWordsOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
