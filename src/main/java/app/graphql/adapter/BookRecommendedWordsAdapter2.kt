package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Root Data of the recommended-words query. It holds the book and its recommended word list.
 */
object BookRecommendedWordsAdapter2 :
    b_2<GetBrimeTecRecommendedWordsFromChapterQuery.Data> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetBrimeTecRecommendedWordsFromChapterQuery.Data {
        var book: GetBrimeTecRecommendedWordsFromChapterQuery.Book? = null
        var recommendedWords: List<GetBrimeTecRecommendedWordsFromChapterQuery.RecommendedWord>? =
            null

        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> book = d_2.d(NameAdapter3, false, 1, null).b(reader, customScalarAdapters)
                // Each list element is decoded by WordSummaryAdapter. The list itself and every
                // element are non-null.
                1 -> recommendedWords = d_2.a(d_2.d(WordSummaryAdapter, false, 1, null))
                    .b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both book and recommendedWords must be present, or the !! throws.
        return GetBrimeTecRecommendedWordsFromChapterQuery.Data(
            book!!,
            recommendedWords!!
        )
    }

    /**
     * Writes the fields in the same order they are read, book first and then recommendedWords.
     */
    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetBrimeTecRecommendedWordsFromChapterQuery.Data
    ) {
        writer.p("book")
        d_2.d(NameAdapter3, false, 1, null).a(writer, customScalarAdapters, value.book)
        writer.p("recommendedWords")
        d_2.a(d_2.d(WordSummaryAdapter, false, 1, null)).a(
            writer,
            customScalarAdapters,
            value.recommendedWords
        )
    }

    private val RESPONSE_NAMES = listOf("book", "recommendedWords")
}
