/*
 * Serializes the single bookId variable of AddFavoriteBookMutation as a named JSON field; the
 * adapter only writes, and reading this type back from a response fails.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.AddFavoriteBookMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AddFavoriteBookBookIdInputAdapter : Adapter<AddFavoriteBookMutation> {
    /**
     * Reading always throws IllegalStateException, because this type only appears as request input
     * and never in a response.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddFavoriteBookMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddFavoriteBookMutation) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    }
}
