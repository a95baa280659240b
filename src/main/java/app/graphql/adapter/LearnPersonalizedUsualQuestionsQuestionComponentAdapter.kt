/*
 * Decodes a question component whose shape depends on its __typename into QuestionComponents,
 * which holds one nullable field per possible variant. fromJson first scans the object for
 * __typename. Then, for each variant, it tests the typename, rewinds the reader to the start of
 * the same object and lets that variant's adapter read the fields again; variants that do not
 * match stay null. toJson writes __typename and then lets each non-null variant adapter write its
 * fields flat into the same object. Reading therefore needs a reader that can rewind, because the
 * same fields are read twice.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object LearnPersonalizedUsualQuestionsQuestionComponentAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.QuestionComponents> {
  /**
   * Only __typename is selected here; selectName skips all other keys in the first pass until the
   * object ends.
   */
  private val FIELD_NAMES = listOf(
    "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery.QuestionComponents {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A component without __typename cannot be dispatched, so it fails with IllegalStateException
    // rather than returning an empty QuestionComponents.
    val typename = __typename ?: throw IllegalStateException("__typename was not found")
    var readingUnitChoices:
        LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingUnitChoices? = null
    // possibleTypes(...).evaluate tests whether typename is the named type. The six checks use six
    // different names, so for a given typename at most one branch runs. For example, typename
    // QuestionComponentListeningChoices sets only listeningChoices and leaves the other five null,
    // and an unknown typename leaves all six null.
    if (possibleTypes("QuestionComponentReadingUnitChoices").evaluate(
        customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      // rewind returns to the start of the current object, because the first pass already consumed
      // its fields; without it the variant adapter would see the end of the object and fail its !!
      // checks.
      reader.rewind()
      readingUnitChoices = LearnPersonalizedUsualQuestionsReadingResultAdapter.fromJson(reader, customScalarAdapters)
    }
    var readingChoices:
        LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices? = null
    if (possibleTypes("QuestionComponentReadingChoices").evaluate(
        customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      readingChoices = LearnPersonalizedUsualQuestionsReadingChoicesResultAdapter.fromJson(reader, customScalarAdapters)
    }
    var phraseOrder:
        LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingPhraseOrder? = null
    if (possibleTypes("QuestionComponentReadingPhraseOrder").evaluate(
        customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      phraseOrder = PhraseOrderResultAdapter.fromJson(reader, customScalarAdapters)
    }
    var listeningUnitChoices:
        LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningUnitChoices? = null
    if (possibleTypes("QuestionComponentListeningUnitChoices").evaluate(
        customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      listeningUnitChoices = ListeningUnitResultAdapter.fromJson(reader, customScalarAdapters)
    }
    var listeningChoices:
        LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices? = null
    if (possibleTypes("QuestionComponentListeningChoices").evaluate(
        customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      listeningChoices = LearnPersonalizedUsualQuestionsListeningChoicesResultAdapter.fromJson(reader, customScalarAdapters)
    }
    var listeningChoicesWithSentenceHtml:
        LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoicesWithSentenceHTML? =
            null
    if (possibleTypes("QuestionComponentListeningChoicesWithSentenceHTML").evaluate(
        customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      listeningChoicesWithSentenceHtml =
          SentenceListeningAdapter.fromJson(reader, customScalarAdapters)
    }
    // __typename is always set, and exactly the variant fields whose checks passed are non-null.
    return LearnPersonalizedUsualQuestionsQuery.QuestionComponents(
      __typename = typename,
      onQuestionComponentReadingUnitChoices = readingUnitChoices,
      onQuestionComponentReadingChoices = readingChoices,
      onQuestionComponentReadingPhraseOrder = phraseOrder,
      onQuestionComponentListeningUnitChoices = listeningUnitChoices,
      onQuestionComponentListeningChoices = listeningChoices,
      onQuestionComponentListeningChoicesWithSentenceHTML = listeningChoicesWithSentenceHtml
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LearnPersonalizedUsualQuestionsQuery.QuestionComponents
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Each variant adapter writes its fields without opening a new object, so they land beside
    // __typename in the object the caller opened; this mirrors how fromJson read them from that
    // same object.
    if (value.onQuestionComponentReadingUnitChoices != null) {
      LearnPersonalizedUsualQuestionsReadingResultAdapter.toJson(writer, customScalarAdapters,
          value.onQuestionComponentReadingUnitChoices)
    }
    if (value.onQuestionComponentReadingChoices != null) {
      LearnPersonalizedUsualQuestionsReadingChoicesResultAdapter.toJson(writer, customScalarAdapters,
          value.onQuestionComponentReadingChoices)
    }
    if (value.onQuestionComponentReadingPhraseOrder != null) {
      PhraseOrderResultAdapter.toJson(writer, customScalarAdapters,
          value.onQuestionComponentReadingPhraseOrder)
    }
    if (value.onQuestionComponentListeningUnitChoices != null) {
      ListeningUnitResultAdapter.toJson(writer, customScalarAdapters,
          value.onQuestionComponentListeningUnitChoices)
    }
    if (value.onQuestionComponentListeningChoices != null) {
      LearnPersonalizedUsualQuestionsListeningChoicesResultAdapter.toJson(writer, customScalarAdapters,
          value.onQuestionComponentListeningChoices)
    }
    if (value.onQuestionComponentListeningChoicesWithSentenceHTML != null) {
      SentenceListeningAdapter.toJson(writer, customScalarAdapters,
          value.onQuestionComponentListeningChoicesWithSentenceHTML)
    }
  }
}
