/*
 * Maps the hasNext object of HasNextLearnWordsQuery2 to and from JSON: a single required Boolean
 * named hasNext, read and written through BooleanAdapter.
 */
package app.graphql.adapter

import app.graphql.HasNextLearnWordsQuery2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextLearnWordsHasNextAdapter : Adapter<HasNextLearnWordsQuery2.HasNextLearnWords> {

  override fun fromJson(
      reader      : JsonReader,
      customScalarAdapters : CustomScalarAdapters
  ) : HasNextLearnWordsQuery2.HasNextLearnWords {
    var hasNext : Boolean? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // BooleanAdapter reads a non-null boolean, so a JSON null here fails inside the adapter
        // rather than at the !! check.
        0    -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If the field was never read, hasNext stays null and !! throws, so the result always carries
    // a real true or false.
    return HasNextLearnWordsQuery2.HasNextLearnWords(
      hasNext = hasNext!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
    value   : HasNextLearnWordsQuery2.HasNextLearnWords
  ) {
    writer.name("hasNext")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
  }

  private val RESPONSE_NAMES = listOf("hasNext")
}
