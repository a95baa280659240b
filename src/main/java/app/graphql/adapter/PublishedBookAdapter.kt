/*
 * Parses a BooksByTagId node by first reading __typename. Only when that name is PublishedBook
 * does it rewind the reader and let BooksByTagIdBookAdapter read the whole node into
 * onPublishedBook. Writing follows the same shape, with __typename first and then the fragment's
 * fields when present.
 */
package app.graphql.adapter

import app.graphql.BooksByTagIdQuery.Node
import app.graphql.BooksByTagIdQuery.OnPublishedBook
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PublishedBookAdapter : Adapter<Node> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Node {
        var typename: String? = null

        var __typename: String? = null

        // Picks __typename out from among the node's keys and passes over the rest. Those other
        // keys are read later by BooksByTagIdBookAdapter, after the rewind.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }

        // A node without __typename cannot be classified, so parsing stops here with an
        // IllegalStateException.
        checkNotNull(__typename) { "__typename was not found" }

        typename = __typename

        var onPublishedBook: OnPublishedBook? = null

        // Only the exact type name PublishedBook fills onPublishedBook. Any other node type comes
        // back with just its __typename and a null fragment.
        if (possibleTypes("PublishedBook").evaluate(
                customScalarAdapters.adapterContext.variables(),
                typename,
                customScalarAdapters.adapterContext,
                null,
            )
        ) {
            // Rewind so the fragment adapter reads the whole object again.
            reader.rewind()

            onPublishedBook = BooksByTagIdBookAdapter.fromJson(reader, customScalarAdapters)
        }

        return Node(
            __typename = __typename,
            onPublishedBook = onPublishedBook,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Node) {
        writer.name("__typename")

        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // BooksByTagIdBookAdapter writes its fields into the same object right after __typename.
        if (value.onPublishedBook != null) {
            BooksByTagIdBookAdapter.toJson(writer, customScalarAdapters, value.onPublishedBook)
        }
    }

    /**
     * Index 0 in the read loop stands for __typename, the only name listed.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
