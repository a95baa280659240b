/*
 * Reads and writes the Proficiency object of the chapter words query. fromJson loops over the
 * keys, routing __typename to the string adapter and proficiency to ModeScalarAdapter, then
 * requires both. toJson emits the same two keys in the same order.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GeneratedWordsByChapterQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GeneratedWordsByChapterProficiencyAdapter : Adapter<GeneratedWordsByChapterQuery.Proficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GeneratedWordsByChapterQuery.Proficiency {
        var _typename: String? = null
        var proficiency: Proficiency? = null
        while (true) {
            // Any index other than 0 or 1 ends the loop. A key seen twice overwrites the earlier
            // value.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both !! checks throw NullPointerException when either key is absent or null, so the
        // model never holds a null typename or proficiency.
        return GeneratedWordsByChapterQuery.Proficiency(_typename!!, proficiency!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GeneratedWordsByChapterQuery.Proficiency,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * Indices here must match the when branches in fromJson: 0 is __typename and 1 is proficiency.
     */
    private val RESPONSE_NAMES = listOf("__typename", "proficiency")
}
