/*
 * Converts GeneratedBookDetailChapterNode to and from the fields of a JSON object that the caller
 * has already opened. fromJson collects the seven fields in any order. It sends each
 * wordStudyTypes element to TextScalarAdapter and the progress object to ProgressAdapter, then
 * builds the node. toJson writes the same seven fields in the order of RESPONSE_NAMES.
 */
package app.book

import app.adapter.TextScalarAdapter
import app.study.input.WordStudyType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import java.io.IOException

object ChapterNodeAdapter : Adapter<GeneratedBookDetailChapterNode> {

    /**
     * selectName returns a position in this list, so the indices 0..6 in the when below must
     * follow this order exactly.
     */
    private val RESPONSE_NAMES = listOf("__typename", "id", "name", "totalCount", "orderNumber", "wordStudyTypes", "progress")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GeneratedBookDetailChapterNode {
        var typeName: String? = null
        var id: String? = null
        var name: String? = null
        var totalCount: Int? = null
        var orderNumber: Int? = null
        var wordStudyTypes: List<WordStudyType>? = null
        var progress: GeneratedBookDetailChapterNode.Progress? = null
        // The loop ends as soon as selectName yields an index outside 0..6. A repeated field keeps
        // the last value read.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typeName = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                4 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
                // list() turns the JSON array into a List, calling TextScalarAdapter once per
                // element. An empty array yields an empty list.
                5 -> wordStudyTypes = TextScalarAdapter.list().fromJson(reader, customScalarAdapters)
                // obj() supplies the opening and closing of the nested object, which
                // ProgressAdapter itself does not read.
                6 -> progress = ProgressAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Any of the seven fields missing from the JSON leaves its local null, so the matching !!
        // throws NullPointerException instead of building a node.
        return GeneratedBookDetailChapterNode(
            __typename = typeName!!,
            id = id!!,
            name = name!!,
            totalCount = totalCount!!,
            orderNumber = orderNumber!!,
            wordStudyTypes = wordStudyTypes!!,
            progress = progress!!,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GeneratedBookDetailChapterNode) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("orderNumber")
        IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)
        writer.name("wordStudyTypes")
        TextScalarAdapter.list().toJson(writer, customScalarAdapters, value.wordStudyTypes)
        writer.name("progress")
        // The same obj() wrapping as in fromJson makes progress come out as a nested object.
        ProgressAdapter.obj().toJson(writer, customScalarAdapters, value.progress)
    }
}
