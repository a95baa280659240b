/*
 * Writes the two variables of HasNextReLearnWordsQuery, bookId as a string and proficiency through
 * ModeScalarAdapter, and refuses to read them back. It serves only the request-building direction,
 * so fromJson fails on any call.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.HasNextReLearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookProficiencyInputAdapter : Adapter<HasNextReLearnWordsQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      HasNextReLearnWordsQuery {
    // Reading is not supported for this type, and any call ends in this exception rather than a
    // partial value.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: HasNextReLearnWordsQuery,
  ) {
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)

    // proficiency goes through the app's own ModeScalarAdapter rather than a built-in Apollo
    // adapter.
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
