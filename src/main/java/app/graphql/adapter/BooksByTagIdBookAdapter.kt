/*
 * Converts a published book node of the by-tag query into OnPublishedBook and back. The fields are
 * three strings, a BookType through NameScalarAdapter, an Availability through HashScalarAdapter,
 * a list of tags and a favourite flag. fromJson collects each field in whatever order the keys
 * arrive, then requires all seven to be present. toJson writes the same seven keys, in
 * RESPONSE_FIELDS order, into an object opened by the caller.
 */
package app.graphql.adapter

import app.graphql.BooksByTagIdQuery.OnPublishedBook
import app.graphql.BooksByTagIdQuery.Tag
import app.study.input.Availability
import app.study.input.BookType
import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object BooksByTagIdBookAdapter : Adapter<OnPublishedBook> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): OnPublishedBook {
        var _id: String? = null
        var _name: String? = null
        var _imageUrl: String? = null
        var _bookType: BookType? = null
        var _availability: Availability? = null
        var _tags: List<Tag>? = null
        var _isFavorite: Boolean? = null

        // Each key's index in RESPONSE_FIELDS picks its branch, and the loop ends when selectName
        // reports no further listed name.
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> _imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                // bookType and availability are custom scalars, so their conversion comes from the
                // two app adapters rather than a built-in one.
                3 -> _bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
                4 -> _availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
                // Each tag is read as a whole object by BooksByTagIdIdNameAdapter.
                5 -> _tags = BooksByTagIdIdNameAdapter.obj().list()
                    .fromJson(reader, customScalarAdapters)
                6 -> _isFavorite = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Every field is non-null, so a response missing any one of the seven keys throws at its
        // !! instead of producing a partial book.
        return OnPublishedBook(
            id = _id!!,
            name = _name!!,
            imageUrl = _imageUrl!!,
            bookType = _bookType!!,
            availability = _availability!!,
            tags = _tags!!,
            isFavorite = _isFavorite!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OnPublishedBook
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

        writer.name("imageUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)

        writer.name("bookType")
        NameScalarAdapter.toJson(writer, customScalarAdapters, value.bookType)

        writer.name("availability")
        HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)

        writer.name("tags")
        // Mirrors the read side: each tag is written as its own object inside a JSON array.
        BooksByTagIdIdNameAdapter.obj().list().toJson(writer, customScalarAdapters, value.tags)

        writer.name("isFavorite")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavorite)
    }

    /**
     * Each name's position must match its when branch in fromJson, from 0 for id through 6 for
     * isFavorite; inserting a name shifts every later index.
     */
    private val RESPONSE_FIELDS = listOf(
        "id", "name", "imageUrl", "bookType", "availability", "tags", "isFavorite"
    )
}
