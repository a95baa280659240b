/*
 * Converts between GraphQL response JSON and UserTOEICSkillReportQuery.EnglishSkill1 objects
 * through Apollo's Adapter interface. fromJson matches keys against RESPONSE_NAMES in whatever
 * order they arrive and hands the nested category to CategoryAdapter wrapped with obj(false). It
 * builds the object once selectName stops returning a known index. toJson writes the same four
 * keys back in list order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapter for a EnglishSkill1 with id, nested category, name and description.
 */
object EnglishSkillCategoryAdapter :
    Adapter<app.graphql.UserTOEICSkillReportQuery.EnglishSkill1> {
  /**
   * Each name's position in this list is the index selectName returns, so the when branches in
   * fromJson depend on this order and must change together with it.
   */
  private val RESPONSE_NAMES = listOf("id", "englishSkillCategory", "name", "description")

  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
  ): app.graphql.UserTOEICSkillReportQuery.EnglishSkill1 {
    var id: String? = null
    var englishSkillCategory:
        app.graphql.UserTOEICSkillReportQuery.EnglishSkillCategory1? = null
    var name: String? = null
    var description: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> englishSkillCategory =
            CategoryAdapter.obj(false).fromJson(reader, customScalarAdapters)
        2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each !! throws if its key never arrived, so a response missing any of the four fields fails
    // here instead of producing a partial EnglishSkill1.
    return app.graphql.UserTOEICSkillReportQuery.EnglishSkill1(
        id = id!!,
        englishSkillCategory = englishSkillCategory!!,
        name = name!!,
        description = description!!
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: app.graphql.UserTOEICSkillReportQuery.EnglishSkill1
  ) {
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
