/*
 * Maps the OnPublishedBook fragment, which holds only a required tags array, between JSON and
 * GetGeneratedBookQuery.OnPublishedBook. Each tag object goes through
 * GetGeneratedBookIdNameAdapter via obj() and list().
 */
package app.graphql.adapter

import app.graphql.GetGeneratedBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object TagsAdapter : Adapter<GetGeneratedBookQuery.OnPublishedBook> {
  /**
   * The single index 0 is what routes the tags field to its branch in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("tags")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGeneratedBookQuery.OnPublishedBook {
    var tags: List<GetGeneratedBookQuery.Tag>? = null

    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // An empty tags array gives an empty list; each element is read by GetGeneratedBookIdNameAdapter as an
        // object.
        0 -> tags = GetGeneratedBookIdNameAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // If no tags field was read, !! throws a NullPointerException instead of producing a fragment
    // without a list.
    return GetGeneratedBookQuery.OnPublishedBook(
      tags = tags!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGeneratedBookQuery.OnPublishedBook) {
    writer.name("tags")
    // The array is written in the list's own order, one object per tag.
    GetGeneratedBookIdNameAdapter.obj().list().toJson(writer, customScalarAdapters, value.tags)
  }
}
