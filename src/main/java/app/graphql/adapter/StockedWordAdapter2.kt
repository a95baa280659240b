package app.graphql.adapter

import app.study.input.PartOfSpeech
import app.graphql.GetFourChoicesStudiedWordsQuery
import app.adapter.KindScalarAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a studied word. It has the same fields as the generated word plus a required
 * isStocked boolean.
 */
object StockedWordAdapter2 : b_2<GetFourChoicesStudiedWordsQuery.WordsById> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetFourChoicesStudiedWordsQuery.WordsById {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: GetFourChoicesStudiedWordsQuery.Proficiency? = null
        var isStocked: Boolean? = null

        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                1 -> english = d_2.a.b(reader, customScalarAdapters)
                2 -> japanese = d_2.a.b(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.b(reader, customScalarAdapters)
                4 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
                // Proficiency is nullable here through d_2.b, and it is decoded by
                // UserProficiencyAdapter rather than WordProficiencyAdapter.
                5 -> proficiency = d_2.b(d_2.d(UserProficiencyAdapter, false, 1, null))
                    .b(reader, customScalarAdapters)
                // isStocked is read as a Boolean. The result asserts it is non-null, so a missing
                // flag throws.
                6 -> isStocked = d_2.f.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Only audioUrl and proficiency may stay null. Every other field missing throws
        // NullPointerException.
        return GetFourChoicesStudiedWordsQuery.WordsById(
            id!!,
            english!!,
            japanese!!,
            partOfSpeech!!,
            audioUrl,
            proficiency,
            isStocked!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetFourChoicesStudiedWordsQuery.WordsById
    ) {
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
        d_2.b(d_2.d(UserProficiencyAdapter, false, 1, null)).a(
            writer,
            customScalarAdapters,
            value.proficiency
        )
        writer.p("isStocked")
        d_2.f.a(writer, customScalarAdapters, value.isStocked)
    }

    /**
     * isStocked is at index 6, and it must stay last to keep the branch in b aligned.
     */
    private val RESPONSE_NAMES =
        listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency", "isStocked")
}
