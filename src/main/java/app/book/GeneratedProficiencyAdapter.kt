package app.book

import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Mirrors ProficiencyAdapter2 for the generated chapter node type.
 */
object GeneratedProficiencyAdapter : b_2<QuestionResultGeneratedChapterNode.Proficiency> {
    private val fieldNames = listOf("__typename")

    override fun b(reader: f_2, customScalarAdapters: q_2): QuestionResultGeneratedChapterNode.Proficiency {
        var typename: String? = null

        while (true) {
            when (reader.s1(fieldNames)) {
                0 -> typename = d_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // rewind so the fragment adapter reads the same object again from its start
        reader.v()
        // Relies on the rewind above; without it the fields were already consumed and this would
        // fail on missing values.
        val questionResultChapterProficiency = QuestionResultChapterProficiencyAdapter.b(reader, customScalarAdapters)

        return QuestionResultGeneratedChapterNode.Proficiency(__typename = typename!!, questionResultChapterProficiency = questionResultChapterProficiency)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: QuestionResultGeneratedChapterNode.Proficiency) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.__typename)
        // The shared adapter writes __typename again after the line above.
        QuestionResultChapterProficiencyAdapter.a(writer, customScalarAdapters, value.questionResultChapterProficiency)
    }
}
