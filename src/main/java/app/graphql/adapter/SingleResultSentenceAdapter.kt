package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps the four fields of a single-result sentence, reading them in any order the reader gives.
 */
object SingleResultSentenceAdapter :
    b_2<GetLearnPersonalizedSkillCheckQuestionsQuery.SingleResultSentence> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.SingleResultSentence {
        var singleResultSentenceResult:
                GetLearnPersonalizedSkillCheckQuestionsQuery.SingleResultSentenceResult? = null
        var sentence: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence3? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        loop@ while (true) {
            // The index matches the position in RESPONSE_NAMES, so the cases must follow that
            // list's order.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> singleResultSentenceResult =
                    d_2.d(SentenceResultAdapter, false, 1, null).b(reader, customScalarAdapters)
                1 -> sentence = d_2.d(SentenceAudioAdapter, false, 1, null).b(reader, customScalarAdapters)
                2 -> recommendedAnswerSeconds = d_2.b.b(reader, customScalarAdapters)
                3 -> recommendedAnswerSecondsCaption = d_2.a.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Every field is required; a missing one makes its !! throw instead of building a partial
        // object.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.SingleResultSentence(
            singleResultSentenceResult = singleResultSentenceResult!!,
            sentence = sentence!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.SingleResultSentence
    ) {
        // Writes fields in the same order as RESPONSE_NAMES, so output from here reads back
        // without reordering.
        writer.p("singleResultSentenceResult")
        d_2.d(SentenceResultAdapter, false, 1, null).a(writer, customScalarAdapters, value.singleResultSentenceResult)
        writer.p("sentence")
        d_2.d(SentenceAudioAdapter, false, 1, null).a(writer, customScalarAdapters, value.sentence)
        writer.p("recommendedAnswerSeconds")
        d_2.b.a(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.p("recommendedAnswerSecondsCaption")
        d_2.a.a(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * Positions here are the case numbers above; inserting or reordering names shifts every case.
     */
    private val RESPONSE_NAMES =
        listOf(
            "singleResultSentenceResult",
            "sentence",
            "recommendedAnswerSeconds",
            "recommendedAnswerSecondsCaption"
        )
}
