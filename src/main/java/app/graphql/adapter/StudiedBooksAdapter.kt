/*
 * Reads and writes the data of GetStudiedBookIdsQuery, which holds a single list of book id
 * strings under the name "studiedBookIds".
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.GetStudiedBookIdsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object StudiedBooksAdapter : Adapter<GetStudiedBookIdsQuery.Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetStudiedBookIdsQuery.Data {
    var _studiedBookIds: List<String>? = null
    while (true) {
      // Index 0 is the only match, and any other result from selectName stops the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _studiedBookIds =
            StringAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the list was never read, !! throws, so an absent field is an error. An empty JSON array
    // gives an empty studiedBookIds.
    return GetStudiedBookIdsQuery.Data(
        studiedBookIds = _studiedBookIds!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetStudiedBookIdsQuery.Data,
  ) {
    writer.name("studiedBookIds")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.studiedBookIds)
  }

  private val RESPONSE_NAMES: List<String> = listOf("studiedBookIds")
}
