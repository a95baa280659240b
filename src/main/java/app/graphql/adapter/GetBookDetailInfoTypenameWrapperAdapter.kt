/*
 * Decodes a chapter node of the book detail query. A labelled loop reads __typename, the reader is
 * rewound, and BookDetailChapterAdapter reads the chapter fragment from the same object. toJson
 * writes __typename and then the fragment's fields into that object.
 */
package app.graphql.adapter

import app.book.BookDetailChapterAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoTypenameWrapperAdapter : Adapter<GetBookDetailInfoQuery.Node> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.Node {
        var typename: String? = null

        // The loop label lets else break out of the while from inside the when. Index 0 is the
        // only key handled.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Read the same object again for the fragment fields
        reader.rewind()

        val bookDetailChapterNode = BookDetailChapterAdapter.fromJson(reader, customScalarAdapters)

        // typename!! throws NullPointerException if __typename never appeared in the object.
        return GetBookDetailInfoQuery.Node(
                __typename = typename!!,
                bookDetailChapterNode = bookDetailChapterNode
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoQuery.Node) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // No name is written before the fragment, so its fields share the current object with
        // __typename.
        BookDetailChapterAdapter.toJson(writer, customScalarAdapters, value.bookDetailChapterNode)
    }

    /**
     * The index order must match the when branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf(
            "__typename"
    )
}
