package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionResultGeneratedWordProficiencyMutation
import app.study.input.Proficiency
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps the single "proficiency" field returned by the save mutation.
 */
object ProficiencyAdapter5 :
    b_2<SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency {
        var proficiency: Proficiency? = null

        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                // The value goes through ModeScalarAdapter and yields a Proficiency.
                0 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if "proficiency" was missing.
        return SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency(
            proficiency = proficiency!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: SaveQuestionResultGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency
    ) {
        writer.p("proficiency")
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
}
