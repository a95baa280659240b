/*
 * Converts OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence, a reading question
 * unit with one result sentence, to and from JSON. Two fields are nested objects, handled by
 * LearnPersonalizedUsualQuestionsSentenceAudioAdapter and TextTypeBlockAdapter through obj(false).
 * The other two are scalars: the recommended answer time in seconds and its caption. All four are
 * required when reading, and toJson writes them in RESPONSE_KEYS order.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object LearnPersonalizedUsualQuestionsSingleResultSentenceAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence> {
  /**
   * The when branches in fromJson match on positions in this list: 0 is singleResultSentenceResult
   * and 3 is recommendedAnswerSecondsCaption.
   */
  private val RESPONSE_KEYS = listOf("singleResultSentenceResult", "sentence", "recommendedAnswerSeconds", "recommendedAnswerSecondsCaption")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence {
    var _singleResultSentenceResult: LearnPersonalizedUsualQuestionsQuery.SingleResultSentenceResult? = null
    var _sentence: LearnPersonalizedUsualQuestionsQuery.SentenceThree? = null
    var _recommendedAnswerSeconds: Int? = null
    var _recommendedAnswerSecondsCaption: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // obj(false) has the nested adapter open and close the singleResultSentenceResult object
        // while reading it directly from the stream, without buffering it first.
        0 -> _singleResultSentenceResult = app.graphql.adapter.LearnPersonalizedUsualQuestionsSentenceAudioAdapter.obj(false).fromJson(reader, customScalarAdapters)
        1 -> _sentence = app.graphql.adapter.TextTypeBlockAdapter.obj(false).fromJson(reader, customScalarAdapters)
        2 -> _recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
        3 -> _recommendedAnswerSecondsCaption = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If any of the four keys is missing from the response, its !! throws NullPointerException;
    // there is no default for the seconds or the caption.
    return LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence(
      singleResultSentenceResult = _singleResultSentenceResult!!,
      sentence = _sentence!!,
      recommendedAnswerSeconds = _recommendedAnswerSeconds!!,
      recommendedAnswerSecondsCaption = _recommendedAnswerSecondsCaption!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence
  ) {
    // Writing uses the same obj(false) wrappers as reading, so each nested value is emitted as its
    // own JSON object under its key.
    writer.name("singleResultSentenceResult")
    app.graphql.adapter.LearnPersonalizedUsualQuestionsSentenceAudioAdapter.obj(false).toJson(writer, customScalarAdapters,
        value.singleResultSentenceResult)
    writer.name("sentence")
    app.graphql.adapter.TextTypeBlockAdapter.obj(false).toJson(writer, customScalarAdapters,
        value.sentence)
    writer.name("recommendedAnswerSeconds")
    IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
    writer.name("recommendedAnswerSecondsCaption")
    StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
  }
}
