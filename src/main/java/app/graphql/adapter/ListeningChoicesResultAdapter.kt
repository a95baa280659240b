/*
 * Parses and writes the listening-choices selection of
 * GetLearnPersonalizedSkillCheckQuestionsQuery: a result object, a list of Choice4 entries, an
 * optional image URL, an audio URL and a recommended answer time in seconds. fromJson fills one
 * nullable local per field from a loop over selectName, then builds
 * OnQuestionComponentListeningChoices, in which every field except imageUrl is mandatory. toJson
 * writes the same five fields in FIELD_NAMES order with the same adapters, so the output has the
 * shape fromJson reads.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningChoicesResult
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningChoices
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object ListeningChoicesResultAdapter: Adapter<OnQuestionComponentListeningChoices> {
  /**
   * The position of each name is the index that selectName returns, so reordering this list
   * requires renumbering the when branches in fromJson.
   */
  private val FIELD_NAMES: List<String> = listOf(
    "listeningChoicesResult",
    "choices",
    "imageUrl",
    "combinedAudioUrl",
    "recommendedAnswerSeconds"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnQuestionComponentListeningChoices {
    var listeningChoicesResult: ListeningChoicesResult? = null
    var choices: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice4>? = null
    var imageUrl: String? = null
    var combinedAudioUrl: String? = null
    var recommendedAnswerSeconds: Int? = null

    // selectName yields the index of the next listed field, and any other result ends the loop.
    // For {"imageUrl":null,"recommendedAnswerSeconds":30}, the loop takes branch 2, then branch 4,
    // then stops.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> listeningChoicesResult = GetLearnPersonalizedSkillCheckQuestionsListeningChoicesResultAdapter.obj().fromJson(reader, customScalarAdapters)
        // Each element of the choices array is parsed as its own object by the Choice4 adapter; an
        // empty array gives an empty list.
        1 -> choices = GetLearnPersonalizedSkillCheckQuestionsChoice4Adapter.obj().list().fromJson(reader, customScalarAdapters)
        // imageUrl is the only field read with a nullable adapter, so a JSON null is kept as null
        // rather than failing.
        2 -> imageUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> combinedAudioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Any of the four required fields left unset because it was absent from the response triggers
    // NullPointerException at its !!, while a missing imageUrl simply stays null.
    return OnQuestionComponentListeningChoices(
      listeningChoicesResult = listeningChoicesResult!!,
      choices = choices!!,
      imageUrl = imageUrl,
      combinedAudioUrl = combinedAudioUrl!!,
      recommendedAnswerSeconds = recommendedAnswerSeconds!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnQuestionComponentListeningChoices) {
    writer.name("listeningChoicesResult")
    GetLearnPersonalizedSkillCheckQuestionsListeningChoicesResultAdapter.obj().toJson(writer, customScalarAdapters, value.listeningChoicesResult)
    writer.name("choices")
    GetLearnPersonalizedSkillCheckQuestionsChoice4Adapter.obj().list().toJson(writer, customScalarAdapters, value.choices)
    writer.name("imageUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
    writer.name("combinedAudioUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.combinedAudioUrl)
    writer.name("recommendedAnswerSeconds")
    IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
  }
}
