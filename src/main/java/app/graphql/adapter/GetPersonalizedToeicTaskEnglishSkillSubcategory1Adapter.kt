/*
 * Converts a GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory1 to and from JSON. Three string
 * fields go through StringAdapter, and the nested englishSkillCategory object goes to
 * CategoryInfoAdapter wrapped in obj(), which enters and leaves that inner object around the
 * delegate. Reading fills four nullable locals in whatever order the fields arrive, then builds
 * the model. Writing emits the fields in the fixed order id, englishSkillCategory, name,
 * description.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads a daily task subcategory. The nested englishSkillCategory object is parsed by
 * CategoryInfoAdapter.
 */
object GetPersonalizedToeicTaskEnglishSkillSubcategory1Adapter: Adapter<GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory1 {
        // The underscore-prefixed locals stay null until their field is read, and the !! checks
        // after the loop test exactly that.
        var _id: String? = null
        var _englishSkillCategory: GetPersonalizedToeicTaskQuery.EnglishSkillCategory3? = null
        var _name: String? = null
        var _description: String? = null
        while (true) {
            // Indexes 0 to 3 follow the order id, englishSkillCategory, name, description in
            // RESPONSE_NAMES. Inserting a name into the list shifts every later branch.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)

                // obj() makes the reader enter and leave the nested object around
                // CategoryInfoAdapter, so the outer loop resumes at the subcategory's next field.
                1 -> _englishSkillCategory = CategoryInfoAdapter.obj().fromJson(reader, customScalarAdapters)

                2 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)

                3 -> _description = StringAdapter.fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        // All four fields are required. Any one missing, including description, throws a
        // NullPointerException.
        return GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory1(
            _id!!,
            _englishSkillCategory!!,
            _name!!,
            _description!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory1,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("englishSkillCategory")
        CategoryInfoAdapter.obj().toJson(writer, customScalarAdapters, value.englishSkillCategory)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)
    }

    /**
     * Declared after the methods but initialised when the object itself is, so it is already set
     * by the time fromJson first runs.
     */
    private val RESPONSE_NAMES = listOf<String>(
        "id",
        "englishSkillCategory",
        "name",
        "description"
    )
}
