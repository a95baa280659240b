/*
 * Reads and writes the GeneratedWord of GeneratedWordsByChapterQuery, which has required
 * __typename and id strings plus an optional nested proficiency object handled by
 * GeneratedWordsByChapterProficiencyAdapter.
 */
package app.graphql.adapter

import app.graphql.GeneratedWordsByChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object SkillProficiencyAdapter : Adapter<GeneratedWordsByChapterQuery.GeneratedWord> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GeneratedWordsByChapterQuery.GeneratedWord {
        var _typename: String? = null
        var id: String? = null
        var proficiency: GeneratedWordsByChapterQuery.Proficiency? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj() opens the nested object and nullable() lets a JSON null pass through, so
                // proficiency is null when the key is null or absent.
                2 -> proficiency = GeneratedWordsByChapterProficiencyAdapter.obj().nullable().fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        // Only _typename and id are asserted, so a missing one throws NullPointerException, while
        // proficiency is passed on as read.
        return GeneratedWordsByChapterQuery.GeneratedWord(_typename!!, id!!, proficiency)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GeneratedWordsByChapterQuery.GeneratedWord,
    ) {
        writer.name("__typename")
        // The model field is named typename but is written under the key __typename, which matches
        // RESPONSE_NAMES, so fromJson can read the output back.
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("proficiency")
        GeneratedWordsByChapterProficiencyAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("__typename", "id", "proficiency")
}
