/*
 * Converts the data of FindOrCreateGeneratedBookMutation to and from JSON, passing the nested book
 * object to FindOrCreateGeneratedBookBookAdapter in both directions. The top level has just one
 * field, so the read loop only collects that object.
 */
package app.graphql.adapter

import app.graphql.FindOrCreateGeneratedBookMutation.FindOrCreateGeneratedBook
import app.graphql.FindOrCreateGeneratedBookMutation.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object FindOrCreateGeneratedBookAdapter: Adapter<Data> {
  private val FIELD_NAMES: List<String> = listOf("findOrCreateGeneratedBook")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var findOrCreateGeneratedBook: FindOrCreateGeneratedBook? = null

    // Fields may arrive in any order. A repeated findOrCreateGeneratedBook key overwrites the
    // earlier parsed value, because each match simply reassigns the variable.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // The nested book is parsed by FindOrCreateGeneratedBookBookAdapter as a plain object without a leading
        // __typename.
        0 -> findOrCreateGeneratedBook = FindOrCreateGeneratedBookBookAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The !! makes the field mandatory: if the response omits it, construction fails with
    // NullPointerException instead of producing a Data with a null book.
    return Data(
      findOrCreateGeneratedBook = findOrCreateGeneratedBook!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("findOrCreateGeneratedBook")
    // The nested book is written through the same unbuffered obj() wrapper used when reading.
    FindOrCreateGeneratedBookBookAdapter.obj().toJson(writer, customScalarAdapters, value.findOrCreateGeneratedBook)
  }
}
