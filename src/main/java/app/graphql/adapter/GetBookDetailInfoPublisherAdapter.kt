/*
 * Decodes the publisher of the book detail query in two passes. The first pass picks up only
 * __typename. The reader is then rewound, and BookPublisherAdapter reads the same object for the
 * fragment fields. toJson writes __typename and then the fragment's own fields into the same
 * object.
 */
package app.graphql.adapter

import app.book.BookPublisherAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoPublisherAdapter : Adapter<GetBookDetailInfoQuery.Publisher> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetBookDetailInfoQuery.Publisher {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without this rewind the fragment adapter would start at the end of the object and see
        // none of its fields.
        reader.rewind()
        val bookDetailBookPublisher = BookPublisherAdapter.fromJson(reader, customScalarAdapters)
        // __typename!! throws NullPointerException if the key was absent. The fragment result is
        // used as returned.
        return GetBookDetailInfoQuery.Publisher(
            __typename = __typename!!,
            bookDetailBookPublisher = bookDetailBookPublisher
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetBookDetailInfoQuery.Publisher,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        BookPublisherAdapter.toJson(writer, customScalarAdapters,
            value.bookDetailBookPublisher)
    }

    /**
     * Only index 0 is handled in fromJson; any other index ends the first pass.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
