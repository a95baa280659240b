package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Choice
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingChoices
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingChoicesResult
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingChoices
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads the reading-choices question component; all five fields are required by the !! checks when
 * it is built.
 */
object ReadingChoicesResultAdapter : b_2<OnQuestionComponentReadingChoices> {
    private val RESPONSE_NAMES = listOf(
        "readingChoicesResult",
        "sentenceReadingChoices",
        "choices",
        "recommendedAnswerSeconds",
        "recommendedAnswerSecondsCaption"
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): OnQuestionComponentReadingChoices {
        var readingChoicesResult: ReadingChoicesResult? = null
        var sentenceReadingChoices: SentenceReadingChoices? = null
        var choices: List<Choice>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        loop@ while (true) {
            // The branch numbers must follow the order of RESPONSE_NAMES; reordering that list
            // without changing the branches would send values to the wrong fields.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> readingChoicesResult =
                    d_2.d(ResultSentenceHeadlineAdapter, false).b(reader, customScalarAdapters)
                1 -> sentenceReadingChoices =
                    d_2.d(SentenceReadingChoicesAdapter, false).b(reader, customScalarAdapters)
                2 -> choices =
                    d_2.a(d_2.d(ChoiceAdapter, false)).b(reader, customScalarAdapters)
                // recommendedAnswerSeconds is read with d_2.b, the same reader used for the Int
                // counts elsewhere.
                3 -> recommendedAnswerSeconds = d_2.b.b(reader, customScalarAdapters)
                4 -> recommendedAnswerSecondsCaption =
                    d_2.a.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Named arguments keep each value tied to its parameter even if the constructor order
        // changes.
        return OnQuestionComponentReadingChoices(
            readingChoicesResult = readingChoicesResult!!,
            sentenceReadingChoices = sentenceReadingChoices!!,
            choices = choices!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!
        )
    }

    /**
     * The nested objects are written with the same adapters used for reading, so both directions
     * share one field layout.
     */
    override fun a(writer: g_2, customScalarAdapters: q_2, value: OnQuestionComponentReadingChoices) {
        writer.p("readingChoicesResult")
        d_2.d(ResultSentenceHeadlineAdapter, false).a(writer, customScalarAdapters, value.readingChoicesResult)
        writer.p("sentenceReadingChoices")
        d_2.d(SentenceReadingChoicesAdapter, false).a(writer, customScalarAdapters, value.sentenceReadingChoices)
        writer.p("choices")
        d_2.a(d_2.d(ChoiceAdapter, false)).a(writer, customScalarAdapters, value.choices)
        writer.p("recommendedAnswerSeconds")
        d_2.b.a(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.p("recommendedAnswerSecondsCaption")
        d_2.a.a(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }
}
