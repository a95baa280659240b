package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.Proficiency
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Wraps a single Proficiency scalar in an object, because the response nests it under a
 * proficiency field.
 */
object ProficiencyWrapperAdapter :
    b_2<GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency {
        var proficiency: Proficiency? = null

        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without proficiency throws at the !!. A default proficiency is never filled
        // in.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency(
            proficiency!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency
    ) {
        writer.p("proficiency")
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * This one-element list means only branch 0 can match, and any other field ends the read.
     */
    private val RESPONSE_NAMES = listOf("proficiency")
}
