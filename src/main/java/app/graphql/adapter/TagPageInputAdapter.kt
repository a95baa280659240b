/*
 * Serializes the variables of BooksByTagIdQuery to JSON; the type is input-only, so reading it
 * back is rejected.
 */
package app.graphql.adapter

import app.graphql.BooksByTagIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

object TagPageInputAdapter : Adapter<BooksByTagIdQuery> {
  /**
   * error() throws IllegalStateException, so any attempt to parse this type from a response fails
   * at once.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BooksByTagIdQuery = error("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BooksByTagIdQuery
  ) {
    writer.name("tagID")
    StringAdapter.toJson(writer, customScalarAdapters, value.tagID)
    writer.name("first")
    IntAdapter.toJson(writer, customScalarAdapters, value.first)
    // With Optional.Absent the "after" key is left out entirely. With Present it is written, and
    // Present(null) writes an explicit JSON null through NullableStringAdapter.present().
    if (value.after is Optional.Present) {
      writer.name("after")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
    }
  }
}
