/*
 * Reads and writes the data root of GetRankUpWordsQuery, whose only field, rankUpWords, is a JSON
 * array of word objects handled by VocabularyWordAdapter.
 */
package app.graphql.adapter

import app.graphql.GetRankUpWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object RankUpWordsAdapter : Adapter<GetRankUpWordsQuery.Data> {
    private val RESPONSE_NAMES = listOf(
        "rankUpWords",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetRankUpWordsQuery.Data {
        var rankUpWords: List<GetRankUpWordsQuery.RankUpWord>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() opens and closes each element's object, and list() handles the surrounding
                // array, so an empty array yields an empty list rather than null.
                0 -> rankUpWords =
                    VocabularyWordAdapter.obj().list()
                        .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A response without rankUpWords leaves the variable null, and the !! throws a
        // NullPointerException.
        return GetRankUpWordsQuery.Data(
            rankUpWords = rankUpWords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetRankUpWordsQuery.Data
    ) {
        writer.name("rankUpWords")
        VocabularyWordAdapter.obj().list()
            .toJson(writer, customScalarAdapters, value.rankUpWords)
    }
}
