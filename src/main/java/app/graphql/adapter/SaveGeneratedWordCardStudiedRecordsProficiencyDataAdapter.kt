/*
 * Reads and writes the Proficiency object of the save-generated-word-card-studied-records
 * mutation. Its one proficiency field is a Proficiency value that ModeScalarAdapter converts in
 * both directions.
 */
package app.graphql.adapter

import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.adapter.ModeScalarAdapter

object SaveGeneratedWordCardStudiedRecordsProficiencyDataAdapter : Adapter<SaveGeneratedWordCardStudiedRecordsMutation.Proficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SaveGeneratedWordCardStudiedRecordsMutation.Proficiency {
        var _proficiency: Proficiency? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Index 0 is the only listed name, so this is the one branch that stores a value.
                0 -> _proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // proficiency is required. Without the key, !! throws NullPointerException.
        return SaveGeneratedWordCardStudiedRecordsMutation.Proficiency(proficiency =
        _proficiency!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: SaveGeneratedWordCardStudiedRecordsMutation.Proficiency,
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * The object initializes this list before any method runs, so fromJson can use it even though
     * it is declared last.
     */
    private val RESPONSE_NAMES: List<String> = listOf("proficiency")
}
