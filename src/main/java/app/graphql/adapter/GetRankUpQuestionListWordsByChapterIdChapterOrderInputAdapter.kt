/*
 * Serializes the chapterId and orderBy variables of GetRankUpQuestionListWordsByChapterIdQuery
 * into JSON; reading them back is not supported.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.adapter.UrlScalarAdapter
import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetRankUpQuestionListWordsByChapterIdChapterOrderInputAdapter : Adapter<GetRankUpQuestionListWordsByChapterIdQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRankUpQuestionListWordsByChapterIdQuery {
    // These variables are only ever sent, so parsing them from a response is treated as a
    // programming error and always throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRankUpQuestionListWordsByChapterIdQuery) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("orderBy")
    // orderBy is written through UrlScalarAdapter, so its JSON form is whatever that adapter
    // produces for the value.
    UrlScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
  }
}
