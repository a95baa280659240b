/*
 * Decodes a union-typed entry of GetFourChoicesStudiedWordsFromBookByDateQuery by first reading
 * its __typename. It then rewinds and re-reads the same object with the fragment adapter of each
 * type that matches. A typename matching neither Word nor GeneratedWord gives a value with both
 * fragments null. toJson writes __typename and then the fields of each non-null fragment into the
 * same object.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.OnGeneratedWord
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.OnWord
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.StudiedWordsFromBookByDate
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object WordUnionAdapter : Adapter<StudiedWordsFromBookByDate> {

  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      StudiedWordsFromBookByDate {
    var onWord: OnWord? = null
    var onGeneratedWord: OnGeneratedWord? = null
    var typename: String? = null
    // This first pass looks only for __typename. Every other name is skipped, so the reader
    // reaches the end of the object before any fragment is read.
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without a typename neither fragment can be chosen, so decoding stops here instead of
    // returning an empty union.
    if (typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    // Each matching fragment re-reads the same object from the start
    if (possibleTypes("Word").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      // The first pass skipped the fragment's fields, so the reader goes back to the start of the
      // object before the Word adapter reads them.
      reader.rewind()
      onWord = GetFourChoicesStudiedWordsFromBookByDateOnWordAdapter.fromJson(reader, customScalarAdapters)
    }
    // For typename "GeneratedWord" the Word check above is false and only this branch runs,
    // leaving onWord null.
    if (possibleTypes("GeneratedWord").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onGeneratedWord = GetFourChoicesStudiedWordsFromBookByDateOnGeneratedWordAdapter.fromJson(reader,
          customScalarAdapters)
    }

    return StudiedWordsFromBookByDate(
      __typename = typename,
      onWord = onWord,
      onGeneratedWord = onGeneratedWord
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: StudiedWordsFromBookByDate
  ) {
    // The fragment adapters below write their fields straight into this object after __typename,
    // without opening a nested one. A null fragment writes nothing.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    if (value.onWord != null) {
      GetFourChoicesStudiedWordsFromBookByDateOnWordAdapter.toJson(writer, customScalarAdapters, value.onWord)
    }

    if (value.onGeneratedWord != null) {
      GetFourChoicesStudiedWordsFromBookByDateOnGeneratedWordAdapter.toJson(writer, customScalarAdapters, value.onGeneratedWord)
    }
  }
}
