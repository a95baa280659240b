/*
 * Converts the EnglishSkillCategory1 selection of the last-week TOEIC task query to and from JSON.
 * id and name are plain strings, while categoryType goes through LabelScalarAdapter, which turns
 * the JSON value into the app's EnglishSkillCategory type and back.
 */
package app.graphql.adapter

import app.adapter.LabelScalarAdapter
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import app.study.input.EnglishSkillCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedLastWeekTOEICTaskEnglishSkillCategory1Adapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory1 {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null

        // The label lets break@loop leave the while loop explicitly. Reaching it means selectName
        // found no further listed key.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Each field is mandatory, so a missing id, name or categoryType makes its !! throw here.
        return GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory1(
                id = id!!,
                name = name!!,
                categoryType = categoryType!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory1) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

        writer.name("categoryType")
        LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
    }

    /**
     * This is declared after the methods but initialised with the object, so it is ready before
     * fromJson runs. The order id, name, categoryType fixes the when indices 0, 1 and 2.
     */
    private val RESPONSE_NAMES = listOf(
            "id",
            "name",
            "categoryType"
    )
}
