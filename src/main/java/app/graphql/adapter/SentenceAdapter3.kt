package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.ListeningUnitChoicesResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.Sentence
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceTranslated
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads the listening result, where audioUrl is required, unlike in WordAdapter5.
 */
object SentenceAdapter3 : b_2<ListeningUnitChoicesResult> {
    private val RESPONSE_NAMES = listOf(
        "audioUrl",
        "sentence",
        "sentenceTranslated"
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): ListeningUnitChoicesResult {
        var audioUrl: String? = null
        var sentence: Sentence? = null
        var sentenceTranslated: SentenceTranslated? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                // audioUrl uses d_2.a here instead of d_2.i, so a null value cannot pass through
                // the reader.
                0 -> audioUrl =  d_2.a.b(reader, customScalarAdapters)
                1 -> sentence = d_2.d(TextTypeItemAdapter, false).b(reader, customScalarAdapters)
                2 -> sentenceTranslated = d_2.d(ContentPartAdapter2, false).b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing audioUrl, sentence or sentenceTranslated makes the !! throw, so the result
        // never has null parts.
        return ListeningUnitChoicesResult(
            audioUrl!!,
            sentence!!,
            sentenceTranslated!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: ListeningUnitChoicesResult) {
        writer.p("audioUrl")
        d_2.a.a(writer, customScalarAdapters, value.audioUrl)
        writer.p("sentence")
        d_2.d(TextTypeItemAdapter, false).a(writer, customScalarAdapters, value.sentence)
        writer.p("sentenceTranslated")
        d_2.d(ContentPartAdapter2, false).a(writer, customScalarAdapters, value.sentenceTranslated)
    }
}
