/*
 * Converts PartOfSpeech to and from a bare JSON string; WordEntryAdapter relies on it for the
 * partOfSpeech field.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object KindScalarAdapter : Adapter<PartOfSpeech> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PartOfSpeech = PartOfSpeech.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PartOfSpeech,
  ) {
    // Emits only rawValue, so the caller must call writer.name beforehand.
    writer.value(value.rawValue)
  }
}
