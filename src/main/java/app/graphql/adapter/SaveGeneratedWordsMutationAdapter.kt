/*
 * Converts SaveGeneratedWordsMutation.Data, which carries a single saveGeneratedWords object, to
 * and from JSON. Decoding delegates the nested object to SaveGeneratedWordsWordsAdapter and keeps
 * the last value seen for the key. Encoding writes the key and hands the value back to that
 * adapter.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedWordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveGeneratedWordsMutationAdapter : Adapter<SaveGeneratedWordsMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("saveGeneratedWords")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SaveGeneratedWordsMutation.Data {
    var saveGeneratedWords: SaveGeneratedWordsMutation.SaveGeneratedWords? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The payload is one nested object decoded by SaveGeneratedWordsWordsAdapter, wrapped by obj() for object
        // nesting.
        0 -> saveGeneratedWords = SaveGeneratedWordsWordsAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A payload without saveGeneratedWords fails here with NullPointerException rather than
    // yielding Data with a null field.
    return SaveGeneratedWordsMutation.Data(saveGeneratedWords!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SaveGeneratedWordsMutation.Data,
  ) {
    writer.name("saveGeneratedWords")
    // Uses the same obj() wrapping as the read side, so the nested value is written as a JSON
    // object.
    SaveGeneratedWordsWordsAdapter.obj().toJson(writer, customScalarAdapters, value.saveGeneratedWords)
  }
}
