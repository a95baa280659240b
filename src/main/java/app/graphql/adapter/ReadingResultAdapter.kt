/*
 * Converts the OnQuestionComponentReadingUnitChoices part of
 * GetLearnPersonalizedSkillCheckQuestionsQuery between JSON and Kotlin. fromJson fills three
 * locals as selectName reports their keys, each through its own nested adapter wrapped with
 * obj(false). It builds the result once selectName returns an index outside the list. toJson
 * writes the same three keys in list order through identically wrapped adapters, so both
 * directions use matching conversions.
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

object ReadingResultAdapter :
    Adapter<app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices> {
  /**
   * Indices 0, 1 and 2 here correspond to the when branches in fromJson, so reordering the list
   * requires reordering the branches.
   */
  private val RESPONSE_NAMES = listOf(
      "readingResult",
      "sentenceReadingUnitChoices",
      "choices"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices {
        var readingResult: app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingResult? = null
        var sentenceReadingUnitChoices:
            app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingUnitChoices? = null
        var choices:
            List<app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Choice>? = null
        while (true) {
          when (reader.selectName(RESPONSE_NAMES)) {
            0 -> readingResult =
                GetLearnPersonalizedSkillCheckQuestionsReadingUnitResultAdapter.obj(false).fromJson(reader, customScalarAdapters)
            // This field is wrapped with nullable, unlike the others, and is passed through below
            // without !!, so it alone may stay null.
            1 -> sentenceReadingUnitChoices =
                GetLearnPersonalizedSkillCheckQuestionsSentenceReadingUnitChoicesAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
            // list() reads a JSON array, passing each element through the wrapped choice adapter;
            // an empty array gives an empty list, which passes the !! check below, while an absent
            // key does not.
            2 -> choices =
                GetLearnPersonalizedSkillCheckQuestionsChoiceAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // readingResult and choices must both have been read or !! throws;
        // sentenceReadingUnitChoices can be null either from a JSON null or from the key being
        // absent.
        return app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices(
            readingResult = readingResult!!,
            sentenceReadingUnitChoices = sentenceReadingUnitChoices,
            choices = choices!!
        )
      }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices
  ) {
    writer.name("readingResult")
    GetLearnPersonalizedSkillCheckQuestionsReadingUnitResultAdapter.obj(false).toJson(writer, customScalarAdapters, value.readingResult)
    writer.name("sentenceReadingUnitChoices")
    // nullable() writes JSON null when the value is null, so this key is emitted even when there
    // are no sentence choices.
    GetLearnPersonalizedSkillCheckQuestionsSentenceReadingUnitChoicesAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.sentenceReadingUnitChoices)
    writer.name("choices")
    GetLearnPersonalizedSkillCheckQuestionsChoiceAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.choices)
  }
}
