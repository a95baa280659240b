package app.graphql.adapter

import app.graphql.ToeicSkillSubcategoryQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps a weekly task subcategory, including its parent englishSkillCategory object parsed by
 * CategoryInfoAdapter.
 */
internal object SkillCategoryAdapter : Adapter<ToeicSkillSubcategoryQuery.WeeklyTaskSubcategory> {
  private val RESPONSE_NAMES = listOf("id", "englishSkillCategory", "name", "description")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ToeicSkillSubcategoryQuery.WeeklyTaskSubcategory {
    var id: String? = null
    var englishSkillCategory: ToeicSkillSubcategoryQuery.SubcategoryCategory? = null
    var name: String? = null
    var description: String? = null
    while (true) {
      // Index 0 is id, 1 englishSkillCategory, 2 name and 3 description, following RESPONSE_NAMES.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        // The nested category is read as a whole object by CategoryInfoAdapter.
        1 -> englishSkillCategory =
            Adapters.obj(CategoryInfoAdapter).fromJson(reader, customScalarAdapters)
        2 -> name = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All four fields are required; description cannot be null here.
    return ToeicSkillSubcategoryQuery.WeeklyTaskSubcategory(
      id = id!!,
      englishSkillCategory = englishSkillCategory!!,
      name = name!!,
      description = description!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ToeicSkillSubcategoryQuery.WeeklyTaskSubcategory,
  ) {
    writer.name("id")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("englishSkillCategory")
    Adapters.obj(CategoryInfoAdapter).toJson(writer, customScalarAdapters,
        value.englishSkillCategory)
    writer.name("name")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("description")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.description)
  }
}
