package app.graphql.adapter

import app.adapter.PartOfSpeechAdapter
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.OnWord
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency
import app.study.input.PartOfSpeech
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps one OnWord result; audioUrl and proficiency are the only fields allowed to be absent or
 * null.
 */
object WordAdapter5 : b_2<OnWord> {
    private val RESPONSE_NAMES = listOf(
        "id",
        "english",
        "japanese",
        "partOfSpeech",
        "audioUrl",
        "englishChoices",
        "japaneseChoices",
        "proficiency",
        "isStocked"
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): OnWord {
        var id:  String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var englishChoices: List<String>? = null
        var japaneseChoices: List<String>? = null
        var proficiency: Proficiency? = null
        var isStocked: Boolean? = null
        // The label lets the else branch leave the while loop rather than just the when.
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                1 -> english = d_2.a.b(reader, customScalarAdapters)
                2 -> japanese = d_2.a.b(reader, customScalarAdapters)
                3 -> partOfSpeech = PartOfSpeechAdapter.b(reader, customScalarAdapters)
                // audioUrl goes through d_2.i instead of d_2.a, so a null value is accepted here
                // and passed on unchanged.
                4 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
                5 -> englishChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
                6 -> japaneseChoices = d_2.a(d_2.a).b(reader, customScalarAdapters)
                // proficiency is wrapped in d_2.b, so it may be null, unlike the d_2.d objects in
                // the other adapters.
                7 -> proficiency = d_2.b(d_2.d(ProficiencyAdapter4, false)).b(reader, customScalarAdapters)
                8 -> isStocked = d_2.f.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Every required field needs its !! because a missing key leaves it null; audioUrl and
        // proficiency are passed without one.
        return OnWord(
            id!!,
            english!!,
            japanese!!,
            partOfSpeech!!,
            audioUrl,
            englishChoices!!,
            japaneseChoices!!,
            proficiency,
            isStocked!!
        )
    }

    /**
     * Writes the fields in the same order as RESPONSE_NAMES, so a value that is written and then
     * read back keeps every field.
     */
    override fun a(writer: g_2, customScalarAdapters: q_2, value: OnWord) {
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)
        writer.p("english")
        d_2.a.a(writer, customScalarAdapters, value.english)
        writer.p("japanese")
        d_2.a.a(writer, customScalarAdapters, value.japanese)
        writer.p("partOfSpeech")
        PartOfSpeechAdapter.a(writer, customScalarAdapters, value.partOfSpeech)
        writer.p("audioUrl")
        d_2.i.a(writer, customScalarAdapters, value.audioUrl)
        writer.p("englishChoices")
        d_2.a(d_2.a).a(writer, customScalarAdapters, value.englishChoices)
        writer.p("japaneseChoices")
        d_2.a(d_2.a).a(writer, customScalarAdapters, value.japaneseChoices)
        writer.p("proficiency")
        d_2.b(d_2.d(ProficiencyAdapter4, false)).a(writer, customScalarAdapters, value.proficiency)
        writer.p("isStocked")
        d_2.f.a(writer, customScalarAdapters, value.isStocked)
    }
}
