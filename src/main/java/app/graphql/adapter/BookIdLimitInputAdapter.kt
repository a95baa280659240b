package app.graphql.adapter

import app.graphql.LearnStockedWordsFromBookQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Serializes the bookId and limit variables of the stocked-words query.
 */
object BookIdLimitInputAdapter: Adapter<LearnStockedWordsFromBookQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnStockedWordsFromBookQuery {
        // This adapter only writes variables, so reading always throws.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnStockedWordsFromBookQuery) {
        writer.name("bookId")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
