/*
 * Converts the top-level data of GetFourChoicesStudiedWordsQuery, a single list named wordsByIds.
 * Each element is handled by GetFourChoicesStudiedWordsStockedWordAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetFourChoicesStudiedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordsByIdsAdapter : Adapter<GetFourChoicesStudiedWordsQuery.Data> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesStudiedWordsQuery.Data {
        var wordsByIds: List<GetFourChoicesStudiedWordsQuery.WordsById>? = null

        // The loop keeps only the last wordsByIds value read and stops on the first index other
        // than 0.
        loop@while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> wordsByIds = GetFourChoicesStudiedWordsStockedWordAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Building the result requires the list: if it was never read, the !! throws
        // NullPointerException.
        return GetFourChoicesStudiedWordsQuery.Data(
                wordsByIds = wordsByIds!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesStudiedWordsQuery.Data) {
        writer.name("wordsByIds")
        // list() writes the JSON array and obj(false) writes the braces of each element, mirroring
        // the decode path.
        GetFourChoicesStudiedWordsStockedWordAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.wordsByIds)
    }

    private val RESPONSE_NAMES = listOf("wordsByIds")
}
