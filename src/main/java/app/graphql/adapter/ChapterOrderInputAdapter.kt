/*
 * Serializes the variables of GetQuestionListWordsByChapterIdQuery: chapterId as a string and
 * orderBy through UrlScalarAdapter. fromJson always throws because this is an input type.
 */
package app.graphql.adapter

import app.adapter.UrlScalarAdapter
import app.graphql.GetQuestionListWordsByChapterIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterOrderInputAdapter : Adapter<GetQuestionListWordsByChapterIdQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetQuestionListWordsByChapterIdQuery = error("Input type used in output position")

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: GetQuestionListWordsByChapterIdQuery) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    // orderBy goes through UrlScalarAdapter rather than a built-in adapter, so its JSON form is
    // whatever that adapter writes.
    writer.name("orderBy")
    UrlScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
  }
}
