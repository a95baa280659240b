/*
 * Decodes a Node of GetGeneratedBookQuery in two passes over the same JSON object. It first picks
 * out __typename, then rewinds and lets ChapterNodeAdapter read the whole object into
 * generatedBookDetailChapterNode. toJson writes __typename and then lets ChapterNodeAdapter write
 * the chapter node's fields.
 */
package app.graphql.adapter

import app.book.ChapterNodeAdapter
import app.graphql.GetGeneratedBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetGeneratedBookTypedFragmentAdapter : Adapter<GetGeneratedBookQuery.Node> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGeneratedBookQuery.Node {
        var __typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // rewind moves the reader back to the start of the current object. Without it,
        // ChapterNodeAdapter would begin where the typename loop stopped and miss the fields
        // already passed.
        reader.rewind()
        val generatedBookDetailChapterNode = ChapterNodeAdapter.fromJson(reader, customScalarAdapters)

        // A node without __typename fails here with NullPointerException, after ChapterNodeAdapter
        // has already run.
        return GetGeneratedBookQuery.Node(
            __typename = __typename!!,
            generatedBookDetailChapterNode = generatedBookDetailChapterNode
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGeneratedBookQuery.Node) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        ChapterNodeAdapter.toJson(writer, customScalarAdapters, value.generatedBookDetailChapterNode)

    }
}
