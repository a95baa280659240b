package app.book

import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.study.input.Availability
import app.study.input.BookType
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads and writes the book detail object; all ten fields are required and a missing key throws at
 * construction.
 */
object BookDetailAdapter2 : Adapter<BookDetail2> {
        override fun b(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookDetail2 {
            var typename: String? = null
            var id: String? = null
            var name: String? = null
            var description: String? = null
            var imageUrl: String? = null
            var blurredImageUrl: String? = null
            var bookType: BookType? = null
            var isFavorite: Boolean? = null
            var publishedAt: String? = null
            var availability: Availability? = null

            while (true) {
                // Indices follow RESPONSE_NAMES: 6 is bookType and 9 is availability, the two
                // fields read through app scalar adapters instead of the built-in ones.
                when (reader.s1(RESPONSE_NAMES)) {
                    0 -> typename = Adapters.a.b(reader, customScalarAdapters)
                    1 -> id = Adapters.a.b(reader, customScalarAdapters)
                    2 -> name = Adapters.a.b(reader, customScalarAdapters)
                    3 -> description = Adapters.a.b(reader, customScalarAdapters)
                    4 -> imageUrl = Adapters.a.b(reader, customScalarAdapters)
                    5 -> blurredImageUrl = Adapters.a.b(reader, customScalarAdapters)
                    // bookType goes through NameScalarAdapter; the same adapter must be used when
                    // writing so the round trip is symmetric.
                    6 -> bookType = NameScalarAdapter.b(reader, customScalarAdapters)
                    7 -> isFavorite = Adapters.f.b(reader, customScalarAdapters)
                    // publishedAt stays a plain string; no date parsing happens here.
                    8 -> publishedAt = Adapters.a.b(reader, customScalarAdapters)
                    // availability goes through HashScalarAdapter, matched again in a.
                    9 -> availability =
                        HashScalarAdapter.b(reader, customScalarAdapters)
                    else -> break
                }
            }

            // Every !! throws if that key never appeared, so an object lacking even an
            // optional-looking field such as description is rejected.
            return BookDetail2(
                typename!!,
                id!!,
                name!!,
                description!!,
                imageUrl!!,
                blurredImageUrl!!,
                bookType!!,
                isFavorite!!,
                publishedAt!!,
                availability!!,
            )
        }

        /**
         * Writes keys in RESPONSE_NAMES order, each value through the same adapter b used to read
         * it.
         */
        override fun a(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookDetail2) {
            writer.p("__typename")
            Adapters.a.a(writer, customScalarAdapters, value.typename)
            writer.p("id")
            Adapters.a.a(writer, customScalarAdapters, value.id)
            writer.p("name")
            Adapters.a.a(writer, customScalarAdapters, value.name)
            writer.p("description")
            Adapters.a.a(writer, customScalarAdapters, value.description)
            writer.p("imageUrl")
            Adapters.a.a(writer, customScalarAdapters, value.imageUrl)
            writer.p("blurredImageUrl")
            Adapters.a.a(writer, customScalarAdapters, value.blurredImageUrl)
            writer.p("bookType")
            NameScalarAdapter.a(writer, customScalarAdapters, value.bookType)
            writer.p("isFavorite")
            Adapters.f.a(writer, customScalarAdapters, value.isFavorite)
            writer.p("publishedAt")
            Adapters.a.a(writer, customScalarAdapters, value.publishedAt)
            writer.p("availability")
            HashScalarAdapter.a(writer, customScalarAdapters, value.availability)
        }

        /**
         * Position in this list is the branch number in b; reordering without updating b assigns
         * values to the wrong fields.
         */
        private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "name", "description", "imageUrl", "blurredImageUrl", "bookType", "isFavorite", "publishedAt", "availability")
    }
