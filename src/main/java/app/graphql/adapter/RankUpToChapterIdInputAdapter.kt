/*
 * Writes the chapterID variable of RankUpToMutation as one JSON string field, and reading through
 * this adapter always fails.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.RankUpToMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RankUpToChapterIdInputAdapter : Adapter<RankUpToMutation> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): RankUpToMutation {
    // Decoding is not supported, and every call throws IllegalStateException.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RankUpToMutation,
  ) {
    // The key and the property use the same spelling, including the capitalised ID.
    writer.name("chapterID")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterID)
  }
}
