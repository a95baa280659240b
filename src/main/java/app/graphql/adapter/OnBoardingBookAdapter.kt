/*
 * Converts a published book of the onboarding query between JSON and PublishedBook. fromJson fills
 * one nullable local per field, picking the branch by the index selectName returns from
 * RESPONSE_NAMES, and builds the book once no name matches; toJson writes the same five pairs in
 * that same order.
 */
package app.graphql.adapter

import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.graphql.OnBoardingQuery.PublishedBook
import app.study.input.Availability
import app.study.input.BookType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads a published book; all five fields are required and a missing one fails at the !! below.
 */
object OnBoardingBookAdapter : Adapter<PublishedBook> {
    /**
     * There is no beginObject or endObject call, so the reader must already be inside the book's
     * object when this runs.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublishedBook {
        // Each local stays null until its key is read, and keys may come in any order; a repeated
        // key keeps its last value.
        var id: String? = null
        var name: String? = null
        var imageUrl: String? = null
        var availability: Availability? = null
        var bookType: BookType? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                // availability and bookType go through custom scalar adapters, so their JSON form
                // is set by those adapters, not by this class.
                3 -> availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
                4 -> bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Example: a book that has id, name and imageUrl but no bookType gets through the loop,
        // then fails at bookType!! with a NullPointerException.
        return PublishedBook(
            id = id!!,
            name = name!!,
            imageUrl = imageUrl!!,
            availability = availability!!,
            bookType = bookType!!,
            )
    }

    /**
     * Writes only the name/value pairs in RESPONSE_NAMES order, not the surrounding braces.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublishedBook) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("imageUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
        writer.name("availability")
        HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)
        writer.name("bookType")
        NameScalarAdapter.toJson(writer, customScalarAdapters, value.bookType)
    }

    /**
     * Indices 0..4 in the when branches follow this order.
     */
    private val RESPONSE_NAMES = listOf("id", "name", "imageUrl", "availability", "bookType")
}
