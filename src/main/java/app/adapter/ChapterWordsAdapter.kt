/*
 * Writes an AddGeneratedWordsInput as chapterId plus a words array, into an object the caller has
 * opened; reading always throws IllegalStateException.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.study.input.AddGeneratedWordsInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterWordsAdapter : Adapter<AddGeneratedWordsInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddGeneratedWordsInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AddGeneratedWordsInput,
  ) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("words")
    // obj() wraps each element's WordEntryAdapter fields in their own JSON object and list() puts
    // those objects in an array in list order; an empty list gives [].
    WordEntryAdapter.obj().list().toJson(writer,
        customScalarAdapters, value.words)
  }
}
