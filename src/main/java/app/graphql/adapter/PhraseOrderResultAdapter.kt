package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for the phrase-order question component. Reading and writing both follow the order of
 * RESPONSE_NAMES, and every one of the six fields is required.
 */
object PhraseOrderResultAdapter :
    b_2<LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder {
        var phraseOrderResult: LearnPersonalizedUsualQuestionsQuery.PhraseOrderResult? = null
        var sentencePhraseOrder: LearnPersonalizedUsualQuestionsQuery.SentencePhraseOrder? = null
        var choices: List<LearnPersonalizedUsualQuestionsQuery.Choice>? = null
        var rearrangedChoices: List<String>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        while (true) {
            // s1 returns the index of the next known field in RESPONSE_NAMES, so each branch
            // number has to match its position in that list. Any other result ends the loop.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> phraseOrderResult =
                    d_2.d(PhraseOrderResultAdapter2, false, 1, null).b(reader, customScalarAdapters)
                1 -> sentencePhraseOrder =
                    d_2.d(TextWithTypeAdapter, false, 1, null).b(reader, customScalarAdapters)
                2 -> choices = d_2.a(d_2.d(ChoiceAdapter5, false, 1, null))
                    .b(reader, customScalarAdapters)
                // The outer list holds plain strings, so rearrangedChoices is read with the string
                // adapter rather than an object adapter.
                3 -> rearrangedChoices = d_2.a(d_2.a)
                    .b(reader, customScalarAdapters)
                4 -> recommendedAnswerSeconds = d_2.b.b(reader, customScalarAdapters)
                5 -> recommendedAnswerSecondsCaption =
                    d_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // A required field that never appeared in the response is still null here, and the !!
        // throws a NullPointerException instead of building a partial object.
        return LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder(
            phraseOrderResult!!,
            sentencePhraseOrder!!,
            choices!!,
            rearrangedChoices!!,
            recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption!!
        )

    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder
    ) {
        writer.p("phraseOrderResult")
        d_2.d(PhraseOrderResultAdapter2, false, 1, null).a(writer, customScalarAdapters, value.phraseOrderResult)
        writer.p("sentencePhraseOrder")
        d_2.d(TextWithTypeAdapter, false, 1, null).a(writer, customScalarAdapters, value.sentencePhraseOrder)
        writer.p("choices")
        d_2.a(d_2.d(ChoiceAdapter5, false, 1, null)).a(writer, customScalarAdapters, value.choices)
        writer.p("rearrangedChoices")
        d_2.a(d_2.a).a(writer, customScalarAdapters, value.rearrangedChoices)
        writer.p("recommendedAnswerSeconds")
        d_2.b.a(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.p("recommendedAnswerSecondsCaption")
        d_2.a.a(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * The order of this list fixes the branch indexes in b. Reordering or inserting a name shifts
     * every later branch.
     */
    private val RESPONSE_NAMES = listOf(
        "phraseOrderResult", "sentencePhraseOrder", "choices",
        "rearrangedChoices", "recommendedAnswerSeconds", "recommendedAnswerSecondsCaption"
    )
}
