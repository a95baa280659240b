package app.graphql.adapter

import app.graphql.SaveWordCardDalvaZaMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object ProficiencyAdapter10 : b_2<SaveWordCardDalvaZaMutation.Word> {
    private val FIELD_NAMES = listOf("id", "proficiency")
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): SaveWordCardDalvaZaMutation.Word {
        var id: String? = null
        var proficiency: SaveWordCardDalvaZaMutation.Proficiency? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                // proficiency is wrapped once more by d_2.b than id is, and it is the only field
                // passed on without a non-null assertion, so it may be absent.
                1 -> proficiency =
                    d_2.b(d_2.c(ProficiencyObjectAdapter, false)).b(reader, customScalarAdapters)
                else -> {
                    // Only id is asserted non-null; proficiency can stay null.
                    return SaveWordCardDalvaZaMutation.Word(
                        id = id!!,
                        proficiency = proficiency
                    )
                }
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: SaveWordCardDalvaZaMutation.Word
    ) {
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)
        writer.p("proficiency")
        d_2.b(d_2.c(ProficiencyObjectAdapter, false)).a(writer, customScalarAdapters, value.proficiency)
    }
}
