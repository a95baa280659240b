package app.graphql.adapter

import app.adapter.LabelScalarAdapter
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import app.study.input.EnglishSkillCategory
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object CategoryAdapter4 : b_2<GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2> {
    /**
     * Index 0 is id, 1 is name, 2 is categoryType; the when branches depend on this exact order.
     */
    private val FIELD_NAMES = listOf("id", "name", "categoryType")

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2 {
        var id: String? = null
        var name: String? = null
        var categoryType: EnglishSkillCategory? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                1 -> name = d_2.a.b(reader, customScalarAdapters)
                // categoryType is decoded by a separate scalar adapter, not the string adapter
                // used for id and name, and the writer below must use the same one.
                2 -> categoryType = LabelScalarAdapter.b(reader, customScalarAdapters)
                else -> {
                    // All three fields are required; a missing one raises a NullPointerException
                    // at this point.
                    return GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2(
                        id = id!!,
                        name = name!!,
                        categoryType = categoryType!!
                    )
                }
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory2
    ) {
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)
        writer.p("name")
        d_2.a.a(writer, customScalarAdapters, value.name)
        writer.p("categoryType")
        LabelScalarAdapter.a(writer, customScalarAdapters, value.categoryType)
    }
}
