/*
 * Serializes the chapterId and limit variables of GetValteNexRecommendWordsQuery as JSON fields.
 * The opposite direction is rejected.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetValteNexRecommendWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object GetValteNexRecommendWordsChapterInputAdapter : Adapter<GetValteNexRecommendWordsQuery> {
  override public fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetValteNexRecommendWordsQuery {
    // Any call fails with IllegalStateException, so this adapter cannot turn response JSON into a
    // query object.
    error("Input type used in output position")
  }

  override public fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetValteNexRecommendWordsQuery,
  ) {
    // chapterId is written as a string and limit as an integer, inside an object the caller has
    // already begun.
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
    writer.name("limit")
    IntAdapter.toJson(writer, customScalarAdapters, value.limit)
  }
}
