package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.LearnWordsOrderBy
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps LearnWordsOrderBy to and from its raw string form, decoding through safeValueOf.
 */
object ValueScalarAdapter : Adapter<LearnWordsOrderBy> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnWordsOrderBy = LearnWordsOrderBy.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnWordsOrderBy,
  ) {
    writer.value(value.rawValue)
  }
}
