/*
 * Converts the proficiency wrapper of SaveWordFourChoicesDalvaZaMutation to and from JSON.
 * SaveWordFourChoicesDalvaZaWordAdapter reaches it through obj(false).nullable(), and the value
 * inside goes through ModeScalarAdapter.
 */
package app.graphql.adapter

import app.graphql.SaveWordFourChoicesDalvaZaMutation
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.adapter.ModeScalarAdapter

object SaveWordFourChoicesDalvaZaProficiencyWrapperAdapter : Adapter<SaveWordFourChoicesDalvaZaMutation.Proficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveWordFourChoicesDalvaZaMutation.Proficiency {
        var _proficiency: Proficiency? = null
        // selectName returns 0 for the proficiency name, and any other result ends the loop; a
        // repeated field keeps the last value read.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The field is required, so a response object without it throws a NullPointerException
        // here.
        return SaveWordFourChoicesDalvaZaMutation.Proficiency(proficiency = _proficiency!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: SaveWordFourChoicesDalvaZaMutation.Proficiency,
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * Initialized with the object, so it is ready before fromJson runs even though it is declared
     * last.
     */
    private val RESPONSE_NAMES: List<String> = listOf("proficiency")
}
