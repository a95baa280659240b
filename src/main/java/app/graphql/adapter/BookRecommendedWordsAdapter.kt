/*
 * Converts the response data of the recommended-words query between JSON and
 * GetBrimeTecRecommendWordsQuery.Data. fromJson reads the book object through NameAdapter and the
 * recommendedWords array through StockedWordAdapter, then builds Data once both are set. toJson
 * writes the same two fields in the same order.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object BookRecommendedWordsAdapter : Adapter<GetBrimeTecRecommendWordsQuery.Data> {
    /**
     * Each name's position in this list is the index selectName returns, so the when branches
     * below depend on this order.
     */
    private val FIELD_NAMES = listOf(
        "book",
        "recommendedWords"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBrimeTecRecommendWordsQuery.Data {
        var book: GetBrimeTecRecommendWordsQuery.Book? = null
        var recommendedWords: List<GetBrimeTecRecommendWordsQuery.RecommendedWord>? = null
        // Fields may arrive in either order, and a repeated name overwrites the earlier value. The
        // loop ends once selectName yields an index outside 0..1.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> book = NameAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> recommendedWords =
                    StockedWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are required: if either never appeared, its !! throws a NullPointerException
        // instead of building Data.
        return GetBrimeTecRecommendWordsQuery.Data(
            book = book!!,
            recommendedWords = recommendedWords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendWordsQuery.Data
    ) {
        writer.name("book")
        NameAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.book
        )
        writer.name("recommendedWords")
        StockedWordAdapter.obj().list().toJson(
            writer,
            customScalarAdapters,
            value.recommendedWords
        )
    }
}
