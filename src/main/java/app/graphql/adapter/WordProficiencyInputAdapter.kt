package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionDetailGeneratedWordProficiencyMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * This adapter only writes mutation variables; reading them back is not supported.
 */
object WordProficiencyInputAdapter : b_2<SaveQuestionDetailGeneratedWordProficiencyMutation> {
    override fun b(reader: f_2, customScalarAdapters: q_2): SaveQuestionDetailGeneratedWordProficiencyMutation {
        // Always throws, because this type is never parsed from a response.
        throw IllegalStateException("Input type used in output position")
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: SaveQuestionDetailGeneratedWordProficiencyMutation
    ) {
        writer.p("wordId")
        d_2.a.a(writer, customScalarAdapters, value.wordId)
        writer.p("proficiency")
        // proficiency is written with ModeScalarAdapter rather than a d_2 built-in.
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }
}
