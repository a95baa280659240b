package app.graphql.adapter

import app.adapter.LabelScalarAdapter
import app.graphql.UserTOEICSkillReportQuery
import app.study.input.EnglishSkillCategory
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps a skill category; "categoryType" goes through LabelScalarAdapter, not a plain string
 * adapter.
 */
object CategoryAdapter2 : b_2<UserTOEICSkillReportQuery.EnglishSkillCategory> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): UserTOEICSkillReportQuery.EnglishSkillCategory {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null

        loop@ while (true) {
            // Indexes 0 to 2 follow the order "id", "name", "categoryType" in RESPONSE_NAMES.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                1 -> name = d_2.a.b(reader, customScalarAdapters)
                2 -> categoryType = LabelScalarAdapter.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // All three fields are required; any one missing throws.
        return UserTOEICSkillReportQuery.EnglishSkillCategory(
            id = id!!,
            name = name!!,
            categoryType = categoryType!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: UserTOEICSkillReportQuery.EnglishSkillCategory
    ) {
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)
        writer.p("name")
        d_2.a.a(writer, customScalarAdapters, value.name)
        writer.p("categoryType")
        LabelScalarAdapter.a(writer, customScalarAdapters, value.categoryType)
    }

    private val RESPONSE_NAMES = listOf("id", "name", "categoryType")
}
