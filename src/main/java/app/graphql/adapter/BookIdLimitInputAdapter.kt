/*
 * Writes the bookId and limit variables of LearnStockedWordsFromBookQuery as JSON fields; reading
 * is refused.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.LearnStockedWordsFromBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookIdLimitInputAdapter: Adapter<LearnStockedWordsFromBookQuery> {
    /**
     * Any call throws IllegalStateException, so this adapter can only serialize variables, never
     * parse a response.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnStockedWordsFromBookQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnStockedWordsFromBookQuery) {
        // Each name is written just before its value, bookId as a string and then limit as an int.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
