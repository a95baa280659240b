package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object CategoryProgressAdapter : b_2<GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask> {
  /**
   * s1 returns each name's position in this list, so reordering it without changing the when
   * branches sends values to the wrong fields.
   */
  private val RESPONSE_NAMES = listOf(
    "id",
    "progress",
    "englishSkillCategory",
      "name"
  )

    /**
     * Fields can arrive in any order; the loop stops once s1 returns an index outside the list.
     */
    override fun b(reader: f_2, customScalarAdapters: q_2): GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask {
        var id: String? = null
        var progress: GetPersonalizedLastWeekTOEICTaskQuery.Progress3? = null
        var englishSkillCategory: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2? = null
        var name: String? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                // The false argument to d_2.d passes the nested progress object to
                // PointSummaryAdapter as it is.
                1 -> progress = d_2.d(PointSummaryAdapter, false).b(reader, customScalarAdapters)
                2 -> englishSkillCategory = d_2.d(CategoryAdapter4, false).b(reader, customScalarAdapters)
                3 -> name = d_2.a.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // All four fields are required; if the response omits any of them, the !! throws a
        // NullPointerException.
        return GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask(id = id!!,progress = progress!!,englishSkillCategory = englishSkillCategory!!, name = name!!)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask) {

      writer.p("id")
      d_2.a.a(writer, customScalarAdapters, value.id)

      writer.p("progress")
      d_2.d(PointSummaryAdapter, false).a(writer, customScalarAdapters, value.progress)

      writer.p("englishSkillCategory")
      d_2.d(CategoryAdapter4, false).a(writer, customScalarAdapters, value.englishSkillCategory)


      writer.p("name")
        d_2.a.a(writer, customScalarAdapters, value.name)
    }
}
