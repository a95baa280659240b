/*
 * Converts the data of GetFourChoicesStudiedWordsFromBookByDateQuery, a list of
 * StudiedWordsFromBookByDate entries. WordUnionAdapter handles each entry through a buffered
 * object wrapper, in both directions.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Data
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.StudiedWordsFromBookByDate
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object StudiedWordsFromBookByDateAdapter: Adapter<Data> {
  private val FIELD_NAMES: List<String> = listOf(
    "studiedWordsFromBookByDate"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var studiedWordsFromBookByDate: List<StudiedWordsFromBookByDate>? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // obj(true) buffers each element object before handing it to WordUnionAdapter, so the
        // element's fields are available regardless of the order they arrive in; list() applies
        // this to every array element.
        0 -> studiedWordsFromBookByDate = WordUnionAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing studiedWordsFromBookByDate field throws NullPointerException here, while an empty
    // array yields an empty list.
    return Data(
      studiedWordsFromBookByDate = studiedWordsFromBookByDate!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("studiedWordsFromBookByDate")
    WordUnionAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.studiedWordsFromBookByDate)
  }
}
