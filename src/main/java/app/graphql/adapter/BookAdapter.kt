/*
 * Converts the Book object of FindOrCreateGeneratedBookMutation between JSON and its Kotlin class,
 * one field at a time. fromJson stores each field in a nullable local as the reader reaches it, in
 * whatever order the keys arrive. Once no listed field is left, it builds the Book. toJson writes
 * the same ten fields back in the fixed order of FIELD_NAMES. Neither method opens or closes the
 * JSON object, so callers use this adapter through obj(), which adds the braces around it.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.study.input.Availability
import app.study.input.BookType
import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.graphql.FindOrCreateGeneratedBookMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [FindOrCreateGeneratedBookMutation.Book] for Apollo */
object BookAdapter : Adapter<FindOrCreateGeneratedBookMutation.Book> {
    /**
     * Each entry's position is the index selectName returns, and it must match the branch number
     * in fromJson. For example, moving "bookType" away from position 5 would send its value to a
     * different adapter.
     */
    private val FIELD_NAMES =
        listOf(
            "id",
            "name",
            "description",
            "imageUrl",
            "blurredImageUrl",
            "bookType",
            "availability",
            "publishedAt",
            "isFavorite",
            "progress",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): FindOrCreateGeneratedBookMutation.Book {
        // Every field starts as null so the builder can tell a missing key from one that was read.
        // A key that appears twice keeps the last value read.
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var imageUrl: String? = null
        var blurredImageUrl: String? = null
        var bookType: BookType? = null
        var availability: Availability? = null
        var publishedAt: String? = null
        var isFavorite: Boolean? = null
        var progress: FindOrCreateGeneratedBookMutation.Progress? = null

        // The loop runs until selectName gives an index outside 0 to 9, which is how the reader
        // reports that no listed field remains in the object.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                4 -> blurredImageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                // bookType and availability are read through NameScalarAdapter and
                // HashScalarAdapter instead of the library scalars, and toJson uses the same pair,
                // so a change to either must be made on both sides.
                5 -> bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
                6 -> availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
                7 -> publishedAt = StringAdapter.fromJson(reader, customScalarAdapters)
                8 -> isFavorite = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // progress is the only optional field. nullable() lets a JSON null through, and
                // obj(false) reads the braces around LastStudiedAtAdapter, so progress stays null
                // when the key is missing or null. Every other field is forced with !!, and a
                // missing one throws NullPointerException instead of producing a Book.
                9 ->
                    progress =
                        LastStudiedAtAdapter.obj(false).nullable()
                            .fromJson(reader, customScalarAdapters)
                else ->
                    return FindOrCreateGeneratedBookMutation.Book(
                        id = id!!,
                        name = name!!,
                        description = description!!,
                        imageUrl = imageUrl!!,
                        blurredImageUrl = blurredImageUrl!!,
                        bookType = bookType!!,
                        availability = availability!!,
                        publishedAt = publishedAt!!,
                        isFavorite = isFavorite!!,
                        progress = progress,
                    )
            }
        }
    }

    /**
     * Writes only names and values; the enclosing braces come from the caller. progress is always
     * written, as JSON null when it is absent, so its key is never dropped.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindOrCreateGeneratedBookMutation.Book,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("imageUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
        writer.name("blurredImageUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.blurredImageUrl)
        writer.name("bookType")
        NameScalarAdapter.toJson(writer, customScalarAdapters, value.bookType)
        writer.name("availability")
        HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)
        writer.name("publishedAt")
        StringAdapter.toJson(writer, customScalarAdapters, value.publishedAt)
        writer.name("isFavorite")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavorite)
        writer.name("progress")
        LastStudiedAtAdapter.obj(false).nullable()
            .toJson(writer, customScalarAdapters, value.progress)
    }
}
