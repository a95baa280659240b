/*
 * Writes the single bookId variable of GetBookDetailInfoQuery as a JSON string field, and fromJson
 * throws IllegalStateException on every call.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoBookIdInputAdapter : Adapter<GetBookDetailInfoQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetBookDetailInfoQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetBookDetailInfoQuery
  ) {
    // Only the name/value pair is emitted, so the caller must have opened the enclosing object;
    // bookId "b1" yields "bookId":"b1".
    writer.name("bookId")
    StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
  }
}
