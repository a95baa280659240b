/*
 * Serializes the variables of RemoveGeneratedChapterMutation as a single id entry; reading is not
 * supported, so fromJson always throws IllegalStateException.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.RemoveGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object RemoveGeneratedChapterMutation_InputAdapter : Adapter<RemoveGeneratedChapterMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RemoveGeneratedChapterMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RemoveGeneratedChapterMutation) {
    // Only the name and value pair is written here; the surrounding braces are the caller's job.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
