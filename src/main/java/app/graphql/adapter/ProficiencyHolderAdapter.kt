/*
 * Maps the WordProficiency object of the studied-words-by-date query to and from JSON. Its single
 * field, proficiency, is a Proficiency value read and written through ModeScalarAdapter. fromJson
 * keeps looping until no listed name matches, then builds the object from whatever was stored.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.adapter.ModeScalarAdapter

object ProficiencyHolderAdapter :
    Adapter<GetBrimeTecStudiedWordsFromBookByDateQuery.WordProficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecStudiedWordsFromBookByDateQuery.WordProficiency {
        var _proficiency: Proficiency? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // A repeated proficiency key simply overwrites the earlier value, so the last
                // occurrence wins.
                0 -> _proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An object without a proficiency field stops parsing here with a NullPointerException
        // from the !!.
        return GetBrimeTecStudiedWordsFromBookByDateQuery.WordProficiency(proficiency =
        _proficiency!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetBrimeTecStudiedWordsFromBookByDateQuery.WordProficiency,
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES: List<String> = listOf("proficiency")
}
