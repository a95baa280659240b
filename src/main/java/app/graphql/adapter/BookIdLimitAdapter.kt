/*
 * Writes the bookId and limit variables of GetFourChoicesRecommendedWordsFromBookQuery into
 * request JSON, in that order. The type is only ever sent, never read back, so reading it is
 * rejected.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookIdLimitAdapter : Adapter<GetFourChoicesRecommendedWordsFromBookQuery> {
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetFourChoicesRecommendedWordsFromBookQuery {
        // Any call to read this type from JSON fails here, so only toJson is usable.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesRecommendedWordsFromBookQuery
    ) {
        // Writes bare name/value pairs, so the caller must already have opened the enclosing JSON
        // object.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
