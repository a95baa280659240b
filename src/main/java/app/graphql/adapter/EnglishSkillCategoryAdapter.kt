package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapter for a UsualEnglishSkill with id, nested category, name and description.
 */
object EnglishSkillCategoryAdapter :
    Adapter<app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkill> {
  /**
   * Branch indices in b follow this order, so category is index 1.
   */
  private val RESPONSE_NAMES = listOf("id", "englishSkillCategory", "name", "description")

  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
  ): app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkill {
    var id: String? = null
    var englishSkillCategory:
        app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkillCategory? = null
    var name: String? = null
    var description: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        // The category is read as a nested object through CategoryAdapter.
        1 -> englishSkillCategory =
            CategoryAdapter.obj(false).fromJson(reader, customScalarAdapters)
        2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All four fields are required; a missing key makes !! throw.
    return app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkill(
        id = id!!,
        englishSkillCategory = englishSkillCategory!!,
        name = name!!,
        description = description!!
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkill
  ) {
    // Writes the keys in list order, with the category through the same nested adapter used in b.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("englishSkillCategory")
    CategoryAdapter.obj(false).toJson(writer, customScalarAdapters, value.englishSkillCategory)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("description")
    StringAdapter.toJson(writer, customScalarAdapters, value.description)
  }
}
