package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * All three fields are required, so any of them missing from the input fails at the `!!` below.
 */
internal object HeadlineSentenceAdapter : b_2<LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult> {
  private val FIELD_NAMES = listOf("audioUrl", "headline", "sentence")

  override fun b(reader: f_2, customScalarAdapters: q_2): LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult {
    var audioUrl: String? = null
    var headline: LearnPersonalizedUsualQuestionsQuery.HeadlineFour? = null
    var sentence: LearnPersonalizedUsualQuestionsQuery.SentenceFive? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        // audioUrl is read with the same non-null adapter as the other required strings, unlike
        // the optional audioUrl elsewhere.
        0 -> audioUrl = d_2.a.b(reader, customScalarAdapters)
        1 -> headline = d_2.d(TextTypeAdapter).b(reader, customScalarAdapters)
        2 -> sentence = d_2.d(TextSegmentAdapter).b(reader, customScalarAdapters)
        else -> break
      }
    }
    return LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult(
        audioUrl = audioUrl!!,
        headline = headline!!,
        sentence = sentence!!
    )
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult) {
    writer.p("audioUrl")
    d_2.a.a(writer, customScalarAdapters, value.audioUrl)
    writer.p("headline")
    d_2.d(TextTypeAdapter).a(writer, customScalarAdapters, value.headline)
    writer.p("sentence")
    d_2.d(TextSegmentAdapter).a(writer, customScalarAdapters, value.sentence)
  }
}
