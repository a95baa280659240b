/*
 * Converts the reading-unit-choices variant of a question component to and from
 * OnQuestionComponentReadingUnitChoices: a required readingResult object, an optional
 * sentenceReadingUnitChoices object and a required array of choices, each handled by its own
 * nested adapter.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.Choice
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingUnitChoices
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ReadingResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceReadingUnitChoices
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object LearnPersonalizedUsualQuestionsReadingResultAdapter : Adapter<OnQuestionComponentReadingUnitChoices> {
  /**
   * Key positions here are the numbers matched by the when in fromJson.
   */
  private val RESPONSE_KEYS = listOf(
    "readingResult",
    "sentenceReadingUnitChoices",
    "choices"
  )


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnQuestionComponentReadingUnitChoices {
    var readingResult: ReadingResult? = null
    var sentenceReadingUnitChoices: SentenceReadingUnitChoices? = null
    var choices: List<Choice>? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> readingResult = ResultSentenceUnitAdapter.obj().fromJson(reader,
          customScalarAdapters)
        // nullable() passes a JSON null through as null before obj() would try to open an object,
        // so this field, unlike the other two, is not forced with !!.
        1 -> sentenceReadingUnitChoices = ContentBlockAdapter.obj().nullable()
          .fromJson(reader, customScalarAdapters)
        // Each array element is read as an object by LearnPersonalizedUsualQuestionsChoiceAdapter;
        // an empty array yields an empty list.
        2 -> choices = LearnPersonalizedUsualQuestionsChoiceAdapter.obj().list().fromJson(reader,
          customScalarAdapters)
        else -> break
      }
    }
    return OnQuestionComponentReadingUnitChoices(
      readingResult = readingResult!!,
      sentenceReadingUnitChoices = sentenceReadingUnitChoices,
      choices = choices!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnQuestionComponentReadingUnitChoices
  ) {
    writer.name("readingResult")
    ResultSentenceUnitAdapter.obj().toJson(writer, customScalarAdapters,
      value.readingResult)
    writer.name("sentenceReadingUnitChoices")
    // The nullable wrapper writes JSON null when sentenceReadingUnitChoices is null, so the key is
    // present in the output either way.
    ContentBlockAdapter.obj().nullable().toJson(writer, customScalarAdapters,
      value.sentenceReadingUnitChoices)
    writer.name("choices")
    LearnPersonalizedUsualQuestionsChoiceAdapter.obj().list().toJson(writer, customScalarAdapters,
      value.choices)
  }
}
