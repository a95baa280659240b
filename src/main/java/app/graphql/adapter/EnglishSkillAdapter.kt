/*
 * Reads and writes one EnglishSkill object, handing the nested category to another adapter wrapped
 * in obj(), which supplies the braces around that inner object. fromJson gathers the fields in
 * whatever order the response gives them and builds the skill after the last name. toJson writes
 * id, englishSkillCategory, name and description in that fixed order, inside an object the caller
 * has already opened.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery.EnglishSkill
import app.graphql.UserTOEICSkillReportQuery.EnglishSkillCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Maps EnglishSkill. All four fields are required, and englishSkillCategory is a nested object
 * read by UserTOEICSkillReportCategoryAdapter.
 */
object EnglishSkillAdapter : Adapter<EnglishSkill> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): EnglishSkill {
        var id: String? = null
        var englishSkillCategory: EnglishSkillCategory? = null
        var name: String? = null
        var description: String? = null

        while (true) {
            // The index of the name in RESPONSE_NAMES picks the branch. selectName skips unknown
            // names and returns -1 at the end of the object, which breaks the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj() makes the category adapter consume a whole JSON object, opening and
                // closing it, so the reader is back at this level for the next name.
                1 -> englishSkillCategory =
                    UserTOEICSkillReportCategoryAdapter.obj().fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing field throws at its !!, so no EnglishSkill is ever built from a partial
        // response.
        return EnglishSkill(
            id = id!!,
            englishSkillCategory = englishSkillCategory!!,
            name = name!!,
            description = description!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: EnglishSkill,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("englishSkillCategory")
        UserTOEICSkillReportCategoryAdapter.obj().toJson(writer,
            customScalarAdapters,
            value.englishSkillCategory)

        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)

    }

    /**
     * Indices 0 to 3 here must stay in step with the branches of fromJson.
     */
    private val RESPONSE_NAMES = listOf(
        "id",
        "englishSkillCategory",
        "name",
        "description",
    )
}
