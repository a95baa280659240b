/*
 * Reads and writes the Data of GetBrimeTecRecommendedWordsFromChapterQuery, a book object and a
 * list of recommended words, by handing each field to its own nested adapter wrapped with
 * obj(false). fromJson collects the two fields in any order and builds Data when the loop ends,
 * and toJson writes book, then recommendedWords.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBrimeTecRecommendedWordsFromChapterDataAdapter :
    Adapter<GetBrimeTecRecommendedWordsFromChapterQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBrimeTecRecommendedWordsFromChapterQuery.Data {
        var book: GetBrimeTecRecommendedWordsFromChapterQuery.Book? = null
        var recommendedWords: List<GetBrimeTecRecommendedWordsFromChapterQuery.RecommendedWord>? =
            null

        // The loop stops on any selectName result outside 0 and 1.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> book = GetBrimeTecRecommendedWordsFromChapterNameAdapter.obj(false).fromJson(reader, customScalarAdapters)
                1 -> recommendedWords = WordSummaryAdapter.obj(false).list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Data is built by position with book first, so the arguments must follow its constructor;
        // a field absent from the JSON makes its !! throw.
        return GetBrimeTecRecommendedWordsFromChapterQuery.Data(
            book!!,
            recommendedWords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendedWordsFromChapterQuery.Data
    ) {
        writer.name("book")
        GetBrimeTecRecommendedWordsFromChapterNameAdapter.obj(false).toJson(writer, customScalarAdapters, value.book)
        writer.name("recommendedWords")
        // Each list element is written as its own object through the same wrapper used when
        // reading, so the output can be read back by fromJson.
        WordSummaryAdapter.obj(false).list().toJson(
            writer,
            customScalarAdapters,
            value.recommendedWords
        )
    }

    private val RESPONSE_NAMES = listOf("book", "recommendedWords")
}
