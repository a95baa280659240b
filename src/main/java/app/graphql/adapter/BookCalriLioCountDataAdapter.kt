/*
 * Converts BookCalriLioCountQuery's Data to and from JSON. Its only field, bookInterface, goes to
 * BookCalriLioCountBookUnionAdapter in both directions, using the buffering form of obj() for both
 * reading and writing.
 */
package app.graphql.adapter

import app.graphql.BookCalriLioCountQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Response parser for [BookCalriLioCountQuery]
 */
object BookCalriLioCountDataAdapter : Adapter<BookCalriLioCountQuery.Data> {

  /**
   * Entry point for BookCalriLioCountQuery data.
   */
  override fun fromJson(reader : JsonReader, customScalarAdapters : CustomScalarAdapters) : BookCalriLioCountQuery.Data {
    var bookInterface : BookCalriLioCountQuery.BookInterface? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the object, which BookCalriLioCountBookUnionAdapter needs because it calls rewind
        // several times.
        0    -> bookInterface = BookCalriLioCountBookUnionAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response without bookInterface leaves the variable null, so !! throws instead of building
    // Data.
    return BookCalriLioCountQuery.Data(bookInterface = bookInterface!!)
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
      value   : BookCalriLioCountQuery.Data
  ) {
    // Only the name and value pair is written here; the enclosing braces come from whatever opens
    // this object, so toJson has to run inside an open JSON object.
    writer.name("bookInterface")
    BookCalriLioCountBookUnionAdapter.obj(true).toJson(writer, customScalarAdapters, value.bookInterface)
  }

  private val RESPONSE_NAMES = listOf("bookInterface")
}
