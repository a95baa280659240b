package app.graphql.adapter

import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object GeneratedWordsByChapterAdapter : b_2<GetGeneratedQuestionListWordsByChapterIdQuery.Data> {
    /**
     * Positions in this list are the indices the reader's field lookup returns, so the order must
     * match the when branches in b.
     */
    private val FIELD_NAMES = listOf("generatedWordsByGeneratedChapterId")
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetGeneratedQuestionListWordsByChapterIdQuery.Data {
        var generatedWordsByGeneratedChapterId: List<GetGeneratedQuestionListWordsByChapterIdQuery.GeneratedWordsByGeneratedChapterId>? =
            null
        // Fields may arrive in any order; the loop keeps reading until the lookup returns an index
        // outside the list, which ends the object.
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> {
                    generatedWordsByGeneratedChapterId =
                        d_2.a(d_2.c(WordDetailsAdapter2, false)).b(reader, customScalarAdapters)
                }

                else -> {
                    // The list is required: if the field never appeared, the non-null assertion
                    // throws instead of building a partial Data.
                    return GetGeneratedQuestionListWordsByChapterIdQuery.Data(
                        generatedWordsByGeneratedChapterId = generatedWordsByGeneratedChapterId!!
                    )
                }
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetGeneratedQuestionListWordsByChapterIdQuery.Data
    ) {
        writer.p("generatedWordsByGeneratedChapterId")
        d_2.a(d_2.c(WordDetailsAdapter2, false))
            .a(writer, customScalarAdapters, value.generatedWordsByGeneratedChapterId)
    }
}
