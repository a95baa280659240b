/*
 * Converts GetBrimeTecWordsQuery's Data, made of a book object and a learnWords list, between JSON
 * and Kotlin. fromJson fills each field as its index comes up, reading the book with
 * NameDataAdapter and each list element with GetBrimeTecWordsWordAdapter, and then requires both
 * fields. toJson writes them back in the order book, learnWords.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

/**
 * Response parser for [GetBrimeTecWordsQuery]
 */
object LearnWordsResponseAdapter : Adapter<GetBrimeTecWordsQuery.Data> {

  override fun fromJson(reader : JsonReader, customScalarAdapters : CustomScalarAdapters) : GetBrimeTecWordsQuery.Data {
    var book : GetBrimeTecWordsQuery.Book? = null
    var learnWords : List<GetBrimeTecWordsQuery.LearnWord>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0    -> book = NameDataAdapter.obj().fromJson(reader, customScalarAdapters)
        // list() reads a JSON array and applies the wrapped object adapter to each element; an
        // empty array gives an empty list, which passes the !! check.
        1    -> learnWords = GetBrimeTecWordsWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return GetBrimeTecWordsQuery.Data(
        book = book!!, learnWords = learnWords!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
    value   : GetBrimeTecWordsQuery.Data
  ) {
    writer.name("book")
    NameDataAdapter.obj().toJson(writer, customScalarAdapters, value.book)

    writer.name("learnWords")
    GetBrimeTecWordsWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.learnWords)
  }

  private val RESPONSE_NAMES = listOf("book", "learnWords")
}
