package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object TextTypeAdapter6 : b_2<GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2> {
    /**
     * Index 0 maps to text and 1 to type; reordering this list without changing the when branches
     * would swap the two fields.
     */
    private val FIELD_NAMES = listOf("text", "type")
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2 {
        var text: String? = null
        var type: ComponentFormat? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> text = d_2.a.b(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.b(reader, customScalarAdapters)
                else -> {
                    // Both fields are required, so a response missing either one fails here with a
                    // NullPointerException rather than later.
                    return GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2(
                        text = text!!,
                        type = type!!
                    )
                }
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2
    ) {
        // The writer emits keys in a fixed order regardless of the order they were read in.
        writer.p("text")
        d_2.a.a(writer, customScalarAdapters, value.text)
        writer.p("type")
        BookFeatureAdapter.a(writer, customScalarAdapters, value.type)
    }
}
