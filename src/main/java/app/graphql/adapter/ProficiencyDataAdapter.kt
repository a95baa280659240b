/*
 * Reads and writes the GeneratedWordProficiency object of
 * GetBrimeTecStudiedWordsFromBookByDateQuery, whose one required field, proficiency,
 * ModeScalarAdapter converts between JSON and the Proficiency type.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyDataAdapter : Adapter<GetBrimeTecStudiedWordsFromBookByDateQuery.GeneratedWordProficiency> {
    private val RESPONSE_NAMES: List<String> = listOf("proficiency")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecStudiedWordsFromBookByDateQuery.GeneratedWordProficiency {
        var proficiency: Proficiency? = null
        while (true) {
            // Index 0 is "proficiency"; the loop ends on any other result, which leaves
            // proficiency null if the field never appeared.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The !! makes a missing proficiency throw NullPointerException here instead of producing
        // an object without a value.
        return GetBrimeTecStudiedWordsFromBookByDateQuery.GeneratedWordProficiency(proficiency = proficiency!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecStudiedWordsFromBookByDateQuery.GeneratedWordProficiency) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
