/*
 * Converts the mutation's result object between JSON and the model. fromJson scans the object's
 * keys and hands the single book field to BookAdapter, wrapped to read a nested object. toJson
 * writes that same key back through the same wrapped adapter.
 */
package app.graphql.adapter

import app.graphql.FindOrCreateGeneratedBookMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object FindOrCreateGeneratedBookBookAdapter : Adapter<FindOrCreateGeneratedBookMutation.FindOrCreateGeneratedBook> {
    /**
     * Order matters here: selectName returns an index into this list, so index 0 in fromJson means
     * "book".
     */
    private val FIELD_NAMES = listOf(
        "book"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FindOrCreateGeneratedBookMutation.FindOrCreateGeneratedBook {
        var book: FindOrCreateGeneratedBookMutation.Book? = null
        while (true) {
            // Any index other than 0 ends the loop. A repeated book key overwrites the earlier
            // value.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> book = BookAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // book!! throws NullPointerException when the response had no book, so a missing book
        // fails the parse instead of building a partial result.
        return FindOrCreateGeneratedBookMutation.FindOrCreateGeneratedBook(
            book = book!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindOrCreateGeneratedBookMutation.FindOrCreateGeneratedBook
    ) {
        writer.name("book")
        BookAdapter.obj().toJson(writer, customScalarAdapters, value.book)
    }
}
