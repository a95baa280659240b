package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps the reading-choices question component, which has a nested result, a sentence, a list of
 * choices and timing fields.
 */
object ReadingChoicesResultAdapter2 :
    b_2<LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices {
        var readingChoicesResult: LearnPersonalizedUsualQuestionsQuery.ReadingChoicesResult? = null
        var sentenceReadingChoices: LearnPersonalizedUsualQuestionsQuery.SentenceReadingChoices? = null
        var choices: List<LearnPersonalizedUsualQuestionsQuery.Choice>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        loop@ while (true) {
            // Returns the index into RESPONSE_NAMES, for example 2 for "choices"; anything outside
            // 0 to 4 stops reading.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> readingChoicesResult =
                    d_2.d(ReadingChoicesHeadlineAdapter, false, 1, null).b(reader, customScalarAdapters)
                1 -> sentenceReadingChoices =
                    d_2.d(SentenceReadingChoicesAdapter, false, 1, null).b(reader, customScalarAdapters)
                // Reads the whole array, applying ChoiceAdapter to each element.
                2 -> choices = d_2.a(d_2.d(ChoiceAdapter, false, 1, null)).b(reader, customScalarAdapters)
                3 -> recommendedAnswerSeconds = d_2.b.b(reader, customScalarAdapters)
                4 -> recommendedAnswerSecondsCaption = d_2.a.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // All five fields are required, so a response lacking any of them throws here.
        return LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices(
            readingChoicesResult = readingChoicesResult!!,
            sentenceReadingChoices = sentenceReadingChoices!!,
            choices = choices!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices
    ) {
        writer.p("readingChoicesResult")
        d_2.d(ReadingChoicesHeadlineAdapter, false, 1, null).a(writer, customScalarAdapters, value.readingChoicesResult)
        writer.p("sentenceReadingChoices")
        d_2.d(SentenceReadingChoicesAdapter, false, 1, null)
            .a(writer, customScalarAdapters, value.sentenceReadingChoices)
        writer.p("choices")
        d_2.a(d_2.d(ChoiceAdapter, false, 1, null)).a(writer, customScalarAdapters, value.choices)
        writer.p("recommendedAnswerSeconds")
        d_2.b.a(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.p("recommendedAnswerSecondsCaption")
        d_2.a.a(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * Case numbers above are positions in this list and must be kept in step with it.
     */
    private val RESPONSE_NAMES =
        listOf(
            "readingChoicesResult",
            "sentenceReadingChoices",
            "choices",
            "recommendedAnswerSeconds",
            "recommendedAnswerSecondsCaption"
        )
}
