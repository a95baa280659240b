/*
 * Converts a HasNextLearnWords object, which carries one required Boolean named hasNext, between
 * JSON and HasNextLearnWordsQuery.HasNextLearnWords.
 */
package app.graphql.adapter

import app.graphql.HasNextLearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesHasNextLearnWordsHasNextAdapter : Adapter<HasNextLearnWordsQuery.HasNextLearnWords> {
  private val RESPONSE_NAMES: List<String> = listOf("hasNext")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnWordsQuery.HasNextLearnWords {
    var hasNext: Boolean? = null

    // Reading continues until selectName returns anything other than 0, so hasNext is picked up
    // wherever it appears before the loop ends.
    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // A missing hasNext makes !! throw, while a JSON false is kept as false and is not treated as
    // absent.
    return HasNextLearnWordsQuery.HasNextLearnWords(
      hasNext = hasNext!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextLearnWordsQuery.HasNextLearnWords) {
    writer.name("hasNext")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
  }
}
