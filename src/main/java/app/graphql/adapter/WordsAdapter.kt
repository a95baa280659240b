package app.graphql.adapter

import app.graphql.AddGeneratedWordsMutation
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.AddGeneratedWordsMutation.AddGeneratedWord
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps AddGeneratedWord. Its words are a list of Strings, each read through AddGeneratedWordsIdAdapter.
 */
object WordsAdapter : Adapter<AddGeneratedWord> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddGeneratedWord {
    var words: List<AddGeneratedWordsMutation.Word>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each element of the array is an object, and AddGeneratedWordsIdAdapter reduces it to a String.
        0 -> words = AddGeneratedWordsIdAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The !! throws if words was absent. An empty array is allowed.
    return AddGeneratedWord(
      words = words!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AddGeneratedWord
  ) {
    writer.name("words")
    AddGeneratedWordsIdAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)
  }

  private val RESPONSE_NAMES: List<String> = listOf("words")
}
