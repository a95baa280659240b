/*
 * Writes the variables of GetGeneratedWordsByChapterIdQuery, chapterId as a JSON string and then
 * orderBy through the custom TagScalarAdapter. fromJson throws on every call, so this object
 * serves only for sending variables.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetGeneratedWordsByChapterIdQuery
import app.adapter.TagScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetGeneratedWordsByChapterIdChapterOrderInputAdapter : Adapter<GetGeneratedWordsByChapterIdQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetGeneratedWordsByChapterIdQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetGeneratedWordsByChapterIdQuery
  ) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)

    // TagScalarAdapter decides the JSON form of orderBy. No object braces are written here, so the
    // caller wraps both fields.
    writer.name("orderBy")
    TagScalarAdapter.toJson(writer, customScalarAdapters, value.orderBy)
  }
}
