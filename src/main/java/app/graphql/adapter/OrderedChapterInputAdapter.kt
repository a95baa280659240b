/*
 * Writes the chapterId and orderBy variables of WordsByChapterQuery, the first as a JSON string
 * and the second through UrlScalarAdapter. Decoding throws IllegalStateException on every call.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.WordsByChapterQuery
import app.adapter.UrlScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object OrderedChapterInputAdapter : Adapter<WordsByChapterQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WordsByChapterQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WordsByChapterQuery
  ) {
    // Fields go out in this order with no surrounding braces, so the caller must have opened the
    // object. UrlScalarAdapter decides how orderBy is written.
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)

    writer.name("orderBy")
    UrlScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
  }
}
