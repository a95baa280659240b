/*
 * Reads and writes one CategoryPart.AudioResourceNode, a node tagged by its GraphQL __typename.
 * fromJson first scans for __typename. When that type matches the possible types of AudioResource,
 * it rewinds the reader and lets ResourcePartAdapter read the same object into resourcePart;
 * otherwise resourcePart stays null. toJson writes __typename and, when resourcePart is present,
 * passes the writer to ResourcePartAdapter for the remaining fields.
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object AudioResourceTypenameAdapter : Adapter<CategoryPart.AudioResourceNode> {
    private val TYPENAME_KEYS = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) = run {
        var typename: String? = null
        var resourcePart: ResourcePart? = null
        while (true) {
            when (reader.selectName(TYPENAME_KEYS)) {
                0 -> {
                    typename = StringAdapter.fromJson(reader, customScalarAdapters)
                }

                else -> {
                    break
                }
            }
        }
        // A node without __typename cannot be classified, so reading stops with
        // IllegalStateException.
        typename ?: throw IllegalStateException("__typename was not found")
        // evaluate tests the typename against the AudioResource possible-types condition, using
        // the operation's variables and adapter context.
        if (possibleTypes("AudioResource").evaluate(
                customScalarAdapters.adapterContext.variables(), typename,
                customScalarAdapters.adapterContext, null
            )
        ) {
            // rewind returns to the start of the object, which needs the buffering set by
            // obj(true) in the caller, so ResourcePartAdapter sees the whole object.
            reader.rewind()
            resourcePart = ResourcePartAdapter.fromJson(reader, customScalarAdapters)
        }

        CategoryPart.AudioResourceNode(typename, resourcePart)
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        value: CategoryPart.AudioResourceNode
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        if (value.resourcePart !== null) ResourcePartAdapter.toJson(
            writer, customScalarAdapters, value.resourcePart
        )
    }
}
