package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetFourChoicesStudiedWordsQuery
import app.study.input.Proficiency
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps a proficiency object holding one field, decoded by ModeScalarAdapter.
 */
object UserProficiencyAdapter :
    b_2<GetFourChoicesStudiedWordsQuery.Proficiency> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetFourChoicesStudiedWordsQuery.Proficiency {
        var proficiency: Proficiency? = null

        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                // Index 0 is the only recognised name; any other result ends the loop.
                0 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if "proficiency" was missing.
        return GetFourChoicesStudiedWordsQuery.Proficiency(
            proficiency = proficiency!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetFourChoicesStudiedWordsQuery.Proficiency
    ) {
        writer.p("proficiency")
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
}
