/*
 * Reads and writes the chapter query's Proficiency wrapper, delegating its single field to
 * ModeScalarAdapter. fromJson and toJson both work inside an object opened by the caller, and the
 * field is required on read.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetLearnStockedWordsFromChapterQuery.Proficiency
import app.study.input.Proficiency as ProficiencyLevel
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes Proficiency, whose only field is a Proficiency.
 */
object GetLearnStockedWordsFromChapterProficiencyAdapter : Adapter<Proficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): Proficiency {
        var proficiency: ProficiencyLevel? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // With only one name in the list, index 0 is the sole match, and any other result
                // ends the loop.
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If "proficiency" is absent, the variable stays null and the !! throws rather than
        // returning an empty wrapper.
        return Proficiency(proficiency!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Proficiency
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
}
