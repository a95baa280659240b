/*
 * Converts the response of AddGeneratedWordsMutation between JSON and its Data object, which holds
 * one required field, addGeneratedWord. fromJson reads field names until selectName stops
 * reporting index 0, and hands the nested object to WordsAdapter wrapped by obj(). toJson writes
 * the same field back through that adapter.
 */
package app.graphql.adapter

import app.graphql.AddGeneratedWordsMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object AddGeneratedWordAdapter : Adapter<AddGeneratedWordsMutation.Data> {

  override fun fromJson(
      reader      : JsonReader,
      customScalarAdapters : CustomScalarAdapters
  ) : AddGeneratedWordsMutation.Data {
    // Stays null until the field is seen, so a response lacking it fails at the !! below.
    var addGeneratedWord : AddGeneratedWordsMutation.AddGeneratedWord? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0    -> addGeneratedWord = WordsAdapter.obj().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }

    return AddGeneratedWordsMutation.Data(
        addGeneratedWord = addGeneratedWord!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
      value   : AddGeneratedWordsMutation.Data
  ) {
    writer.name("addGeneratedWord")
    WordsAdapter.obj().toJson(writer, customScalarAdapters, value.addGeneratedWord)
  }

  private val RESPONSE_NAMES = listOf("addGeneratedWord")
}
