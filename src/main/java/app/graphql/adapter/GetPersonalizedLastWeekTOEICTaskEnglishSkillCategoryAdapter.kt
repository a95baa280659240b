/*
 * Translates the EnglishSkillCategory object of the last-week TOEIC task query between JSON and
 * its Kotlin class. Reading fills three nullable locals keyed by position in RESPONSE_NAMES and
 * then requires all of them; writing mirrors the same three keys. Only categoryType is not a plain
 * string, and it passes through LabelScalarAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.LabelScalarAdapter
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import app.study.input.EnglishSkillCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedLastWeekTOEICTaskEnglishSkillCategoryAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory> {
    /**
     * Positions 0, 1 and 2 here are the values the when branches below test for.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "name",
        "categoryType"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                // LabelScalarAdapter yields an EnglishSkillCategory value here, not a String.
                2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Reached once selectName reports no more listed keys. Each !! throws if its key never
        // appeared.
        return GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory(
            id = id!!,
            name = name!!,
            categoryType = categoryType!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("categoryType")
        LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
    }
}
