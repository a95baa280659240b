/*
 * Converts a skill category's JSON object into an EnglishSkillCategory holder and back. fromJson
 * fills three locals as their keys match, then builds the result. toJson writes the same keys with
 * matching adapters, so the output parses back to an equal value.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.LabelScalarAdapter
import app.graphql.UserTOEICSkillReportQuery
import app.study.input.EnglishSkillCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps a skill category; "categoryType" goes through LabelScalarAdapter, not a plain string
 * adapter.
 */
object UserTOEICSkillReportCategoryAdapter : Adapter<UserTOEICSkillReportQuery.EnglishSkillCategory> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserTOEICSkillReportQuery.EnglishSkillCategory {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null

        // The label lets break@loop leave the while from inside the when, so there is no doubt
        // about which construct it ends.
        loop@ while (true) {
            // Indexes 0 to 2 follow the order "id", "name", "categoryType" in RESPONSE_NAMES.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                // LabelScalarAdapter turns the raw scalar into an EnglishSkillCategory.
                2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // All three fields are required; any one missing throws.
        return UserTOEICSkillReportQuery.EnglishSkillCategory(
            id = id!!,
            name = name!!,
            categoryType = categoryType!!
        )
    }

    /**
     * Writes each key before its value, in the same order as RESPONSE_NAMES.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserTOEICSkillReportQuery.EnglishSkillCategory
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("categoryType")
        LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
    }

    private val RESPONSE_NAMES = listOf("id", "name", "categoryType")
}
