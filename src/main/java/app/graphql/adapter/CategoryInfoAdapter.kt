/*
 * Reads and writes one English skill category of GetPersonalizedToeicTaskQuery, made of id, name
 * and categoryType. fromJson gathers the fields by name into nullable locals and builds the result
 * once the loop ends. toJson writes the same three fields in a fixed order. categoryType goes
 * through LabelScalarAdapter in both directions, so its JSON form is whatever that adapter
 * defines.
 */
package app.graphql.adapter

import app.adapter.LabelScalarAdapter
import app.graphql.GetPersonalizedToeicTaskQuery
import app.study.input.EnglishSkillCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CategoryInfoAdapter : Adapter<GetPersonalizedToeicTaskQuery.EnglishSkillCategory3> {
    /**
     * selectName returns an index into this list, and the when branches in fromJson are keyed to
     * those indices, so the order here must match them.
     */
    private val FIELD_NAMES = listOf("id", "name", "categoryType")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetPersonalizedToeicTaskQuery.EnglishSkillCategory3 {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null

        // Fields may arrive in any order, and a repeated name overwrites the earlier value. Any
        // result outside 0..2 ends the loop, which is what happens at the end of the object.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If any of the three fields never appeared, its !! throws a NullPointerException instead
        // of building a partial object.
        return GetPersonalizedToeicTaskQuery.EnglishSkillCategory3(
            id = id!!,
            name = name!!,
            categoryType = categoryType!!
        )
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedToeicTaskQuery.EnglishSkillCategory3
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("categoryType")
        LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
    }
}
