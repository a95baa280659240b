/*
 * Converts the hasNext object of the relearn-words query between response JSON and
 * HasNextRelearnWords, reading and writing one boolean field.
 */
package app.graphql.adapter

import app.graphql.HasNextRelearnWordsQuery.HasNextRelearnWords
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetFourChoicesHasNextRelearnWordsHasNextAdapter: Adapter<HasNextRelearnWords> {
  private val RESPONSE_NAMES = listOf("hasNext")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      HasNextRelearnWords {
    var hasNext: Boolean? = null

    // selectName gives 0 only for hasNext, and every other result stops the scan. For example,
    // {"hasNext": true} yields 0 and then a non-zero end result.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If hasNext never matched, the variable is still null and !! throws rather than building a
    // partial object.
    return HasNextRelearnWords(
        hasNext = hasNext!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      HasNextRelearnWords) {
    writer.name("hasNext")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
  }
}
