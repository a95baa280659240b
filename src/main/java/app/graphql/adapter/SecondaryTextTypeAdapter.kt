package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object SecondaryTextTypeAdapter :
    b_2<LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices> {
    /**
     * Indices follow this list: 0 is text, 1 is type, matching the branches below.
     */
    private val FIELD_NAMES = listOf("text", "type")
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices {
        var text: String? = null
        var type: ComponentFormat? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> text = d_2.a.b(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.b(reader, customScalarAdapters)
                else -> return LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices(
                    text = text!!,
                    type = type!!
                )
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices
    ) {
        // Each key is written before its value, so the p call and the value adapter must stay
        // paired in this order.
        writer.p("text")
        d_2.a.a(writer, customScalarAdapters, value.text)
        writer.p("type")
        BookFeatureAdapter.a(writer, customScalarAdapters, value.type)
    }
}
