/*
 * Writes one AddGeneratedWordInput as english, japanese and partOfSpeech fields;
 * ChapterWordsAdapter wraps each call in obj(), which opens and closes the object around these
 * fields. Reading always throws IllegalStateException.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import app.study.input.AddGeneratedWordInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordEntryAdapter : Adapter<AddGeneratedWordInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddGeneratedWordInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AddGeneratedWordInput,
  ) {
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("partOfSpeech")
    // KindScalarAdapter writes the PartOfSpeech as its rawValue string under this key.
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
  }
}
