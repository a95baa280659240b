package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object SubcategoryProgressAdapter : b_2<GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask> {
  /**
   * Indices 0 to 3 must match the when branches below, in the same order as this list.
   */
  private val RESPONSE_NAMES = listOf(
    "id",
    "progress",
    "englishSkillSubcategory",
      "name"
  )

    /**
     * Reads fields in whatever order the response gives them; the loop ends when s1 finds a name
     * outside the list.
     */
    override fun b(reader: f_2, customScalarAdapters: q_2): GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask {
        var id: String? = null
        var progress: GetPersonalizedLastWeekTOEICTaskQuery.Progress4? = null
        var englishSkillSubcategory: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory1? = null
        var name: String? = null

        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                1 -> progress = d_2.d(PointSummaryAdapter2, false).b(reader, customScalarAdapters)
                // englishSkillSubcategory is delegated to SkillDetailsAdapter, and
                // PointSummaryAdapter2 handles progress.
                2 -> englishSkillSubcategory = d_2.d(SkillDetailsAdapter, false).b(reader, customScalarAdapters)
                3 -> name = d_2.a.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Every field is required, so a response missing any one of them throws a
        // NullPointerException.
        return GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask(id = id!!,progress = progress!!,englishSkillSubcategory = englishSkillSubcategory!!,name = name!!)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask) {
      writer.p("id")
      d_2.a.a(writer, customScalarAdapters, value.id)

      writer.p("progress")
      d_2.d(PointSummaryAdapter2, false).a(writer, customScalarAdapters, value.progress)

      writer.p("englishSkillSubcategory")
      d_2.d(SkillDetailsAdapter, false).a(writer, customScalarAdapters, value.englishSkillSubcategory)

      writer.p("name")
      d_2.a.a(writer, customScalarAdapters, value.name)
    }
}
