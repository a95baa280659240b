/*
 * Writes the input variable of WordItems as a nested object through BookSearchFilterAdapter
 * wrapped in obj(). Reading always throws IllegalStateException, since the type is used only as
 * input.
 */
package app.graphql.adapter

import app.adapter.BookSearchFilterAdapter
import app.graphql.WordItems
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object InputTypeAdapter : Adapter<WordItems> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): WordItems {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: WordItems
    ) {
        // obj() places BookSearchFilterAdapter's fields inside their own braces under this key.
        writer.name("input")
        BookSearchFilterAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
