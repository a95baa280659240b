package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence
import app.graphql.LearnPersonalizedUsualQuestionsQuery.UnitComponents
import f4.b_2
import f4.d_2
import f4.m_2
import f4.q_2
import j4.f_2
import j4.g_2

object UnitComponentAdapter : b_2<UnitComponents> {
  private val RESPONSE_NAMES =
    listOf(
      "__typename",
    )

  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): UnitComponents {
    var __typename: String? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          __typename = d_2.a.b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // The type name must come first, since every fragment check below depends on it.
    check(__typename != null) {
      "__typename was not found"
    }

    var readingUnitChoices: OnQuestionUnitComponentReadingUnitChoices? = null
    // Each fragment is checked against __typename on its own, so more than one may match and
    // several fragments can be filled.
    if ((m_2.a(m_2.c("QuestionUnitComponentReadingUnitChoices"), customScalarAdapters.e().c(), __typename, customScalarAdapters.e(), null))) {
      // Rewinds the reader so the fragment adapter sees the whole object again, not just what
      // follows __typename.
      reader.v()
      readingUnitChoices = ReadingUnitAdapter.b(reader, customScalarAdapters)
    }

    var singleResultSentence: OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence? = null
    if ((m_2.a(m_2.c("QuestionUnitComponentReadingUnitChoicesWithSingleResultSentence"), customScalarAdapters.e().c(), __typename, customScalarAdapters.e(), null))) {
      reader.v()
      singleResultSentence = SingleResultSentenceAdapter2.b(reader, customScalarAdapters)
    }

    var listeningUnitChoices: OnQuestionUnitComponentListeningUnitChoices? = null
    if ((m_2.a(m_2.c("QuestionUnitComponentListeningUnitChoices"), customScalarAdapters.e().c(), __typename, customScalarAdapters.e(), null))) {
      reader.v()
      listeningUnitChoices = ListeningUnitAdapter3.b(reader, customScalarAdapters)
    }

    // Fragments whose type did not match stay null.
    return UnitComponents(
      typename = __typename,
      readingUnitChoices = readingUnitChoices,
      singleResultSentence = singleResultSentence,
      listeningUnitChoices = listeningUnitChoices,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: UnitComponents,
  ) {
    writer.p("__typename")
    d_2.a.a(writer, customScalarAdapters, value.typename)
    // Only non-null fragments are written, each adding its fields after __typename.
    if (value.readingUnitChoices != null) {
      ReadingUnitAdapter.a(writer, customScalarAdapters, value.readingUnitChoices)
    }
    if (value.singleResultSentence != null) {
      SingleResultSentenceAdapter2.a(writer, customScalarAdapters, value.singleResultSentence)
    }
    if (value.listeningUnitChoices != null) {
      ListeningUnitAdapter3.a(writer, customScalarAdapters, value.listeningUnitChoices)
    }
  }
}
