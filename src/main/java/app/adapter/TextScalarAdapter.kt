/*
 * Converts WordStudyType to and from a bare JSON string; ReviewEventAdapter uses it for studyType.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.WordStudyType
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextScalarAdapter : Adapter<WordStudyType> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WordStudyType = WordStudyType.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WordStudyType,
  ) {
    // Writes the value alone, so the caller writes the field name first.
    writer.value(value.rawValue)
  }
}
