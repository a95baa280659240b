/*
 * Converts the favoriteBook mutation result between response JSON and Data. fromJson collects the
 * one known field and builds Data, and toJson writes that same field back.
 */
package app.graphql.adapter

import app.graphql.AddFavoriteBookMutation.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps Data, an object with one required boolean, favoriteBook.
 */
object FavoriteBookAdapter: Adapter<Data> {
  private val RESPONSE_NAMES = listOf("favoriteBook")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Data {
    var favoriteBook: Boolean? = null

    // fromJson never calls beginObject, so the caller must have already opened the object. Any
    // selectName result other than 0 ends the loop, leaving favoriteBook null if it never
    // appeared.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> favoriteBook = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The !! throws a NullPointerException when the response lacked favoriteBook.
    return Data(
        favoriteBook = favoriteBook!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      Data) {
    writer.name("favoriteBook")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.favoriteBook)
  }
}
