package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps one text-and-type entry of the skill-check question; the field layout matches
 * TextTypeBlockAdapter.
 */
object TextTypeAdapter7 : b_2<GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML> {
  private val RESPONSE_NAMES = listOf(
    "text",
    "type"
  )

    override fun b(reader: f_2, customScalarAdapters: q_2): GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML {
        var text: String? = null
        var type: ComponentFormat? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> text = d_2.a.b(reader, customScalarAdapters)
                // type is a ComponentFormat decoded by BookFeatureAdapter, not a plain string.
                1 -> type = BookFeatureAdapter.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // text and type are both required; if either is missing, the !! throws a
        // NullPointerException.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML(text = text!!,type = type!!)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML) {
        writer.p("text")
        d_2.a.a(writer, customScalarAdapters, value.text)

        writer.p("type")
        BookFeatureAdapter.a(writer, customScalarAdapters, value.type)
    }
}
