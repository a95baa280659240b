package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingUnitChoicesResult
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * A reading choice holds the original sentence, its translation and optional audio.
 */
object SentenceAdapter4 : b_2<ReadingUnitChoicesResult> {
    override fun b(reader: f_2, customScalarAdapters: q_2): ReadingUnitChoicesResult {
      var audioUrl: String? = null
      var sentence: Sentence? = null
      var sentenceTranslated: SentenceTranslated? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          // Audio is optional, so it may be null without failing the read.
          0 -> audioUrl = d_2.i.b(reader, customScalarAdapters)
          // The sentence and its translation are plain nested objects, without the extra flag that
          // fragment-backed objects use.
          1 -> sentence = d_2.c(RichTextValueAdapter, false).b(reader, customScalarAdapters)
          2 -> sentenceTranslated = d_2.c(TextContentAdapter3, false).b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Asserts sentence and sentenceTranslated; if either is missing the read throws rather than
      // leaving a half-built result.
      return ReadingUnitChoicesResult(
        audioUrl = audioUrl,
        sentence = sentence!!,
        sentenceTranslated = sentenceTranslated!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: ReadingUnitChoicesResult
    ) {
      writer.p("audioUrl")
      d_2.i.a(writer, customScalarAdapters, value.audioUrl)
      writer.p("sentence")
      d_2.c(RichTextValueAdapter, false).a(writer, customScalarAdapters, value.sentence)
      writer.p("sentenceTranslated")
      d_2.c(TextContentAdapter3, false).a(writer, customScalarAdapters, value.sentenceTranslated)
    }

    private val RESPONSE_NAMES = listOf("audioUrl", "sentence", "sentenceTranslated")
  }
