/*
 * Decodes a tag of the book detail query. A first pass reads __typename, then BookTagAdapter reads
 * the same object from its start, and both results are combined. toJson writes __typename and lets
 * BookTagAdapter add the tag fields to the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.book.BookTagAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoTagAdapter : Adapter<GetBookDetailInfoQuery.Tag> {
  private val RESPONSE_NAMES = listOf(
    "__typename"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.Tag {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Index 0 is the only name in RESPONSE_NAMES. Every other index ends the pass,
                // leaving typename null if the key never appeared.
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object from its start
        reader.rewind()
        val bookDetailBookTag = BookTagAdapter.fromJson(reader, customScalarAdapters)

        // typename!! turns a missing __typename into a NullPointerException instead of a Tag with
        // no type.
        return GetBookDetailInfoQuery.Tag(
            __typename = typename!!,
            bookDetailBookTag = bookDetailBookTag
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoQuery.Tag) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // No key name comes before this call, so the fragment's fields are written inline next to
        // __typename.
        BookTagAdapter.toJson(writer, customScalarAdapters, value.bookDetailBookTag)
    }
}
