package app.graphql.adapter

import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Top-level data adapter for the query, with learnPersonalizedWords as its single field.
 */
object LearnPersonalizedWordsAdapter : b_2<GetFourChoicesLearnPersonalizedWordsQuery.GetFourChoicesLearnPersonalizedWordsData> {
  private val RESPONSE_NAMES = listOf(
    "learnPersonalizedWords"
  )

    override fun b(reader: f_2, customScalarAdapters: q_2): GetFourChoicesLearnPersonalizedWordsQuery.GetFourChoicesLearnPersonalizedWordsData {
        var learnPersonalizedWords: GetFourChoicesLearnPersonalizedWordsQuery.LearnPersonalizedWords? = null
        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                // The whole nested object goes to BookWordsAdapter; this adapter only picks out
                // the top-level key.
                0 -> learnPersonalizedWords = d_2.d(BookWordsAdapter, false).b(reader, customScalarAdapters)
                else -> break
            }
        }

        // learnPersonalizedWords is required, so a response without it throws a
        // NullPointerException.
        return GetFourChoicesLearnPersonalizedWordsQuery.GetFourChoicesLearnPersonalizedWordsData(learnPersonalizedWords = learnPersonalizedWords!!)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetFourChoicesLearnPersonalizedWordsQuery.GetFourChoicesLearnPersonalizedWordsData) {
        writer.p("learnPersonalizedWords")
        d_2.d(BookWordsAdapter, false).a(writer, customScalarAdapters, value.learnPersonalizedWords)
    }
}
