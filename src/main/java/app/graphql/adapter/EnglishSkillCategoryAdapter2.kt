package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Reads a daily task subcategory. The nested englishSkillCategory object is parsed by
 * CategoryAdapter8.
 */
object EnglishSkillCategoryAdapter2: Adapter<GetPersonalizedToeicTaskQuery.DailyTaskSubcategory> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedToeicTaskQuery.DailyTaskSubcategory {
        var _id: String? = null
        var _englishSkillCategory: GetPersonalizedToeicTaskQuery.WeeklySubcategoryCategory? = null
        var _name: String? = null
        var _description: String? = null
        while (true) {
            // Indexes 0 to 3 follow the order id, englishSkillCategory, name, description in
            // RESPONSE_NAMES. Inserting a name into the list shifts every later branch.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)

                1 -> _englishSkillCategory = Adapters.obj(CategoryAdapter8).fromJson(reader, customScalarAdapters)

                2 -> _name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)

                3 -> _description = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        // All four fields are required. Any one missing, including description, throws a
        // NullPointerException.
        return GetPersonalizedToeicTaskQuery.DailyTaskSubcategory(
            _id!!,
            _englishSkillCategory!!,
            _name!!,
            _description!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedToeicTaskQuery.DailyTaskSubcategory,
    ) {
        writer.name("id")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("englishSkillCategory")
        Adapters.obj(CategoryAdapter8).toJson(writer, customScalarAdapters, value.englishSkillCategory)
        writer.name("name")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.description)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "id",
        "englishSkillCategory",
        "name",
        "description"
    )
}
