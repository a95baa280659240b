/*
 * Decodes and encodes the result of the generated-word proficiency save, an object whose only
 * field, "proficiency", is a Proficiency converted by ModeScalarAdapter in both directions.
 */
package app.graphql.adapter

import app.graphql.SaveQuestionDetailGeneratedWordProficiencyMutation
import app.study.input.Proficiency
import app.adapter.ModeScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The single proficiency field is decoded through ModeScalarAdapter into Proficiency.
 */
internal object SaveQuestionDetailGeneratedWordProficiencyProficiencyAdapter : Adapter<SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency> {
  private val FIELD_NAMES = listOf("proficiency")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency {
    var proficiency: Proficiency? = null
    while (true) {
      // selectName gives the position in FIELD_NAMES, so 0 is proficiency; every other result
      // stops the loop, leaving proficiency null if the key never matched.
      when (reader.selectName(FIELD_NAMES)) {
        0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent proficiency throws here, since the result type holds it as non-null.
    return SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency(
        proficiency = proficiency!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency) {
    // Only the field name and value are written here; the caller begins and ends the surrounding
    // object.
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
