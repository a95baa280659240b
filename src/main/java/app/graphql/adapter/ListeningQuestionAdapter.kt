/*
 * Maps the listening-unit-choices component of GetLearnPersonalizedSkillCheckQuestionsQuery to and
 * from JSON. fromJson gathers a required listeningUnitResult object, an optional
 * sentenceListeningUnitChoices object and a required list of choices, giving each to its own
 * object adapter before building the model. toJson writes the same three fields in list order.
 * Both methods handle only the fields and rely on the caller to open and close the surrounding
 * object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ListeningQuestionAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices> {
  private val FIELD_NAMES = listOf("listeningUnitResult", "sentenceListeningUnitChoices", "choices")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices {
    var listeningUnitResult: GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitResult? = null
    var sentenceListeningUnitChoices: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningUnitChoices? = null
    var choices: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice3>? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> listeningUnitResult = ListeningUnitAdapter.obj().fromJson(reader, customScalarAdapters)
        // nullable() passes a JSON null through as Kotlin null, so this field may stay null
        // without failing construction.
        1 -> sentenceListeningUnitChoices = GetLearnPersonalizedSkillCheckQuestionsSentenceListeningUnitChoicesAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        // list() reads a JSON array and applies QuizChoiceAdapter to each element; an empty array
        // gives an empty list, not null.
        2 -> choices = QuizChoiceAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only listeningUnitResult and choices are forced with !!, so a missing one throws, while a
    // missing sentenceListeningUnitChoices stays null.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices(
        listeningUnitResult = listeningUnitResult!!,
        sentenceListeningUnitChoices = sentenceListeningUnitChoices,
        choices = choices!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices) {
    writer.name("listeningUnitResult")
    ListeningUnitAdapter.obj().toJson(writer, customScalarAdapters, value.listeningUnitResult)
    writer.name("sentenceListeningUnitChoices")
    GetLearnPersonalizedSkillCheckQuestionsSentenceListeningUnitChoicesAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.sentenceListeningUnitChoices)
    writer.name("choices")
    QuizChoiceAdapter.obj().list().toJson(writer, customScalarAdapters, value.choices)
  }
}
