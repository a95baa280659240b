/*
 * Parses the data object of GetFourChoicesLearnWordsQuery and writes it back in the same shape.
 * Its single field, learnWords, is an array of nested objects.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesLearnWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnWordsAdapter : Adapter<GetFourChoicesLearnWordsQuery.Data> {
    /**
     * Fields not in this list are skipped by selectName, which makes the end of the object the
     * only way out of the loop below.
     */
    private val RESPONSE_NAMES = listOf<String>("learnWords")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnWordsQuery.Data {
        var learnWords: List<GetFourChoicesLearnWordsQuery.LearnWord>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Each element is a nested object handled by GetFourChoicesLearnWordsWordAdapter.
                0 -> learnWords = GetFourChoicesLearnWordsWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing learnWords field ends in a NullPointerException from !!. An empty array yields
        // an empty list and passes.
        return GetFourChoicesLearnWordsQuery.Data(
            learnWords = learnWords!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnWordsQuery.Data) {
        writer.name("learnWords")
        GetFourChoicesLearnWordsWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.learnWords)
    }
}
