package app.book

import app.adapter.TextScalarAdapter
import app.study.input.WordStudyType
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object QuestionResultChapterNodeAdapter : b_2<QuestionResultChapterNode> {
    /**
     * Index in this list picks the when branch in b; adding a field means adding both an entry
     * here and a branch.
     */
    private val fieldNames = listOf("__typename", "id", "name", "totalCount", "orderNumber", "wordStudyTypes", "progress")

    override fun b(reader: f_2, customScalarAdapters: q_2): QuestionResultChapterNode {
        var typename: String? = null
        var id: String? = null
        var name: String? = null
        var totalCount: Int? = null
        var orderNumber: Int? = null
        var wordStudyTypes: List<WordStudyType>? = null
        var progress: QuestionResultChapterNode.Progress? = null
        while (true) {
            // Unknown or finished fields end the loop; fields may arrive in any order.
            when (reader.s1(fieldNames)) {
                0 -> typename = d_2.a.b(reader, customScalarAdapters)
                1 -> id = d_2.a.b(reader, customScalarAdapters)
                2 -> name = d_2.a.b(reader, customScalarAdapters)
                3 -> totalCount = d_2.b.b(reader, customScalarAdapters)
                4 -> orderNumber = d_2.b.b(reader, customScalarAdapters)
                // Each list element goes through TextScalarAdapter, so string values map to
                // WordStudyType there.
                5 -> wordStudyTypes = d_2.a(TextScalarAdapter).b(reader, customScalarAdapters)
                // Flag false here versus true for proficiency elements; writing must pass the same
                // flag.
                6 -> progress = d_2.c(ProgressAdapter2, false).b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Every field is required; a missing one throws here instead of producing a partial node.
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

    override fun a(writer: g_2, customScalarAdapters: q_2, value: QuestionResultChapterNode) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.__typename)
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)
        writer.p("name")
        d_2.a.a(writer, customScalarAdapters, value.name)
        writer.p("totalCount")
        d_2.b.a(writer, customScalarAdapters, value.totalCount)
        writer.p("orderNumber")
        d_2.b.a(writer, customScalarAdapters, value.orderNumber)
        writer.p("wordStudyTypes")
        d_2.a(TextScalarAdapter).a(writer, customScalarAdapters, value.wordStudyTypes)
        writer.p("progress")
        // Written field order matches fieldNames, though reading does not depend on order.
        d_2.c(ProgressAdapter2, false).a(writer, customScalarAdapters, value.progress)
    }
}
