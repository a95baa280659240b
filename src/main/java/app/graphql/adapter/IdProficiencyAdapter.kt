package app.graphql.adapter

import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads and writes a Word from the save mutation as id plus an optional proficiency object.
 */
object IdProficiencyAdapter : b_2<SaveGeneratedWordCardStudiedRecordsMutation.Word> {
  private val RESPONSE_NAMES = listOf(
    "id",
    "proficiency"
  )

    override fun b(reader: f_2, customScalarAdapters: q_2): SaveGeneratedWordCardStudiedRecordsMutation.Word {
        var id: String? = null
        var proficiency: SaveGeneratedWordCardStudiedRecordsMutation.Proficiency? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                // The adapter is wrapped in d_2.b, so proficiency may be null and passes to Word
                // unchecked.
                1 -> proficiency = d_2.b(d_2.d(ProficiencyDataAdapter2, false)).b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Only id is forced non-null; a missing or null proficiency still builds a Word.
        return SaveGeneratedWordCardStudiedRecordsMutation.Word(id = id!!,proficiency = proficiency)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: SaveGeneratedWordCardStudiedRecordsMutation.Word) {
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)

        // The nullable wrapper matches the read side, so a null proficiency is written back as
        // null and not rejected.
        writer.p("proficiency")
        d_2.b(d_2.d(ProficiencyDataAdapter2, false)).a(writer, customScalarAdapters, value.proficiency)
    }
}
