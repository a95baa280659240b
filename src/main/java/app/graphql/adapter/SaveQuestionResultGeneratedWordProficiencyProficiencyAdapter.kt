/*
 * Maps the generated-word proficiency returned by the question-result save mutation. fromJson
 * reads names until none match, decodes "proficiency" through ModeScalarAdapter and builds
 * SaveGeneratedWordProficiency, and toJson writes the field back through the same adapter.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionResultGeneratedWordProficiencyMutation
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps the single "proficiency" field returned by the save mutation.
 */
object SaveQuestionResultGeneratedWordProficiencyProficiencyAdapter :
    Adapter<SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency {
        var proficiency: Proficiency? = null

        // The loop label makes the break in the else branch end this while loop explicitly.
        loop@ while (true) {
            // A repeated proficiency key overwrites the earlier value; a missing one leaves it
            // null for the check below.
            when (reader.selectName(RESPONSE_NAMES)) {
                // The value goes through ModeScalarAdapter and yields a Proficiency.
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if "proficiency" was missing.
        return SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency(
            proficiency = proficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency
    ) {
        // Writes only the name and value; the caller begins and ends the enclosing object.
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
}
