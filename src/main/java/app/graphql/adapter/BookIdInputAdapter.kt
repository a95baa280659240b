/*
 * Serializes the bookId variable of GetGeneratedBookQuery as a string field; the adapter only
 * writes.
 */
package app.graphql.adapter

import app.graphql.GetGeneratedBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookIdInputAdapter : Adapter<GetGeneratedBookQuery> {
    /**
     * Decoding is unsupported: any call throws IllegalStateException instead of building a query
     * from JSON.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGeneratedBookQuery =
            throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGeneratedBookQuery) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    }
}
