package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import f4.list
import f4.obj
import app.study.input.AddGeneratedWordsInput
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes AddGeneratedWordsInput; reading always throws because this input type is only sent, never
 * received.
 */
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
    // obj() wraps each word in its own JSON object and list() emits an array, so an empty words
    // list is written as [].
    WordEntryAdapter.obj().list().toJson(writer,
        customScalarAdapters, value.words)
  }
}
