/*
 * Converts one tag object, with a required id and name, into BooksByTagIdQuery.Tag and back.
 * BooksByTagIdBookAdapter uses it, wrapped in obj() and list(), for a book's tags array.
 */
package app.graphql.adapter

import app.graphql.BooksByTagIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BooksByTagIdIdNameAdapter : Adapter<BooksByTagIdQuery.Tag> {
    /**
     * 0 maps to id and 1 maps to name in the when below.
     */
    private val FIELD_NAMES = listOf("id", "name")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): BooksByTagIdQuery.Tag {
        var id: String? = null
        var name: String? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A tag missing either key throws at the matching !!, so every tag in the result has both
        // an id and a name.
        return BooksByTagIdQuery.Tag(
            id = id!!,
            name = name!!
        )
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BooksByTagIdQuery.Tag
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
}
