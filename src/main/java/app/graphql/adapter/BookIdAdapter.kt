/*
 * Serializes the one string variable of BookCalriLioCountQuery into the writer under the bookId
 * key. Any attempt to read it from JSON throws IllegalStateException, because the type only
 * appears as input.
 */
package app.graphql.adapter

import app.graphql.BookCalriLioCountQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes the bookId variable for BookCalriLioCountQuery. This adapter is not used to read
 * responses.
 */
object BookIdAdapter : Adapter<BookCalriLioCountQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): BookCalriLioCountQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookCalriLioCountQuery
    ) {
        // Writes only the key, so the caller must already have opened the enclosing JSON object,
        // and the value must follow at once.
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    }
}
