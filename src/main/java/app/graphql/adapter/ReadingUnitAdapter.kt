/*
 * Maps the reading-unit-choices part of a LearnPersonalizedUsualQuestionsQuery question component
 * to and from JSON. fromJson reads four required fields in any order. The choices result goes
 * through SentenceAudioAdapter and the sentence through
 * LearnPersonalizedUsualQuestionsRichTextAdapter. The other two are plain scalars, the suggested
 * answer time and its caption. toJson writes all four back in the fixed order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ReadingUnitChoicesResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceOne
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object ReadingUnitAdapter : Adapter<OnQuestionUnitComponentReadingUnitChoices> {
  /**
   * The position of each name here is its branch number in the when inside fromJson. Reordering
   * this list without reordering the branches would put values into the wrong fields.
   */
  private val RESPONSE_NAMES = listOf("readingUnitChoicesResult", "sentence", "recommendedAnswerSeconds",
      "recommendedAnswerSecondsCaption")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnQuestionUnitComponentReadingUnitChoices {
    var readingUnitChoicesResult: ReadingUnitChoicesResult? = null
    var sentence: SentenceOne? = null
    var recommendedAnswerSeconds: Int? = null
    var recommendedAnswerSecondsCaption: String? = null
    // The loop stops when selectName returns an index outside 0 to 3.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> readingUnitChoicesResult =
            SentenceAudioAdapter.obj().fromJson(reader, customScalarAdapters)
        1 -> sentence = LearnPersonalizedUsualQuestionsRichTextAdapter.obj().fromJson(reader, customScalarAdapters)
        2 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
        3 -> recommendedAnswerSecondsCaption =
            StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All four fields are required. If, for example, recommendedAnswerSecondsCaption is absent, it
    // stays null and its !! throws even though recommendedAnswerSeconds was read.
    return OnQuestionUnitComponentReadingUnitChoices(
        readingUnitChoicesResult = readingUnitChoicesResult!!,
        sentence = sentence!!,
        recommendedAnswerSeconds = recommendedAnswerSeconds!!,
        recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnQuestionUnitComponentReadingUnitChoices
  ) {
    writer.name("readingUnitChoicesResult")
    SentenceAudioAdapter.obj().toJson(writer, customScalarAdapters,
        value.readingUnitChoicesResult)
    writer.name("sentence")
    LearnPersonalizedUsualQuestionsRichTextAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)
    writer.name("recommendedAnswerSeconds")
    IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
    writer.name("recommendedAnswerSecondsCaption")
    StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
  }
}
