/*
 * Reads and writes the single proficiency field of SaveWordProficiency, using ModeScalarAdapter in
 * both directions so a Proficiency value round-trips through the same conversion.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionDetailWordProficiencyMutation
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyMutationAdapter : Adapter<SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency> {
  private val RESPONSE_NAMES = listOf("proficiency")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      app.graphql.SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency {
        var proficiency: Proficiency? = null
        while(true) {
          when(reader.selectName(RESPONSE_NAMES)) {
            // ModeScalarAdapter yields the Proficiency directly; if the key appeared twice, the
            // later value would overwrite the earlier one.
            0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // A missing proficiency key leaves the local null and the !! throws rather than building
        // the object.
        return app.graphql.SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency(
          proficiency = proficiency!!
        )
      }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: app.graphql.SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency
  ) {
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
