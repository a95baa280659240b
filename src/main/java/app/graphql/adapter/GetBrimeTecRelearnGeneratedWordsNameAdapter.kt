/*
 * Maps the book object of the relearn generated words query, which holds a single required name
 * string. fromJson reads it and toJson writes it back under the same key.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBrimeTecRelearnGeneratedWordsNameAdapter : Adapter<GetBrimeTecRelearnGeneratedWordsQuery.Book> {
  private val RESPONSE_KEYS = listOf("name")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRelearnGeneratedWordsQuery.Book {
    var _name: String? = null
    while (true) {
      // Any index other than 0 ends the loop. A repeated name key overwrites the earlier value.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // name!! throws NullPointerException when the name key is missing or null.
    return GetBrimeTecRelearnGeneratedWordsQuery.Book(
      name = _name!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetBrimeTecRelearnGeneratedWordsQuery.Book
  ) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
