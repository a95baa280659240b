package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps a phrase-order result made of a headline and a result sentence, each decoded by its own
 * adapter.
 */
object ResultHeadlineAdapter :
    b_2<GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult {
        var headline: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline2? = null
        var resultSentencePhraseOrder:
                GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentencePhraseOrder? = null

        loop@ while (true) {
            // Index 0 is "headline" and 1 is "resultSentencePhraseOrder", following
            // RESPONSE_NAMES.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> headline = d_2.d(HeadlineAdapter, false, 1, null).b(reader, customScalarAdapters)
                1 -> resultSentencePhraseOrder =
                    d_2.d(ResultPhraseOrderAdapter, false, 1, null).b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both parts are required; either one missing makes its !! throw.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult(
            headline = headline!!,
            resultSentencePhraseOrder = resultSentencePhraseOrder!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.PhraseOrderResult
    ) {
        writer.p("headline")
        d_2.d(HeadlineAdapter, false, 1, null).a(writer, customScalarAdapters, value.headline)
        writer.p("resultSentencePhraseOrder")
        d_2.d(ResultPhraseOrderAdapter, false, 1, null)
            .a(writer, customScalarAdapters, value.resultSentencePhraseOrder)
    }

    /**
     * Case numbers above are positions in this list; reordering the names breaks the mapping.
     */
    private val RESPONSE_NAMES = listOf("headline", "resultSentencePhraseOrder")
}
