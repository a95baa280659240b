package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a UsualEnglishSkill with id, nested category, name and description.
 */
object EnglishSkillCategoryAdapter :
    b_2<app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkill> {
  /**
   * Branch indices in b follow this order, so category is index 1.
   */
  private val RESPONSE_NAMES = listOf("id", "englishSkillCategory", "name", "description")

  override fun b(
      reader: f_2,
      customScalarAdapters: q_2
  ): app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkill {
    var id: String? = null
    var englishSkillCategory:
        app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkillCategory? = null
    var name: String? = null
    var description: String? = null
    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> id = d_2.a.b(reader, customScalarAdapters)
        // The category is read as a nested object through CategoryAdapter.
        1 -> englishSkillCategory =
            d_2.d(CategoryAdapter, false, 1, null).b(reader, customScalarAdapters)
        2 -> name = d_2.a.b(reader, customScalarAdapters)
        3 -> description = d_2.a.b(reader, customScalarAdapters)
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

  override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: app.graphql.UserTOEICSkillReportQuery.UsualEnglishSkill
  ) {
    // Writes the keys in list order, with the category through the same nested adapter used in b.
    writer.p("id")
    d_2.a.a(writer, customScalarAdapters, value.id)
    writer.p("englishSkillCategory")
    d_2.d(CategoryAdapter, false, 1, null).a(writer, customScalarAdapters, value.englishSkillCategory)
    writer.p("name")
    d_2.a.a(writer, customScalarAdapters, value.name)
    writer.p("description")
    d_2.a.a(writer, customScalarAdapters, value.description)
  }
}
