/*
 * Converts a book-detail JSON object to a BookDetail and back, one field at a time. fromJson asks
 * the reader for each next key by its position in RESPONSE_NAMES, decodes the value with the
 * matching built-in or app.adapter scalar adapter, and builds the result once the loop ends.
 * toJson writes the same ten keys in that same order. Neither method opens or closes the JSON
 * object, so the caller must already be inside it, as an obj() wrapper arranges.
 */
package app.book

import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.study.input.Availability
import app.study.input.BookType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookDetailAdapter2 : Adapter<BookDetail> {
        /**
         * Keys may arrive in any order, and a key seen twice keeps its last value. For example,
         * "isFavorite" is the eighth name, so selectName returns 7 and BooleanAdapter reads its
         * value.
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookDetail {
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
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                    3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                    4 -> imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                    5 -> blurredImageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                    6 -> bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
                    7 -> isFavorite = BooleanAdapter.fromJson(reader, customScalarAdapters)
                    8 -> publishedAt = StringAdapter.fromJson(reader, customScalarAdapters)
                    9 -> availability =
                        HashScalarAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            // Every field is required: a key absent from the input leaves its variable null and
            // the matching !! throws NullPointerException, so a partial BookDetail is never built.
            return BookDetail(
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
         * Emits the keys in RESPONSE_NAMES order, using the same adapter for each field as
         * fromJson; the enclosing braces are the caller's job.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookDetail) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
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
            writer.name("isFavorite")
            BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavorite)
            writer.name("publishedAt")
            StringAdapter.toJson(writer, customScalarAdapters, value.publishedAt)
            writer.name("availability")
            HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)
        }

        /**
         * Positions here are the branch numbers in fromJson. Reordering or inserting a name shifts
         * every later branch onto the wrong field and adapter; swapping bookType and isFavorite,
         * for example, would hand the bookType value to BooleanAdapter.
         */
        private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "name", "description", "imageUrl", "blurredImageUrl", "bookType", "isFavorite", "publishedAt", "availability")
    }
