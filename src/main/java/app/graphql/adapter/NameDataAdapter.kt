package app.graphql.adapter

import app.graphql.GetBrimeTecWordsQuery.Book
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps a Book object that holds only a name.
 */
object NameDataAdapter : Adapter<Book> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Book {
    var name: String? = null
    while (true) {
      // Any field other than "name" ends the loop, because selectName returns no matching index
      // for it.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The !! throws if "name" was never read.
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
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }

  private val RESPONSE_NAMES: List<String> = listOf("name")
}
