/*
 * Converts a chapter node between JSON and QuestionResultGeneratedChapterNode. It delegates the
 * word study type list to TextScalarAdapter and the nested progress object to
 * GetQuestionResultGeneratedChapterInfoByIdProgressAdapter. Reading takes the seven fields in any
 * order and ends on any selectName result outside 0 to 6. Writing emits the fields in FIELD_NAMES
 * order, so the output order never depends on the input order.
 */
package app.book

import app.adapter.TextScalarAdapter
import app.study.input.WordStudyType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordStudyCategoryAdapter : Adapter<QuestionResultGeneratedChapterNode> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionResultGeneratedChapterNode {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        var totalCount: Int? = null
        var orderNumber: Int? = null
        var wordStudyTypes: List<WordStudyType>? = null
        var progress: QuestionResultGeneratedChapterNode.Progress? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                4 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
                // TextScalarAdapter converts each array element into a WordStudyType, and list()
                // applies it across the whole JSON array.
                5 -> wordStudyTypes =
                    TextScalarAdapter.list().fromJson(reader, customScalarAdapters)
                // Progress is read through obj(), which hands the nested object to
                // GetQuestionResultGeneratedChapterInfoByIdProgressAdapter.
                6 -> progress = GetQuestionResultGeneratedChapterInfoByIdProgressAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // All seven fields are required; a missing one, including progress, throws at its !!, so
        // no partial node is returned.
        return QuestionResultGeneratedChapterNode(
            __typename = typename!!, id = id!!, name = name!!, totalCount = totalCount!!, orderNumber = orderNumber!!,
            wordStudyTypes = wordStudyTypes!!, progress = progress!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuestionResultGeneratedChapterNode
    ) {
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
        // The list is written through the same TextScalarAdapter, so each WordStudyType is turned
        // back into its scalar form.
        TextScalarAdapter.list().toJson(writer, customScalarAdapters, value.wordStudyTypes)
        writer.name("progress")
        // Progress uses obj() without buffering, unlike the proficiency list inside it, which
        // buffers each of its elements itself.
        GetQuestionResultGeneratedChapterInfoByIdProgressAdapter.obj().toJson(writer, customScalarAdapters, value.progress)
    }

    /**
     * Positions here are the numbers matched in fromJson, so "progress" must stay at index 6 and
     * the other names must stay in step.
     */
    private val FIELD_NAMES: List<String> =
        listOf(
            "__typename",
            "id",
            "name",
            "totalCount",
            "orderNumber",
            "wordStudyTypes",
            "progress"
        )
}
