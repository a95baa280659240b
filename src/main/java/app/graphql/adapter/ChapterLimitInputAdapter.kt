package app.graphql.adapter

import app.graphql.GetLearnStockedWordsFromChapterQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Writes only the chapterId and limit arguments; this adapter is never used to read.
 */
internal object ChapterLimitInputAdapter : Adapter<GetLearnStockedWordsFromChapterQuery> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): GetLearnStockedWordsFromChapterQuery {
    // Any read through this adapter fails, because the type is only ever written as input.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearnStockedWordsFromChapterQuery
  ) {
    writer.p("chapterId")
    Adapters.a.toJson(writer, customScalarAdapters, value.chapterId)
    writer.p("limit")
    // limit is written with Adapters.b, while chapterId uses Adapters.a.
    Adapters.b.toJson(writer, customScalarAdapters, value.limit)
  }
}
