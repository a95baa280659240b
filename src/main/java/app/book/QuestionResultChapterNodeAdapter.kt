/*
 * Converts a chapter object between JSON and QuestionResultChapterNode, and heads a chain of
 * adapters: progress goes to GetQuestionResultChapterInfoByIdProgressAdapter, which passes each
 * proficiency to GetQuestionResultChapterInfoByIdProficiencyAdapter, which in turn reads and
 * writes the nested fragment through QuestionResultChapterProficiencyAdapter. Scalars use the
 * library's String and Int adapters, and wordStudyTypes goes through TextScalarAdapter element by
 * element.
 */
package app.book

import app.adapter.TextScalarAdapter
import app.study.input.WordStudyType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuestionResultChapterNodeAdapter : Adapter<QuestionResultChapterNode> {
    /**
     * The index of each name here is the branch number in fromJson's when; reordering this list
     * without the branches would put values into the wrong fields.
     */
    private val fieldNames = listOf("__typename", "id", "name", "totalCount", "orderNumber", "wordStudyTypes", "progress")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionResultChapterNode {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        var totalCount: Int? = null
        var orderNumber: Int? = null
        var wordStudyTypes: List<WordStudyType>? = null
        var progress: QuestionResultChapterNode.Progress? = null
        // Fields may arrive in any order; the loop stops at the first selectName result outside 0
        // to 6.
        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                4 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
                5 -> wordStudyTypes = TextScalarAdapter.list().fromJson(reader, customScalarAdapters)
                // obj(false) reads progress without buffering, since the progress adapter reads
                // each field once and never rewinds.
                6 -> progress = GetQuestionResultChapterInfoByIdProgressAdapter.obj(false).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Any of the seven fields missing from the JSON leaves its local null, and the matching !!
        // throws NullPointerException.
        return QuestionResultChapterNode(
            __typename = typename!!,
            id = id!!,
            name = name!!,
            totalCount = totalCount!!,
            orderNumber = orderNumber!!,
            wordStudyTypes = wordStudyTypes!!,
            progress = progress!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuestionResultChapterNode) {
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
        // toJson writes fields in fieldNames order, whatever order fromJson saw them in.
        TextScalarAdapter.list().toJson(writer, customScalarAdapters, value.wordStudyTypes)
        writer.name("progress")
        GetQuestionResultChapterInfoByIdProgressAdapter.obj(false).toJson(writer, customScalarAdapters, value.progress)
    }
}
