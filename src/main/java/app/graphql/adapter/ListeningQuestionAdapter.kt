package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * The three indices in the when-block follow FIELD_NAMES order, so reordering the list without the
 * branches would assign fields wrongly.
 */
internal object ListeningQuestionAdapter : b_2<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices> {
  private val FIELD_NAMES = listOf("listeningUnitResult", "sentenceListeningUnitChoices", "choices")

  override fun b(reader: f_2, customScalarAdapters: q_2): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices {
    var listeningUnitResult: GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitResult? = null
    var sentenceListeningUnitChoices: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningUnitChoices? = null
    var choices: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice>? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        0 -> listeningUnitResult = d_2.d(ListeningUnitAdapter).b(reader, customScalarAdapters)
        // Only sentenceListeningUnitChoices is wrapped as nullable; the other two fields are
        // required and must be present.
        1 -> sentenceListeningUnitChoices = d_2.b(d_2.d(TextTypeAdapter8)).b(reader, customScalarAdapters)
        2 -> choices = d_2.a(d_2.d(QuizChoiceAdapter)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing listeningUnitResult or choices throws a NullPointerException here rather than
    // yielding a partial object.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices(
        listeningUnitResult = listeningUnitResult!!,
        sentenceListeningUnitChoices = sentenceListeningUnitChoices,
        choices = choices!!
    )
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices) {
    writer.p("listeningUnitResult")
    d_2.d(ListeningUnitAdapter).a(writer, customScalarAdapters, value.listeningUnitResult)
    writer.p("sentenceListeningUnitChoices")
    d_2.b(d_2.d(TextTypeAdapter8)).a(writer, customScalarAdapters, value.sentenceListeningUnitChoices)
    writer.p("choices")
    d_2.a(d_2.d(QuizChoiceAdapter)).a(writer, customScalarAdapters, value.choices)
  }
}
