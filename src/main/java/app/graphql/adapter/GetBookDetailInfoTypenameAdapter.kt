/*
 * Decodes Tag1 of the book detail query. It reads __typename first, then rewinds so BookTagAdapter
 * reads the whole object. toJson writes __typename followed by the tag fragment's fields in one
 * object.
 */
package app.graphql.adapter

import app.graphql.GetBookDetailInfoQuery.Tag1
import app.book.BookTagAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoTypenameAdapter: Adapter<Tag1> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Tag1 {
        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Only index 0 is known; any other selectName result ends the loop.
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment is read from the start of the same object
        reader.rewind()
        val bookDetailBookTag = BookTagAdapter.fromJson(reader, customScalarAdapters)

        // typename!! throws NullPointerException when __typename is missing, so Tag1 always
        // carries a type name.
        return Tag1(
            __typename = typename!!,
            bookDetailBookTag = bookDetailBookTag
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Tag1) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // Writing the fragment with no preceding name keeps its fields inline beside __typename.
        BookTagAdapter.toJson(writer, customScalarAdapters, value.bookDetailBookTag)
    }
}
