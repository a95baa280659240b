package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetQuestionListWordsByChapterIdQuery
import app.study.input.Proficiency
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a proficiency node that carries __typename beside the proficiency value.
 */
object ProficiencyAdapter6 : b_2<GetQuestionListWordsByChapterIdQuery.WordsByChapterIdProficiency> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetQuestionListWordsByChapterIdQuery.WordsByChapterIdProficiency {
        var typeName: String? = null
        var proficiency: Proficiency? = null

        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> typeName = d_2.a.b(reader, customScalarAdapters)
                // ModeScalarAdapter converts the raw value into a Proficiency for both reading and
                // writing, so the two directions stay symmetric.
                1 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, and a response that lacks either one throws at the !!.
        return GetQuestionListWordsByChapterIdQuery.WordsByChapterIdProficiency(
            typeName!!,
            proficiency!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetQuestionListWordsByChapterIdQuery.WordsByChapterIdProficiency
    ) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.typeName)
        writer.p("proficiency")
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("__typename", "proficiency")
}
