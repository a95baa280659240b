/*
 * Converts the Book selection of GetBrimeTecRecommendWordsQuery, which holds only a name string,
 * between JSON and the Book class.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendWordsQuery.Book
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NameAdapter: Adapter<Book> {
  private val FIELD_NAMES: List<String> = listOf(
    "name"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Book {
    var name: String? = null

    // The loop keeps only "name" and stops when selectName returns any other result; a repeated
    // key keeps the last value read.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Without a name field, the !! throws NullPointerException, so a Book is never built with a
    // null name.
    return Book(
      name = name!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Book) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
