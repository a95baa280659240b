/*
 * Converts the single-field HasNextRelearnWords object, a required hasNext flag, between JSON and
 * the model.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.graphql.HasNextReLearnWordsQuery
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HasNextReLearnWordsHasNextAdapter : Adapter<HasNextReLearnWordsQuery.HasNextRelearnWords> {
  private val FIELD_NAMES = listOf("hasNext")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextReLearnWordsQuery.HasNextRelearnWords {
    var _hasNext: Boolean? = null
    // Any selectName result other than 0 ends the loop, so hasNext is the only value stored.
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _hasNext = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If hasNext never appeared, the !! throws NullPointerException instead of defaulting to
    // false.
    return HasNextReLearnWordsQuery.HasNextRelearnWords(
      hasNext = _hasNext!!
    )
  }

  /**
   * This writes only the name/value pair, so the enclosing JSON object must already be open when
   * it is called.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextReLearnWordsQuery.HasNextRelearnWords) {
    writer.name("hasNext")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNext)
  }
}
