/*
 * Reads and writes the data of GetFavoriteBookIdsQuery, a single list of book id strings. fromJson
 * scans the response object field by field, and toJson writes the list back under the same name.
 */
package app.graphql.adapter

import app.graphql.GetFavoriteBookIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object FavoriteBookIdsAdapter: Adapter<GetFavoriteBookIdsQuery.Data> {
  private val FIELD_NAMES: List<String> = listOf(
    "favoriteBookIds"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFavoriteBookIdsQuery.Data {
    var favoriteBookIds: List<String>? = null

    // selectName returns the index of the next name found in FIELD_NAMES; any other result ends
    // the loop, so the object is read until no listed field remains.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> favoriteBookIds = StringAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response without favoriteBookIds leaves the variable null, and the !! throws
    // NullPointerException; an empty JSON array is accepted and yields an empty list.
    return GetFavoriteBookIdsQuery.Data(
      favoriteBookIds = favoriteBookIds!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFavoriteBookIdsQuery.Data) {
    writer.name("favoriteBookIds")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.favoriteBookIds)
  }
}
