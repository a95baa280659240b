/*
 * Reads and writes a tag entry of the WordItems result, made of an id and a name.
 * SearchBooksBookAdapter uses it for each element of a book's tags array.
 */
package app.graphql.adapter

import app.graphql.WordItems
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SearchBooksNamedItemAdapter : Adapter<WordItems.WordItem> {
  private val RESPONSE_NAMES: List<String> = listOf("id", "name")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WordItems.WordItem {
    var id: String? = null
    var name: String? = null
    // selectName gives 0 for id and 1 for name, and any other result ends the loop; a repeated
    // field keeps its last value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required and are passed by position, id first; a tag missing either one
    // throws a NullPointerException.
    return WordItems.WordItem(id!!, name!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: WordItems.WordItem,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
