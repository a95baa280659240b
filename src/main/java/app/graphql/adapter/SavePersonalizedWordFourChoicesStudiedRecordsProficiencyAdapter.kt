/*
 * Converts the Proficiency object of the SavePersonalizedWordFourChoicesStudiedRecords mutation.
 * It holds a single proficiency value that ModeScalarAdapter decodes and encodes.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SavePersonalizedWordFourChoicesStudiedRecordsProficiencyAdapter: Adapter<SavePersonalizedWordFourChoicesStudiedRecordsMutation.Proficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SavePersonalizedWordFourChoicesStudiedRecordsMutation.Proficiency {
        var _proficiency: Proficiency? = null
        while (true) {
            // Fields are matched by their index in RESPONSE_NAMES, so index 0 is proficiency.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The value is passed by position. A missing proficiency key leaves _proficiency null, and
        // !! throws NullPointerException.
        return SavePersonalizedWordFourChoicesStudiedRecordsMutation.Proficiency(_proficiency!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SavePersonalizedWordFourChoicesStudiedRecordsMutation.Proficiency,
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * This list is declared after the methods, yet the object initializes it before any method
     * runs.
     */
    private val RESPONSE_NAMES = listOf<String>(
        "proficiency"
    )
}
