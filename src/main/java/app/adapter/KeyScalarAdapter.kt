/*
 * Converts AnswerResult to and from a bare JSON string via rawValue and fromRawValue;
 * ReviewEventAdapter uses it for its answerResult field.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.AnswerResult
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object KeyScalarAdapter : Adapter<AnswerResult> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AnswerResult = AnswerResult.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AnswerResult,
  ) {
    // Writes a value only, no key, so the caller must write the field name first.
    writer.value(value.rawValue)
  }
}
