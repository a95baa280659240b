/*
 * Reads and writes OnQuestionUnitComponentListeningUnitChoices: an optional image URL, a required
 * combined audio URL, a nested choices-result object and a recommended answer time in seconds.
 * fromJson gathers these from the current object in whatever order they arrive, and toJson writes
 * them back in RESPONSE_NAMES order.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.ListeningUnitChoicesResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object LearnPersonalizedUsualQuestionsListeningUnitAdapter : Adapter<OnQuestionUnitComponentListeningUnitChoices> {
  /**
   * Each key's position here is the number that the when branches in fromJson match on.
   */
  private val RESPONSE_NAMES =
      listOf("imageUrl", "combinedAudioUrl", "listeningUnitChoicesResult",
          "recommendedAnswerSeconds")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnQuestionUnitComponentListeningUnitChoices {
    var imageUrl: String? = null
    var combinedAudioUrl: String? = null
    var listeningUnitChoicesResult: ListeningUnitChoicesResult? = null
    var recommendedAnswerSeconds: Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> imageUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> combinedAudioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        // obj() makes the nested adapter open and close the listeningUnitChoicesResult object
        // itself, so the result adapter reads only the fields inside it.
        2 -> listeningUnitChoicesResult =
            LearnPersonalizedUsualQuestionsListeningUnitChoicesResultAdapter.obj().fromJson(reader, customScalarAdapters)
        3 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // imageUrl may be null, either from a JSON null or because the key was absent; the other three
    // throw NullPointerException through !! when their key never appeared.
    return OnQuestionUnitComponentListeningUnitChoices(
        imageUrl = imageUrl,
        combinedAudioUrl = combinedAudioUrl!!,
        listeningUnitChoicesResult = listeningUnitChoicesResult!!,
        recommendedAnswerSeconds = recommendedAnswerSeconds!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnQuestionUnitComponentListeningUnitChoices
  ) {
    writer.name("imageUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
    writer.name("combinedAudioUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.combinedAudioUrl)
    writer.name("listeningUnitChoicesResult")
    // The nested value is written through the same obj() wrapper used for reading, so the output
    // has the same nesting as the input.
    LearnPersonalizedUsualQuestionsListeningUnitChoicesResultAdapter.obj().toJson(writer, customScalarAdapters,
        value.listeningUnitChoicesResult)
    writer.name("recommendedAnswerSeconds")
    IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
  }
}
