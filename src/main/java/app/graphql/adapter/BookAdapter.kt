package app.graphql.adapter

import app.study.input.Availability
import app.study.input.BookType
import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.graphql.FindOrCreateGeneratedBookMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [FindOrCreateGeneratedBookMutation.Book] for Apollo */
object BookAdapter : Adapter<FindOrCreateGeneratedBookMutation.Book> {
    /**
     * Ten names indexed 0..9; the when below depends on this order, so insert new names only with
     * matching branch changes.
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

        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> id = Adapters.a.fromJson(reader, customScalarAdapters)
                1 -> name = Adapters.a.fromJson(reader, customScalarAdapters)
                2 -> description = Adapters.a.fromJson(reader, customScalarAdapters)
                3 -> imageUrl = Adapters.a.fromJson(reader, customScalarAdapters)
                4 -> blurredImageUrl = Adapters.a.fromJson(reader, customScalarAdapters)
                // bookType and availability use project scalar adapters rather than plain strings,
                // producing BookType and Availability values.
                5 -> bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
                6 -> availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
                7 -> publishedAt = Adapters.a.fromJson(reader, customScalarAdapters)
                8 -> isFavorite = Adapters.f.fromJson(reader, customScalarAdapters)
                // progress is nullable through Adapters.b and parsed as a nested object by
                // LastStudiedAtAdapter.
                9 ->
                    progress =
                        Adapters.b(Adapters.d(LastStudiedAtAdapter, false))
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
     * Writes all ten fields in FIELD_NAMES order; a null progress is written as an explicit null.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindOrCreateGeneratedBookMutation.Book,
    ) {
        writer.p("id")
        Adapters.a.toJson(writer, customScalarAdapters, value.id)
        writer.p("name")
        Adapters.a.toJson(writer, customScalarAdapters, value.name)
        writer.p("description")
        Adapters.a.toJson(writer, customScalarAdapters, value.description)
        writer.p("imageUrl")
        Adapters.a.toJson(writer, customScalarAdapters, value.imageUrl)
        writer.p("blurredImageUrl")
        Adapters.a.toJson(writer, customScalarAdapters, value.blurredImageUrl)
        writer.p("bookType")
        NameScalarAdapter.toJson(writer, customScalarAdapters, value.bookType)
        writer.p("availability")
        HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)
        writer.p("publishedAt")
        Adapters.a.toJson(writer, customScalarAdapters, value.publishedAt)
        writer.p("isFavorite")
        Adapters.f.toJson(writer, customScalarAdapters, value.isFavorite)
        writer.p("progress")
        Adapters.b(Adapters.d(LastStudiedAtAdapter, false))
            .toJson(writer, customScalarAdapters, value.progress)
    }
}
