/*
 * Writes a GetFourChoicesRecommendedGeneratedWordsFromBookQuery's bookId and limit as JSON fields,
 * and reading one back always throws.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookPageInputAdapter : Adapter<GetFourChoicesRecommendedGeneratedWordsFromBookQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesRecommendedGeneratedWordsFromBookQuery {
        // Parsing is refused, so this adapter can only send values and never reads a response.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFourChoicesRecommendedGeneratedWordsFromBookQuery
    ) {
        // There is no beginObject here, so the caller must already have opened the object; bookId
        // "b1" and limit 4 give "bookId":"b1","limit":4.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
