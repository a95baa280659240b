/*
 * Reads and writes the top-level data of the books-by-tag query. Its single required field,
 * booksByTagId, is delegated to BooksByTagIdConnectionAdapter, and the obj(false) wrapper supplies
 * the braces of that nested object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.graphql.BooksByTagIdQuery

object BooksByTagAdapter : Adapter<BooksByTagIdQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
   "booksByTagId"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      BooksByTagIdQuery.Data {
    var _booksByTagId: BooksByTagIdQuery.BooksByTagId? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _booksByTagId = BooksByTagIdConnectionAdapter.obj(false).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A response without booksByTagId, or with it set to null, leaves the slot empty, so the !!
    // throws instead of returning partial data.
    return BooksByTagIdQuery.Data(_booksByTagId!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: BooksByTagIdQuery.Data
  ) {
    writer.name("booksByTagId")
    BooksByTagIdConnectionAdapter.obj(false).toJson(writer, customScalarAdapters, value.booksByTagId)
  }
}
