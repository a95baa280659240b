/*
 * Reads and writes the EnglishSkillSubcategory1 object from the last-week TOEIC task query. Its
 * four fields are id, englishSkillCategory, name and description. Three are plain strings, and the
 * category is a nested object delegated to
 * GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory3Adapter through obj(). fromJson gathers
 * fields as they arrive, in any order, and toJson writes them back in the fixed order id,
 * englishSkillCategory, name, description.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object SkillDetailsAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory1> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory1 {
        // Every local starts as null so that fromJson can tell afterwards which fields the JSON
        // actually contained.
        var _id: String? = null
        var _englishSkillCategory: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory3? =
            null
        var _name: String? = null
        var _description: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj() wraps GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory3Adapter so that it reads a nested JSON object rather than
                // bare fields.
                1 -> _englishSkillCategory =
                    GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory3Adapter.obj().fromJson(reader, customScalarAdapters)
                2 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> _description = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All four fields are required. If any one was missing, its !! throws, and id is checked
        // first, then englishSkillCategory, name and description.
        return GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory1(id =
        _id!!,
            englishSkillCategory = _englishSkillCategory!!, name =
            _name!!, description = _description!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory1,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("englishSkillCategory")
        // obj() emits the nested category as its own JSON object, matching how fromJson reads it.
        GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory3Adapter.obj().toJson(writer, customScalarAdapters, value.englishSkillCategory)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)
    }

    /**
     * The positions 0 to 3 of these names are the numbers matched in fromJson, so inserting or
     * reordering names would mis-route fields.
     */
    private val RESPONSE_NAMES: List<String> = listOf("id", "englishSkillCategory", "name",
        "description")
}
