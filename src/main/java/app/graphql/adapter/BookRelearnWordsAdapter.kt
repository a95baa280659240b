/*
 * Turns the data object of GetBrimeTecRelearnWordsQuery, which holds a book and a list of words,
 * into GetBrimeTecRelearnWordsQuery.Data, and writes it back the same way. Both fields are
 * required, and relearnWords is read and written as a JSON array through list().
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRelearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object BookRelearnWordsAdapter : Adapter<GetBrimeTecRelearnWordsQuery.Data> {
  /**
   * Index 0 selects book and index 1 selects relearnWords in fromJson, so this order and the when
   * branches must match.
   */
  private val RESPONSE_NAMES: List<String> = listOf("book", "relearnWords")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRelearnWordsQuery.Data {
    var book: GetBrimeTecRelearnWordsQuery.Book? = null
    var relearnWords: List<GetBrimeTecRelearnWordsQuery.RelearnWord>? = null

    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> book = GetBrimeTecRelearnWordsNameAdapter.obj().fromJson(reader, customScalarAdapters)
        // list() reads a JSON array whose elements are each read as objects by GetBrimeTecRelearnWordsWordAdapter.
        1 -> relearnWords = GetBrimeTecRelearnWordsWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // relearnWords!! only rejects a missing field; an empty array arrives as an empty list and
    // passes.
    return GetBrimeTecRelearnWordsQuery.Data(
      book = book!!,
      relearnWords = relearnWords!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRelearnWordsQuery.Data) {
    writer.name("book")
    GetBrimeTecRelearnWordsNameAdapter.obj().toJson(writer, customScalarAdapters, value.book)
    writer.name("relearnWords")
    GetBrimeTecRelearnWordsWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.relearnWords)
  }
}
