/*
 * Converts one skill-category object of the TOEIC skill report between JSON and
 * EnglishSkillCategory1. id and name are read as strings and categoryType goes through
 * LabelScalarAdapter. fromJson collects the fields in any order and builds the object once no
 * listed key remains. toJson writes the three name/value pairs in a fixed order without opening or
 * closing an object, so the caller must already have one open.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery.EnglishSkillCategory1
import app.study.input.EnglishSkillCategory
import app.adapter.LabelScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CategoryAdapter : Adapter<EnglishSkillCategory1> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): EnglishSkillCategory1 {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null

        while (true) {
            // Indices 0, 1 and 2 follow the order of RESPONSE_KEYS, so reordering that list
            // without the branches would put values into the wrong fields. A key that appears
            // twice keeps its last value, and a field still null at the end makes its !! throw
            // NullPointerException.
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return EnglishSkillCategory1(
                        id = id!!,
                        name = name!!,
                        categoryType = categoryType!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: EnglishSkillCategory1,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("categoryType")
        LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
    }

    private val RESPONSE_KEYS = listOf(
        "id",
        "name",
        "categoryType",
    )
}
