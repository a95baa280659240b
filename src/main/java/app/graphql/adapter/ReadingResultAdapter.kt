package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for the reading-unit-choices component of a question.
 */
object ReadingResultAdapter :
    b_2<app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices> {
  /**
   * Indices 0 to 2 in this list line up with the when branches in b.
   */
  private val RESPONSE_NAMES = listOf(
      "readingResult",
      "sentenceReadingUnitChoices",
      "choices"
  )

  override fun b(reader: f_2, customScalarAdapters: q_2):
      app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices {
        // Locals start null so absence of a key can be told apart after the loop.
        var readingResult: app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingResult? = null
        var sentenceReadingUnitChoices:
            app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingUnitChoices? = null
        var choices:
            List<app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Choice>? = null
        while (true) {
          when (reader.s1(RESPONSE_NAMES)) {
            0 -> readingResult =
                d_2.d(ReadingUnitResultAdapter2, false, 1, null).b(reader, customScalarAdapters)
            // This field is wrapped with d_2.b, unlike the others, and is passed through below
            // without !!, so it alone may stay null.
            1 -> sentenceReadingUnitChoices =
                d_2.b(d_2.d(TextTypeAdapter9, false, 1, null)).b(reader, customScalarAdapters)
            2 -> choices =
                d_2.a(d_2.d(ChoiceAdapter4, false, 1, null)).b(reader, customScalarAdapters)
            else -> break
          }
        }
        // readingResult and choices are required and throw if missing; sentenceReadingUnitChoices
        // may be null.
        return app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices(
            readingResult = readingResult!!,
            sentenceReadingUnitChoices = sentenceReadingUnitChoices,
            choices = choices!!
        )
      }

  override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices
  ) {
    // Writes keys in the same order and with the same wrappers used for reading, so a written
    // object reads back into an equal value.
    writer.p("readingResult")
    d_2.d(ReadingUnitResultAdapter2, false, 1, null).a(writer, customScalarAdapters, value.readingResult)
    writer.p("sentenceReadingUnitChoices")
    d_2.b(d_2.d(TextTypeAdapter9, false, 1, null)).a(writer, customScalarAdapters, value.sentenceReadingUnitChoices)
    writer.p("choices")
    d_2.a(d_2.d(ChoiceAdapter4, false, 1, null)).a(writer, customScalarAdapters, value.choices)
  }
}
