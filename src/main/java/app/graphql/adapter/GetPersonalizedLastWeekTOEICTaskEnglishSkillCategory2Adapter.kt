/*
 * Reads and writes EnglishSkillCategory2 of the last-week TOEIC task query: two string fields plus
 * a categoryType converted by LabelScalarAdapter. Unlike the sibling adapters, fromJson returns
 * straight from inside the key loop once selectName reports no further listed key, so no code
 * follows the loop.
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

object GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory2Adapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2> {
    /**
     * Order matters, because selectName's returned index selects the branch: 0 for id, 1 for name
     * and 2 for categoryType.
     */
    private val FIELD_NAMES = listOf("id", "name", "categoryType")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2 {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    // This is built when the key scan ends. Any field that never appeared is still
                    // null and its !! throws, so the object is only returned complete.
                    return GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2(
                        id = id!!,
                        name = name!!,
                        categoryType = categoryType!!
                    )
                }
            }
        }
    }

    /**
     * Writes only the three name/value pairs, in list order, into an object the caller has already
     * begun.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("categoryType")
        LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
    }
}
