/*
 * Converts one skill category object of the personalized TOEIC task response to and from
 * GetPersonalizedToeicTaskQuery.EnglishSkillCategory2. Neither method opens or closes the JSON
 * object itself: GetPersonalizedToeicTaskSkillAdapter wraps this adapter in obj(), which does that
 * around both calls.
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

object GetPersonalizedToeicTaskEnglishSkillCategory2Adapter : Adapter<GetPersonalizedToeicTaskQuery.EnglishSkillCategory2> {
    /**
     * The order of names must match the when indexes below.
     */
    private val FIELD_NAMES = listOf("id", "name", "categoryType")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetPersonalizedToeicTaskQuery.EnglishSkillCategory2 {
        // The locals start null so that a field absent from the response can be told apart from
        // one that was read, which is what the !! checks after the loop rely on.
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null

        // Reads until an unknown name or the end of the object.
        while (true) {
            // Fields may arrive in any order because each branch is picked by the index selectName
            // returns, so {"name":"Reading","id":"c1",...} fills name first and then id.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                // categoryType is decoded through LabelScalarAdapter into an EnglishSkillCategory.
                2 -> categoryType = LabelScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Every field is required; a missing one makes the !! throw.
        return GetPersonalizedToeicTaskQuery.EnglishSkillCategory2(
            id = id!!,
            name = name!!,
            categoryType = categoryType!!
        )
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedToeicTaskQuery.EnglishSkillCategory2
    ) {
        // Output order is fixed as id, name, categoryType, whatever order the fields were read in.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("categoryType")
        LabelScalarAdapter.toJson(writer, customScalarAdapters, value.categoryType)
    }
}
