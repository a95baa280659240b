/*
 * Decodes a polymorphic unit component. It reads __typename first, then for each of three fragment
 * types whose condition matches that name, it rewinds and parses the whole object with that
 * fragment's adapter. Encoding writes __typename, and each non-null fragment adds its fields to
 * the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence
import app.graphql.LearnPersonalizedUsualQuestionsQuery.UnitComponents
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UnitComponentAdapter : Adapter<UnitComponents> {
  /**
   * Only __typename is selected here, and the remaining fields are left to the fragment adapters.
   */
  private val RESPONSE_NAMES =
    listOf(
      "__typename",
    )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): UnitComponents {
    var __typename: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Without a typename no fragment condition can be evaluated, so check throws
    // IllegalStateException with this message.
    check(__typename != null) {
      "__typename was not found"
    }

    var readingUnitChoices: OnQuestionUnitComponentReadingUnitChoices? = null
    // evaluate tests __typename against the one type named here. For example,
    // QuestionUnitComponentListeningUnitChoices fails this test and leaves readingUnitChoices
    // null.
    if ((possibleTypes("QuestionUnitComponentReadingUnitChoices").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null))) {
      // The reader already sits past __typename, so rewind returns it to the start of the object
      // and the fragment adapter sees every field.
      reader.rewind()
      readingUnitChoices = ReadingUnitAdapter.fromJson(reader, customScalarAdapters)
    }

    var singleResultSentence: OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence? = null
    if ((possibleTypes("QuestionUnitComponentReadingUnitChoicesWithSingleResultSentence").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null))) {
      // Each match rewinds again, because an earlier parse may have moved the reader forward.
      reader.rewind()
      singleResultSentence = LearnPersonalizedUsualQuestionsSingleResultSentenceAdapter.fromJson(reader, customScalarAdapters)
    }

    var listeningUnitChoices: OnQuestionUnitComponentListeningUnitChoices? = null
    if ((possibleTypes("QuestionUnitComponentListeningUnitChoices").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null))) {
      reader.rewind()
      listeningUnitChoices = LearnPersonalizedUsualQuestionsListeningUnitAdapter.fromJson(reader, customScalarAdapters)
    }

    // The typename is stored whether or not any fragment matched.
    return UnitComponents(
      typename = __typename,
      readingUnitChoices = readingUnitChoices,
      singleResultSentence = singleResultSentence,
      listeningUnitChoices = listeningUnitChoices,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UnitComponents,
  ) {
    // No beginObject call appears here, so the fragment adapters below write into the same object
    // as __typename.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    if (value.readingUnitChoices != null) {
      ReadingUnitAdapter.toJson(writer, customScalarAdapters, value.readingUnitChoices)
    }
    if (value.singleResultSentence != null) {
      LearnPersonalizedUsualQuestionsSingleResultSentenceAdapter.toJson(writer, customScalarAdapters, value.singleResultSentence)
    }
    if (value.listeningUnitChoices != null) {
      LearnPersonalizedUsualQuestionsListeningUnitAdapter.toJson(writer, customScalarAdapters, value.listeningUnitChoices)
    }
  }
}
