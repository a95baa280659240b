/*
 * Writes the bookId and name variables of AddGeneratedChapterMutation as two JSON string fields,
 * in that order, and refuses decoding with IllegalStateException.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.AddGeneratedChapterMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookInputAdapter : Adapter<AddGeneratedChapterMutation> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddGeneratedChapterMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AddGeneratedChapterMutation
  ) {
    // Only name/value pairs are emitted, so the caller supplies the surrounding object; bookId
    // "b1" and name "Intro" add "bookId":"b1","name":"Intro".
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)

    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
