package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Same text and type shape as TextTypeAdapter7, bound to the SentenceThree model.
 */
object TextTypeBlockAdapter : b_2<LearnPersonalizedUsualQuestionsQuery.SentenceThree> {
  private val RESPONSE_NAMES = listOf(
    "text",
    "type"
  )

    override fun b(reader: f_2, customScalarAdapters: q_2): LearnPersonalizedUsualQuestionsQuery.SentenceThree {
        var text: String? = null
        var type: ComponentFormat? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> text = d_2.a.b(reader, customScalarAdapters)
                // BookFeatureAdapter turns the raw type value into a ComponentFormat.
                1 -> type = BookFeatureAdapter.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both fields are mandatory, so a partial object fails here rather than later.
        return LearnPersonalizedUsualQuestionsQuery.SentenceThree(text = text!!,type = type!!)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: LearnPersonalizedUsualQuestionsQuery.SentenceThree) {
        writer.p("text")
        d_2.a.a(writer, customScalarAdapters, value.text)

        writer.p("type")
        BookFeatureAdapter.a(writer, customScalarAdapters, value.type)
    }
}
