package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery.WeeklySummaryCategory
import app.study.input.EnglishSkillCategory
import app.adapter.LabelScalarAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object CategoryAdapter9 : b_2<WeeklySummaryCategory> {
  /**
   * Index order "id", "name", "categoryType" drives the branches 0 to 2.
   */
  private val RESPONSE_NAMES =
    listOf(
      "id",
      "name",
      "categoryType",
    )

  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): WeeklySummaryCategory {
    var id: String? = null
    var name: String? = null
    var categoryType: EnglishSkillCategory? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          id = d_2.a.b(reader, customScalarAdapters)
        }
        1 -> {
          name = d_2.a.b(reader, customScalarAdapters)
        }
        2 -> {
          // categoryType is decoded by LabelScalarAdapter into an EnglishSkillCategory.
          categoryType = LabelScalarAdapter.b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // All three fields are required; any one missing throws here.
    return WeeklySummaryCategory(
      id = id!!,
      name = name!!,
      categoryType = categoryType!!,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: WeeklySummaryCategory,
  ) {
    writer.p("id")
    d_2.a.a(writer, customScalarAdapters, value.id)
    writer.p("name")
    d_2.a.a(writer, customScalarAdapters, value.name)
    writer.p("categoryType")
    // Written with the same LabelScalarAdapter used to read it.
    LabelScalarAdapter.a(writer, customScalarAdapters, value.categoryType)
  }
}
