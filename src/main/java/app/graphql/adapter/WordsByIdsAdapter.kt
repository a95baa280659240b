package app.graphql.adapter

import app.graphql.GetFourChoicesStudiedWordsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads and writes the query's data object under the single field "wordsByIds".
 */
object WordsByIdsAdapter : b_2<GetFourChoicesStudiedWordsQuery.Data> {

    override fun b(reader: f_2, customScalarAdapters: q_2): GetFourChoicesStudiedWordsQuery.Data {
        var wordsByIds: List<GetFourChoicesStudiedWordsQuery.WordsById>? = null

        loop@while (true) {
            // s1 returns the index of the next field name in RESPONSE_NAMES; any other result ends
            // the loop.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> wordsByIds = d_2.a(d_2.d(WordAdapter, false, 1, null)).b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if "wordsByIds" never appeared in the object.
        return GetFourChoicesStudiedWordsQuery.Data(
                wordsByIds = wordsByIds!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetFourChoicesStudiedWordsQuery.Data) {
        writer.p("wordsByIds")
        d_2.a(d_2.d(WordAdapter, false, 1, null)).a(writer, customScalarAdapters, value.wordsByIds)
    }

    private val RESPONSE_NAMES = listOf("wordsByIds")
}
