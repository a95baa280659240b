/*
 * Converts the has-next-relearn-words query's response data to and from its Data object, whose one
 * field is a nested object handled by HasNextReLearnWordsHasNextAdapter. Reading loops over field
 * names until one falls outside RESPONSE_NAMES and then builds Data. Writing emits the single
 * field name and hands the value to the nested adapter.
 */
package app.graphql.adapter

import app.graphql.HasNextReLearnWordsQuery.HasNextRelearnWords
import app.graphql.HasNextReLearnWordsQuery.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.graphql.HasNextReLearnWordsQuery

object HasNextReLearnWordsDataAdapter : Adapter<Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
        "hasNextRelearnWords"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var hasNextRelearnWords: HasNextRelearnWords? = null
    while (true) {
      // Index 0 is the only match; any other index ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() delegates the nested object's fields to HasNextReLearnWordsHasNextAdapter.
        0 -> hasNextRelearnWords = HasNextReLearnWordsHasNextAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the field never appeared, the !! throws NullPointerException, because Data needs a
    // non-null value.
    return Data(
        hasNextRelearnWords = hasNextRelearnWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data
  ) {
    writer.name("hasNextRelearnWords")
    HasNextReLearnWordsHasNextAdapter.obj().toJson(writer, customScalarAdapters,
        value.hasNextRelearnWords)
  }
}
