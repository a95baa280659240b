package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import app.study.input.SaveGeneratedChapterInput
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes SaveGeneratedChapterInput; reading always throws because this input type is only sent.
 */
object ChapterNameAdapter : Adapter<SaveGeneratedChapterInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveGeneratedChapterInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SaveGeneratedChapterInput,
  ) {
    // Both fields are required strings and are always written, chapterId first.
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
