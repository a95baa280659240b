package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for the listening-choices component of a question.
 */
object ListeningChoicesResultAdapter2 :
    b_2<app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices> {
  /**
   * Index order here must match the when branches; for example recommendedAnswerSeconds is index
   * 4.
   */
  private val RESPONSE_NAMES = listOf(
      "listeningChoicesResult",
      "choices",
      "imageUrl",
      "combinedAudioUrl",
      "recommendedAnswerSeconds"
  )

  override fun b(reader: f_2, customScalarAdapters: q_2):
      app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices {
    var listeningChoicesResult: app.graphql.LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult? = null
    var choices: List<app.graphql.LearnPersonalizedUsualQuestionsQuery.Choice>? = null
    var imageUrl: kotlin.String? = null
    var combinedAudioUrl: kotlin.String? = null
    var recommendedAnswerSeconds: kotlin.Int? = null
    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> listeningChoicesResult =
            d_2.d(ListeningChoicesResultAdapter, false, 1, null).b(reader, customScalarAdapters)
        1 -> choices =
            d_2.a(d_2.d(ChoiceAdapter7, false, 1, null)).b(reader, customScalarAdapters)
        // imageUrl is read with d_2.i instead of d_2.a and is the only field passed through
        // without !!, so it may be null.
        2 -> imageUrl =
            d_2.i.b(reader, customScalarAdapters)
        3 -> combinedAudioUrl =
            d_2.a.b(reader, customScalarAdapters)
        // recommendedAnswerSeconds is read with the same adapter as the Int fields elsewhere.
        4 -> recommendedAnswerSeconds =
            d_2.b.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field other than imageUrl must have been present, otherwise !! throws.
    return app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices(
        listeningChoicesResult = listeningChoicesResult!!,
        choices = choices!!,
        imageUrl = imageUrl,
        combinedAudioUrl = combinedAudioUrl!!,
        recommendedAnswerSeconds = recommendedAnswerSeconds!!
    )
  }

  override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices
  ) {
    // Written in RESPONSE_NAMES order, with the same adapters as in b so the output reads back.
    writer.p("listeningChoicesResult")
    d_2.d(ListeningChoicesResultAdapter, false, 1, null).a(writer, customScalarAdapters, value.listeningChoicesResult)
    writer.p("choices")
    d_2.a(d_2.d(ChoiceAdapter7, false, 1, null)).a(writer, customScalarAdapters, value.choices)
    writer.p("imageUrl")
    d_2.i.a(writer, customScalarAdapters, value.imageUrl)
    writer.p("combinedAudioUrl")
    d_2.a.a(writer, customScalarAdapters, value.combinedAudioUrl)
    writer.p("recommendedAnswerSeconds")
    d_2.b.a(writer, customScalarAdapters, value.recommendedAnswerSeconds)
  }
}
