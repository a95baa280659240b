/*
 * Maps the Data root of HasNextLearnWordsQuery2, whose one field hasNextLearnWords is a nested
 * object. The object is written through the same adapter that reads it, and obj() adds the nested
 * object's own braces in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.HasNextLearnWordsQuery2.Data
import app.graphql.HasNextLearnWordsQuery2.HasNextLearnWords
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextLearnWordsDataAdapter : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var hasNextLearnWords: HasNextLearnWords? = null
    // Any selectName result other than 0 ends the loop, and a repeated hasNextLearnWords key
    // overwrites the value parsed earlier.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The nested object is read through HasNextLearnWordsHasNextAdapter.
        0 -> hasNextLearnWords = HasNextLearnWordsHasNextAdapter.obj().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // If the key never appeared, the variable is still null and !! throws NullPointerException.
    return Data(
      hasNextLearnWords = hasNextLearnWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Data
  ) {
    writer.name("hasNextLearnWords")
    HasNextLearnWordsHasNextAdapter.obj().toJson(writer, customScalarAdapters, value.hasNextLearnWords)
  }

  private val RESPONSE_NAMES: List<String> = listOf("hasNextLearnWords")
}
