/*
 * Converts EnglishSkillSubcategory to and from JSON with four keys. id, name and description are
 * strings, and englishSkillCategory is a nested object handled by
 * GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory1Adapter via obj(). The reader loop accepts
 * the keys in any order, and toJson writes them in the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory1
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SkillAdapter : Adapter<EnglishSkillSubcategory> {
    /**
     * The position of each name here is the index the when branches below match, so reordering
     * this list means renumbering those branches too.
     */
    private val RESPONSE_NAMES = listOf("id", "englishSkillCategory", "name", "description")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EnglishSkillSubcategory {
        var id: String? = null
        var englishSkillCategory: EnglishSkillCategory1? = null
        var name: String? = null
        var description: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // Unlike the string fields, this value is an object, so obj() opens and closes its
                // braces around the nested adapter's reading.
                1 -> englishSkillCategory = GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory1Adapter.obj().fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Every one of the four fields must have appeared; the first missing one, checked in this
        // order, throws NullPointerException.
        return EnglishSkillSubcategory(
            id = id!!,
            englishSkillCategory = englishSkillCategory!!,
            name = name!!,
            description = description!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: EnglishSkillSubcategory
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("englishSkillCategory")
        GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory1Adapter.obj().toJson(writer, customScalarAdapters, value.englishSkillCategory)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)
    }
}
