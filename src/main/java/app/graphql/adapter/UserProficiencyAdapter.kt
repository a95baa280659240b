/*
 * Reads and writes the Proficiency object of GetFourChoicesStudiedWordsQuery. Its one field is
 * converted between JSON and the app's Proficiency type by ModeScalarAdapter in both directions.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetFourChoicesStudiedWordsQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UserProficiencyAdapter :
    Adapter<GetFourChoicesStudiedWordsQuery.Proficiency> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetFourChoicesStudiedWordsQuery.Proficiency {
        var proficiency: Proficiency? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The value is handed straight to ModeScalarAdapter, so how the raw JSON becomes a
                // Proficiency is decided there, not here.
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A response without proficiency leaves the local null, and the !! throws
        // NullPointerException.
        return GetFourChoicesStudiedWordsQuery.Proficiency(
            proficiency = proficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesStudiedWordsQuery.Proficiency
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
}
