/*
 * Serializes the SaveGeneratedChapterMutation variables under a single input key, delegating the
 * nested object to ChapterNameAdapter.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedChapterMutation
import app.adapter.ChapterNameAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveGeneratedChapterInputObjectAdapter: Adapter<SaveGeneratedChapterMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveGeneratedChapterMutation {
    // Reading the variables back from JSON is rejected with this exception instead of being
    // supported.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      SaveGeneratedChapterMutation) {
    writer.name("input")
    // obj() adds the beginObject and endObject around ChapterNameAdapter's fields, so the input
    // value appears as a JSON object.
    ChapterNameAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
