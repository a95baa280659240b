/*
 * Reads and writes the listening-choices variant of a question component as
 * OnQuestionComponentListeningChoices. fromJson collects five fields from the current object in
 * any order, handing the nested result object to HeadlineSentenceAdapter and the choices array to
 * LearnPersonalizedUsualQuestionsChoiceFourAdapter, then builds the value once the object ends.
 * toJson emits all five keys in a fixed order, writing imageUrl as null when it is absent.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsListeningChoicesResultAdapter :
    Adapter<app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices> {
  /**
   * selectName reports a key by its position here, and the when branches in fromJson use those
   * positions, so reordering this list without the branches mixes up fields.
   */
  private val RESPONSE_NAMES = listOf(
      "listeningChoicesResult",
      "choices",
      "imageUrl",
      "combinedAudioUrl",
      "recommendedAnswerSeconds"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices {
    var listeningChoicesResult: app.graphql.LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult? = null
    var choices: List<app.graphql.LearnPersonalizedUsualQuestionsQuery.ChoiceFour>? = null
    var imageUrl: kotlin.String? = null
    var combinedAudioUrl: kotlin.String? = null
    var recommendedAnswerSeconds: kotlin.Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(false) wraps the adapter so it opens and closes the nested JSON object itself and
        // reads it straight from the stream instead of buffering it first.
        0 -> listeningChoicesResult =
            HeadlineSentenceAdapter.obj(false).fromJson(reader, customScalarAdapters)
        // list() applies the wrapped object adapter to each element of the array; an empty array
        // gives an empty list, which is not null and so passes the !! below.
        1 -> choices =
            LearnPersonalizedUsualQuestionsChoiceFourAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
        // imageUrl is read with NullableStringAdapter instead of StringAdapter and is the only field passed through
        // without !!, so it may be null.
        2 -> imageUrl =
            NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> combinedAudioUrl =
            StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> recommendedAnswerSeconds =
            IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing listeningChoicesResult, choices, combinedAudioUrl or recommendedAnswerSeconds key
    // makes the matching !! throw NullPointerException, so no partly filled object is returned.
    return app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices(
        listeningChoicesResult = listeningChoicesResult!!,
        choices = choices!!,
        imageUrl = imageUrl,
        combinedAudioUrl = combinedAudioUrl!!,
        recommendedAnswerSeconds = recommendedAnswerSeconds!!
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoices
  ) {
    writer.name("listeningChoicesResult")
    HeadlineSentenceAdapter.obj(false).toJson(writer, customScalarAdapters, value.listeningChoicesResult)
    writer.name("choices")
    LearnPersonalizedUsualQuestionsChoiceFourAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.choices)
    writer.name("imageUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
    writer.name("combinedAudioUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.combinedAudioUrl)
    writer.name("recommendedAnswerSeconds")
    IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
  }
}
