/*
 * Parses and writes the response data of LearnStockedWordsFromBookQuery. Its single field,
 * learnStockedWordsFromBook, is an array of word objects. Each element is handled by
 * LearnStockedWordsFromBookWordAdapter, wrapped with obj() to open and close each element's JSON
 * object and with list() to handle the surrounding array. fromJson and toJson build the same
 * wrapper chain, so both directions share one element format.
 */
package app.graphql.adapter

import app.graphql.LearnStockedWordsFromBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnStockedWordsDataAdapter : Adapter<LearnStockedWordsFromBookQuery.LearnStockedWordsData> {
    private val FIELD_NAMES = listOf("learnStockedWordsFromBook")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): LearnStockedWordsFromBookQuery.LearnStockedWordsData {
        // This stays null until the field is seen, and a missing field makes the !! below throw a
        // NullPointerException.
        var learnStockedWordsFromBook: List<LearnStockedWordsFromBookQuery.LearnStockedWord>? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // An empty JSON array yields an empty list, not null, so it passes the !! check.
                0 -> learnStockedWordsFromBook =
                    LearnStockedWordsFromBookWordAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return LearnStockedWordsFromBookQuery.LearnStockedWordsData(
            learnStockedWordsFromBook = learnStockedWordsFromBook!!
        )
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnStockedWordsFromBookQuery.LearnStockedWordsData
    ) {
        // Writes a bare name/value pair, so the enclosing object must already be open on the
        // writer.
        writer.name("learnStockedWordsFromBook")
        LearnStockedWordsFromBookWordAdapter.obj().list().toJson(writer, customScalarAdapters, value.learnStockedWordsFromBook)
    }
}
