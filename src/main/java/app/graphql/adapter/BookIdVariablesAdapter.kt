/*
 * Writes the variables of RemoveFavoriteBookMutation as JSON. It only serializes, and fromJson
 * always throws IllegalStateException because these values are sent and never parsed.
 */
package app.graphql.adapter

import app.graphql.RemoveFavoriteBookMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookIdVariablesAdapter: Adapter<RemoveFavoriteBookMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RemoveFavoriteBookMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RemoveFavoriteBookMutation) {
    // Only a name and a value are written, with no beginObject, so the caller must already have
    // opened the enclosing variables object.
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
  }
}
