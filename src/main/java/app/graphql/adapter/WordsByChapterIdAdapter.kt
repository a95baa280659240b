package app.graphql.adapter

import app.graphql.GetQuestionListWordsByChapterIdQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads and writes the data object holding the list of words for a chapter.
 */
object WordsByChapterIdAdapter :
    b_2<GetQuestionListWordsByChapterIdQuery.GetQuestionListWordsByChapterIdData> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetQuestionListWordsByChapterIdQuery.GetQuestionListWordsByChapterIdData {
        var wordsByChapterId: List<GetQuestionListWordsByChapterIdQuery.WordsByChapterId>? = null

        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                // Reads the list, decoding each element with ChapterWordAdapter.
                0 -> wordsByChapterId =
                    d_2.a(d_2.d(ChapterWordAdapter, false, 1, null)).b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if "wordsByChapterId" was missing from the object.
        return GetQuestionListWordsByChapterIdQuery.GetQuestionListWordsByChapterIdData(
            wordsByChapterId = wordsByChapterId!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetQuestionListWordsByChapterIdQuery.GetQuestionListWordsByChapterIdData
    ) {
        writer.p("wordsByChapterId")
        d_2.a(d_2.d(
            ChapterWordAdapter, false, 1, null)).a(writer, customScalarAdapters, value.wordsByChapterId)
    }

    private val RESPONSE_NAMES = listOf("wordsByChapterId")
}
