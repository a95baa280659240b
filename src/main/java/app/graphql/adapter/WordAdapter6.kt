package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import app.study.input.PartOfSpeech
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a generated word. audioUrl and proficiency are optional, and all other fields are
 * required.
 */
object WordAdapter6 : b_2<GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById {
        var id: String? = null
        var english: String? = null
        var japanese: String? = null
        var partOfSpeech: PartOfSpeech? = null
        var audioUrl: String? = null
        var proficiency: GetFourChoicesGeneratedStudiedWordsQuery.Proficiency? = null

        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                1 -> english = d_2.a.b(reader, customScalarAdapters)
                2 -> japanese = d_2.a.b(reader, customScalarAdapters)
                3 -> partOfSpeech = KindScalarAdapter.b(reader, customScalarAdapters)
                // d_2.i is the adapter for nullable strings, so an explicit null audioUrl is kept
                // as null.
                4 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
                // d_2.b wraps the object adapter to accept null, so a word without proficiency
                // decodes to null and does not throw.
                5 -> proficiency = d_2.b(d_2.d(WordProficiencyAdapter, false, 1, null))
                    .b(reader, customScalarAdapters)
                else -> break
            }
        }

        // audioUrl and proficiency are passed without !!, because a missing value in either is
        // valid.
        return GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById(
            id!!,
            english!!,
            japanese!!,
            partOfSpeech!!,
            audioUrl,
            proficiency
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetFourChoicesGeneratedStudiedWordsQuery.GeneratedWordsById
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
        d_2.b(d_2.d(WordProficiencyAdapter, false, 1, null)).a(
            writer,
            customScalarAdapters,
            value.proficiency
        )
    }

    /**
     * The six names map to branches 0 to 5 in b, and the order must match.
     */
    private val RESPONSE_NAMES =
        listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "proficiency")
}
