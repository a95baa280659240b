package app.book

import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object ProficiencyAdapter2 : b_2<QuestionResultChapterNode.Proficiency> {
    private val fieldNames = listOf("__typename")

    override fun b(reader: f_2, customScalarAdapters: q_2): QuestionResultChapterNode.Proficiency {
        var typename: String? = null

        while (true) {
            when (reader.s1(fieldNames)) {
                0 -> typename = d_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // rewind so the fragment adapter reads the same object again from its start
        reader.v()
        // Reads totalCount and proficiency from the same object the typename loop just consumed,
        // so the rewind above must come first.
        val questionResultChapterProficiency = QuestionResultChapterProficiencyAdapter.b(reader, customScalarAdapters)

        // Throws if the object carried no __typename.
        return QuestionResultChapterNode.Proficiency(__typename = typename!!, questionResultChapterProficiency = questionResultChapterProficiency)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: QuestionResultChapterNode.Proficiency) {
        // Writes no field list of its own; the proficiency adapter appends its fields into the
        // same object after __typename.
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.__typename)
        QuestionResultChapterProficiencyAdapter.a(writer, customScalarAdapters, value.questionResultChapterProficiency)
    }
}
