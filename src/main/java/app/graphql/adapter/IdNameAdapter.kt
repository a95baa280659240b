/*
 * Converts a GetTagsQuery BookTag object with "id" and "name" strings to and from JSON. It is
 * declared public rather than internal, so it is visible outside the module.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetTagsQuery.BookTag
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IdNameAdapter : Adapter<BookTag> {
  private val RESPONSE_KEYS = listOf("id", "name")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): BookTag {
    var _id: String? = null
    var _name: String? = null

    // Key order in the input does not matter: {"name":"Go","id":"7"} fills _name first and then
    // _id, and both branches still match.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing "id" or "name" fails here through !!.
    return BookTag(
      id = _id!!,
      name = _name!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookTag
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
