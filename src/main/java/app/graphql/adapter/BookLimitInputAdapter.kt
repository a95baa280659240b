/*
 * Writes the variables of GetBrimeTecRecommendWordsQuery, bookId as a string and limit as an int,
 * into JSON; it is write-only.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetBrimeTecRecommendWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookLimitInputAdapter : Adapter<GetBrimeTecRecommendWordsQuery> {
    /**
     * Always throws IllegalStateException through error, so any attempt to read this type from
     * JSON fails.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBrimeTecRecommendWordsQuery = error("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRecommendWordsQuery,
    ) {
        // Only name/value pairs are written, so the caller must already have opened the enclosing
        // JSON object.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
