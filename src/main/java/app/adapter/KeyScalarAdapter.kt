package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.AnswerResult
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps AnswerResult to and from its raw string form, decoding through safeValueOf.
 */
object KeyScalarAdapter : Adapter<AnswerResult> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AnswerResult = AnswerResult.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AnswerResult,
  ) {
    writer.value(value.rawValue)
  }
}
