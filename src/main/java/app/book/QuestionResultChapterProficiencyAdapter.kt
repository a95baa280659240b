package app.book

import app.adapter.ModeScalarAdapter
import app.study.input.Proficiency
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object QuestionResultChapterProficiencyAdapter : b_2<QuestionResultChapterProficiency> {
    /**
     * Indexes 0 to 2 match the when branches in b.
     */
    private val fieldNames = listOf("__typename", "totalCount", "proficiency")

    override fun b(reader: f_2, customScalarAdapters: q_2): QuestionResultChapterProficiency {
        var typename: String? = null
        var totalCount: Int? = null
        var proficiency: Proficiency? = null

        while (true) {
            when (reader.s1(fieldNames)) {
                0 -> typename = d_2.a.b(reader, customScalarAdapters)
                1 -> totalCount = d_2.b.b(reader, customScalarAdapters)
                // Proficiency values are converted by ModeScalarAdapter, not a plain string
                // adapter.
                2 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws if typename, totalCount or proficiency was absent.
        return QuestionResultChapterProficiency(__typename = typename!!, totalCount = totalCount!!, proficiency = proficiency!!)
    }

    /**
     * Called after ProficiencyAdapter2 or GeneratedProficiencyAdapter already wrote __typename, so
     * __typename is written a second time into the same object.
     */
    override fun a(writer: g_2, customScalarAdapters: q_2, value: QuestionResultChapterProficiency) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.__typename)
        writer.p("totalCount")
        d_2.b.a(writer, customScalarAdapters, value.totalCount)
        writer.p("proficiency")
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }
}
