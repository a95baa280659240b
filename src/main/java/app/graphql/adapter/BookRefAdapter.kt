/*
 * Converts a polymorphic node between JSON and WordItems.Node. fromJson first scans the object for
 * __typename. Only when that type matches PublishedBook does it rewind and hand the same object to
 * SearchBooksBookAdapter for the fragment fields. toJson writes __typename, then lets the fragment
 * adapter add its fields to the same object rather than to a nested one.
 */
package app.graphql.adapter

import app.graphql.WordItems
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookRefAdapter : Adapter<WordItems.Node> {
    /**
     * Only __typename is picked out in the first pass; selectName returns its index 0 and skips
     * other fields, and any other result ends the loop.
     */
    private val RESPONSE_NAMES = listOf<String>("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordItems.Node {
        var typename: String? = null
        var publishedBook: WordItems.OnPublishedBook? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A node without __typename cannot be matched against the fragment, so reading fails here
        // instead of returning a partial node.
        if (typename == null) {
            throw IllegalStateException("__typename was not found")
        }
        // For example, a typename of PublishedBook fills onPublishedBook, and any other typename
        // leaves it null.
        if (possibleTypes("PublishedBook").evaluate(
            customScalarAdapters.adapterContext.variables(),
            typename,
            customScalarAdapters.adapterContext,
            null,
        )) {
            // The fragment fields are read from the start of the same object
            reader.rewind()
            publishedBook = SearchBooksBookAdapter.fromJson(reader, customScalarAdapters)
        }

        return WordItems.Node(
            __typename = typename,
            onPublishedBook = publishedBook
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WordItems.Node) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        if (value.onPublishedBook != null) {
            SearchBooksBookAdapter.toJson(writer, customScalarAdapters, value.onPublishedBook)
        }
    }
}
