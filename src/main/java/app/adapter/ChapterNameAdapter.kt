/*
 * Writes a SaveGeneratedChapterInput as its two string fields, chapterId then name, into an object
 * the caller has already opened; reading throws IllegalStateException because this type only
 * travels outward.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import app.study.input.SaveGeneratedChapterInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterNameAdapter : Adapter<SaveGeneratedChapterInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveGeneratedChapterInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveGeneratedChapterInput,
  ) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    // StringAdapter takes a non-null String, so both keys are written on every call and neither
    // can be left out.
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
