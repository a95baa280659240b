package app.book

import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object ProgressAdapter2 : b_2<QuestionResultChapterNode.Progress> {
    /**
     * Position in this list is the index s1 returns, so reordering it must be matched in the when
     * branches below.
     */
    private val fieldNames = listOf("__typename", "proficiencies", "isMastered", "isLocked")

    override fun b(reader: f_2, customScalarAdapters: q_2): QuestionResultChapterNode.Progress {
        var typename: String? = null
        var proficiencies: List<QuestionResultChapterNode.Proficiency>? = null
        var isMastered: Boolean? = null
        var isLocked: Boolean? = null

        while (true) {
            when (reader.s1(fieldNames)) {
                0 -> typename = d_2.a.b(reader, customScalarAdapters)
                // Nullability flag true wraps each element adapter; the list itself is read as a
                // list of objects.
                1 -> proficiencies = d_2.a(d_2.c(ProficiencyAdapter2, true)).b(reader, customScalarAdapters)
                2 -> isMastered = d_2.f.b(reader, customScalarAdapters)
                3 -> isLocked = d_2.f.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Any of the four fields absent from the input makes this throw rather than default.
        return QuestionResultChapterNode.Progress(__typename = typename!!, proficiencies = proficiencies!!, isMastered = isMastered!!, isLocked = isLocked!!)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: QuestionResultChapterNode.Progress) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.__typename)
        writer.p("proficiencies")
        // Must use the same adapter composition as reading so written output reads back unchanged.
        d_2.a(d_2.c(ProficiencyAdapter2, true)).a(writer, customScalarAdapters, value.proficiencies)
        writer.p("isMastered")
        d_2.f.a(writer, customScalarAdapters, value.isMastered)
        writer.p("isLocked")
        d_2.f.a(writer, customScalarAdapters, value.isLocked)
    }
}
