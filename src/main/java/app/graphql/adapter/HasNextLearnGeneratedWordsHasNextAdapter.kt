/*
 * Maps a JSON object holding a single hasNext Boolean to and from
 * HasNextLearnGeneratedWordsQuery2.HasNextResult.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import app.graphql.HasNextLearnGeneratedWordsQuery2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextLearnGeneratedWordsHasNextAdapter : Adapter<HasNextLearnGeneratedWordsQuery2.HasNextResult> {
  /**
   * Index 0 of this list is the only branch the loop below handles; any other result from
   * selectName ends the loop.
   */
  private val RESPONSE_NAMES = listOf("hasNext")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnGeneratedWordsQuery2.HasNextResult {
    var hasNext: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // BooleanAdapter handles the Boolean; if hasNext never appears, the !! below throws.
        0 -> hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return HasNextLearnGeneratedWordsQuery2.HasNextResult(hasNext = hasNext!!)
  }

  /**
   * Writes just the name and its Boolean value; the surrounding object is not opened or closed
   * here, so the caller must do that.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextLearnGeneratedWordsQuery2.HasNextResult) {
    writer.name("hasNext")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
  }
}
