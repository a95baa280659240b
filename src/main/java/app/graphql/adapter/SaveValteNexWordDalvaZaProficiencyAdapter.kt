/*
 * Maps the single proficiency field of SaveValteNexWordDalvaZaMutation.Proficiency to and from
 * JSON, handing the value itself to ModeScalarAdapter in both directions.
 */
package app.graphql.adapter

import app.graphql.SaveValteNexWordDalvaZaMutation
import app.study.input.Proficiency
import app.adapter.ModeScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SaveValteNexWordDalvaZaProficiencyAdapter : Adapter<SaveValteNexWordDalvaZaMutation.Proficiency> {
    private val RESPONSE_NAMES = listOf(
        "proficiency"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveValteNexWordDalvaZaMutation.Proficiency {
        var proficiency: Proficiency? = null
        // Each pass reads one field name. Index 0 stores the converted value, a repeated field
        // overwrites it, and any other selectName result ends the loop.
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the proficiency field never appeared, the assertion throws a NullPointerException
        // instead of returning a wrapper with no value.
        return SaveValteNexWordDalvaZaMutation.Proficiency(
            proficiency = proficiency!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveValteNexWordDalvaZaMutation.Proficiency
    ) {
        // Only the name/value pair is written; the caller opens and closes the surrounding object.
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
