/*
 * Serializes the variables of GetLearnStockedWordsFromChapterQuery: toJson writes "chapterId" as a
 * string and "limit" as an int, so chapterId "c1" with limit 20 becomes
 * "chapterId":"c1","limit":20. fromJson always throws, so reading this type back from JSON is
 * rejected.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearnStockedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ChapterLimitInputAdapter : Adapter<GetLearnStockedWordsFromChapterQuery> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): GetLearnStockedWordsFromChapterQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearnStockedWordsFromChapterQuery
  ) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("limit")
    IntAdapter.toJson(writer, customScalarAdapters, value.limit)
  }
}
