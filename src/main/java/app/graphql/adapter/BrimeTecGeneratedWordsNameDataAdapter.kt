/*
 * Converts a Book to and from JSON through its single required name field: fromJson keeps reading
 * name until selectName reports a key outside RESPONSE_NAMES, and toJson writes that same key, so
 * what one writes the other can read back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.BrimeTecGeneratedWordsQuery.Book
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BrimeTecGeneratedWordsNameDataAdapter : Adapter<Book> {
  /**
   * Position 0 here must match both the branch in fromJson and the key written in toJson.
   */
  private val RESPONSE_NAMES =
    listOf(
      "name",
    )

  /**
   * Reads the one "name" field; any other index ends the loop.
   */
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): Book {
    var name: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          name = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // A missing name throws rather than producing an empty Book.
    return Book(
      name = name!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Book,
  ) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
