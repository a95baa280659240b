/*
 * Reads and writes the Book object of GetBrimeTecWordsQuery, which holds one required name string.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetBrimeTecWordsQuery.Book
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NameDataAdapter : Adapter<Book> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Book {
    var name: String? = null
    // Any selectName result other than 0 ends the loop, and if name repeats the last value read
    // wins.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing name leaves the variable null, and !! then throws NullPointerException, so
    // decoding fails instead of returning a Book without a name.
    return Book(
      name = name!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Book
  ) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }

  private val RESPONSE_NAMES: List<String> = listOf("name")
}
