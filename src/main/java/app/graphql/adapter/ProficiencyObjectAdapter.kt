/*
 * Converts SaveWordCardDalvaZaMutation.Proficiency, an object with one proficiency field holding
 * an app.study.input.Proficiency value. ModeScalarAdapter reads and writes that value; it is the
 * same scalar adapter ProficiencyInputAdapter uses for its proficiency variable, so both share one
 * encoding.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveWordCardDalvaZaMutation
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyObjectAdapter : Adapter<SaveWordCardDalvaZaMutation.Proficiency> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveWordCardDalvaZaMutation.Proficiency {
        var proficiency: Proficiency? = null

        // The value is stored when selectName matches "proficiency", and the loop ends at the
        // first index outside RESPONSE_NAMES.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A response without proficiency leaves the variable null, and the !! throws
        // NullPointerException.
        return SaveWordCardDalvaZaMutation.Proficiency(
                proficiency = proficiency!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveWordCardDalvaZaMutation.Proficiency) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf(
            "proficiency"
    )
}
