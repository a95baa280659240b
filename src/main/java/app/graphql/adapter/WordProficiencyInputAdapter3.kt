package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionResultGeneratedWordProficiencyMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Serializes the mutation variables only. Reading one back is not supported and throws.
 */
object WordProficiencyInputAdapter3 : b_2<SaveQuestionResultGeneratedWordProficiencyMutation> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): SaveQuestionResultGeneratedWordProficiencyMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: SaveQuestionResultGeneratedWordProficiencyMutation
    ) {
        // The field order here is the order in which wordId and proficiency appear in the written
        // object.
        writer.p("wordId")
        d_2.a.a(writer, customScalarAdapters, value.wordId)
        writer.p("proficiency")
        ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }
}
