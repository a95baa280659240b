package app.graphql.adapter

import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads and writes the data object under the single field "generatedWordsByIds".
 */
object GeneratedWordsByIdsAdapter : b_2<GetFourChoicesGeneratedStudiedWordsQuery.Data> {

    override fun b(reader: f_2, customScalarAdapters: q_2): GetFourChoicesGeneratedStudiedWordsQuery.Data {
        var generatedWordsByIds: List<GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsByIds>? = null

        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                // Decodes each list element with GeneratedWordAdapter.
                0 -> generatedWordsByIds = d_2.a(d_2.d(GeneratedWordAdapter, false, 1, null)).b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws when the list field was absent.
        return GetFourChoicesGeneratedStudiedWordsQuery.Data(
                generatedWordsByIds = generatedWordsByIds!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetFourChoicesGeneratedStudiedWordsQuery.Data) {
        writer.p("generatedWordsByIds")
        d_2.a(d_2.d(GeneratedWordAdapter, false, 1, null)).a(writer, customScalarAdapters, value.generatedWordsByIds)
    }

    private val RESPONSE_NAMES = listOf("generatedWordsByIds")
}
