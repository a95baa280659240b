/*
 * Parses the mutation's Data, whose single required field saveWordProficiency is handed to
 * SaveWordProficiencyProficiencyAdapter. toJson writes that field back through the same obj()
 * wrapping, which opens and closes the nested object.
 */
package app.graphql.adapter

import app.graphql.SaveWordProficiencyMutation.Data
import app.graphql.SaveWordProficiencyMutation.SaveWordProficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SaveWordProficiencyMutationAdapter : Adapter<Data> {
  private val RESPONSE_KEYS = listOf(
    "saveWordProficiency"
  )


  /**
   * The loop ends when selectName reports no more fields. If saveWordProficiency never appeared,
   * the !! at the return throws instead of yielding Data without a result.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var saveWordProficiency: SaveWordProficiency? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // The nested object is read by SaveWordProficiencyProficiencyAdapter through obj().
        0 -> saveWordProficiency = SaveWordProficiencyProficiencyAdapter.obj().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return Data(
      saveWordProficiency = saveWordProficiency!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data
  ) {
    writer.name("saveWordProficiency")
    // Same obj() wrapping as fromJson, so the nested value is written as its own JSON object.
    SaveWordProficiencyProficiencyAdapter.obj().toJson(writer, customScalarAdapters, value.saveWordProficiency)
  }
}
