/*
 * Maps the data of GetForSchoolBooksQuery. Its only field, forSchoolBooks, is handled as an object
 * by ConnectionWithTypenameAdapter both when parsing and when serializing, and this adapter only
 * locates that field and requires it.
 */
package app.graphql.adapter

import app.graphql.GetForSchoolBooksQuery.Data
import app.graphql.GetForSchoolBooksQuery.ForSchoolBooks
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ForSchoolBooksAdapter: Adapter<Data> {
  private val FIELD_NAMES: List<String> = listOf(
    "forSchoolBooks"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var forSchoolBooks: ForSchoolBooks? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // obj() wraps the nested adapter so that it is entered and left as a JSON object around
        // its own fields.
        0 -> forSchoolBooks = ConnectionWithTypenameAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If forSchoolBooks never appears in the response, the !! throws NullPointerException.
    return Data(
      forSchoolBooks = forSchoolBooks!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("forSchoolBooks")
    ConnectionWithTypenameAdapter.obj().toJson(writer, customScalarAdapters, value.forSchoolBooks)
  }
}
