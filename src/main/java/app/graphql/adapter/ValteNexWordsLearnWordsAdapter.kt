/*
 * Reads and writes the ValteNexWordsData object of ValteNexWordsQuery, whose one field learnWords
 * is a JSON array of objects handled by IdDataAdapter.
 */
package app.graphql.adapter

import app.graphql.ValteNexWordsQuery.ValteNexWordsData
import app.graphql.ValteNexWordsQuery.LearnWord
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

/**
 * Reads and writes ValteNexWordsData, which holds a single "learnWords" array.
 */
object ValteNexWordsLearnWordsAdapter : Adapter<ValteNexWordsData> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): ValteNexWordsData {
        var learnWords: List<LearnWord>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj().list() reads a JSON array and parses each element as a nested object with
                // IdDataAdapter; an empty array gives an empty list.
                0 -> learnWords = IdDataAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing learnWords key leaves the variable null, so learnWords!! throws instead of
        // returning an empty list.
        return ValteNexWordsData(learnWords!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ValteNexWordsData
    ) {
        writer.name("learnWords")
        IdDataAdapter.obj().list().toJson(writer, customScalarAdapters, value.learnWords)
    }

    private val RESPONSE_NAMES = listOf("learnWords")
}
