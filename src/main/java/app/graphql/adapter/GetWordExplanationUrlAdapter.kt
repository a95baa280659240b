/*
 * Handles the Weblio fragment of a word explanation, which carries a single url field. fromJson
 * requires that field and toJson writes it back.
 */
package app.graphql.adapter

import app.graphql.GetWordExplanationQuery.OnWordExplanationWeblio
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetWordExplanationUrlAdapter: Adapter<OnWordExplanationWeblio> {
  private val RESPONSE_NAMES = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnWordExplanationWeblio {
    var url: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If url never appeared, url!! throws NullPointerException rather than returning an object
    // with no link.
    return OnWordExplanationWeblio(
        url = url!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      OnWordExplanationWeblio) {
    // Only the name and value are written here, so the caller must have opened the enclosing
    // object.
    writer.name("url")
    StringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
