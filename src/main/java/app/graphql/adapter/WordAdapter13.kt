package app.graphql.adapter

import app.graphql.SaveWordFourChoicesDalvaZaMutation
import app.adapter.KindScalarAdapter
import app.study.input.PartOfSpeech
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Field order in RESPONSE_NAMES sets the index that s1 returns to each branch of the when below.
 */
object WordAdapter13 : b_2<SaveWordFourChoicesDalvaZaMutation.Word> {
  private val RESPONSE_NAMES = listOf(
    "id",
    "english",
    "japanese",
    "partOfSpeech",
    "audioUrl",
    "proficiency"
  )

    override fun b(reader: f_2, customScalarAdapters: q_2): SaveWordFourChoicesDalvaZaMutation.Word {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: SaveWordFourChoicesDalvaZaMutation.Proficiency? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                1 -> english = d_2.a.b(reader, customScalarAdapters)
                2 -> japanese = d_2.a.b(reader, customScalarAdapters)
                // partOfSpeech is decoded by KindScalarAdapter into a PartOfSpeech value, not read
                // as a plain string.
                3 -> partOfSpeech = KindScalarAdapter.b(reader, customScalarAdapters)
                // audioUrl is read with d_2.i and may stay null, unlike id, english and japanese.
                4 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
                // proficiency is wrapped in d_2.b, so it may be absent or null.
                5 -> proficiency = d_2.b(d_2.d(ProficiencyWrapperAdapter3, false)).b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Four fields are forced non-null with !!, so any one missing throws; audioUrl and
        // proficiency pass through as nullable.
        return SaveWordFourChoicesDalvaZaMutation.Word(id = id!!,english = english!!,japanese = japanese!!,partOfSpeech = partOfSpeech!!,audioUrl = audioUrl,proficiency = proficiency)
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: SaveWordFourChoicesDalvaZaMutation.Word) {
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)

        writer.p("english")
        d_2.a.a(writer, customScalarAdapters, value.english)

        writer.p("japanese")
        d_2.a.a(writer, customScalarAdapters, value.japanese)

        writer.p("partOfSpeech")
        KindScalarAdapter.a(writer, customScalarAdapters, value.partOfSpeech)

        writer.p("audioUrl")
        d_2.i.a(writer, customScalarAdapters, value.audioUrl)

        writer.p("proficiency")
        d_2.b(d_2.d(ProficiencyWrapperAdapter3, false)).a(writer, customScalarAdapters, value.proficiency)
    }
}
