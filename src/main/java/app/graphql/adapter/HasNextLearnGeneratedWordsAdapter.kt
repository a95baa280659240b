/*
 * Reads and writes the Data of HasNextLearnGeneratedWordsQuery, whose one required field is
 * delegated to HasNextAdapter as an unbuffered nested object.
 */
package app.graphql.adapter

import app.graphql.HasNextLearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object HasNextLearnGeneratedWordsAdapter : Adapter<HasNextLearnGeneratedWordsQuery.Data> {
  private val RESPONSE_KEYS = listOf("hasNextLearnGeneratedWords")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextLearnGeneratedWordsQuery.Data {
    var _hasNextLearnGeneratedWords: HasNextLearnGeneratedWordsQuery.HasNextLearnGeneratedWords? = null
    // The loop stops when selectName returns an index the when does not list; if the key came
    // twice, the later value would overwrite the earlier one.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _hasNextLearnGeneratedWords = HasNextAdapter.obj(false).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without hasNextLearnGeneratedWords fails here with a NullPointerException instead
    // of giving Data with a null field.
    return HasNextLearnGeneratedWordsQuery.Data(
      hasNextLearnGeneratedWords = _hasNextLearnGeneratedWords!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: HasNextLearnGeneratedWordsQuery.Data
  ) {
    writer.name("hasNextLearnGeneratedWords")
    HasNextAdapter.obj(false).toJson(writer, customScalarAdapters, value.hasNextLearnGeneratedWords)
  }
}
