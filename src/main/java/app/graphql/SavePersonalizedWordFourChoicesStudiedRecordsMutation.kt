/*
 * Describes one GraphQL mutation that sends a single inputs object of studied four-choice records.
 * It gets back a list of words, each with translations, choice lists and an optional proficiency.
 * serializeVariables writes inputs through
 * SavePersonalizedWordFourChoicesStudiedRecordsMutationAdapter.
 * SavePersonalizedWordFourChoicesStudiedRecordsDataAdapter reads the reply into Data, then into
 * the result object, then into its words list.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.SavePersonalizedWordFourChoicesStudiedRecordsDataAdapter
import app.graphql.adapter.SavePersonalizedWordFourChoicesStudiedRecordsMutationAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import app.study.input.PartOfSpeech
import app.study.input.SavePersonalizedWordFourChoicesDalvaZaInputs as PersonalizedRecordsInput
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException
import app.study.input.SavePersonalizedWordFourChoicesDalvaZaInputs

data class SavePersonalizedWordFourChoicesStudiedRecordsMutation(
  val inputs: PersonalizedRecordsInput,
) : Mutation<SavePersonalizedWordFourChoicesStudiedRecordsMutation.Data> {
  /**
   * The Mutation root matches the mutation keyword at the start of OPERATION_DOCUMENT, while the
   * two query files use Query.
   */
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "savePersonalizedWordFourChoicesStudiedRecords"

  // Operation id
  override fun id(): String =
    "e8ce5f50ab898db4989411f2855e0ca04531a08718b9920e74846e9e71469b2c"

  // Operation document
  override fun document(): String = OPERATION_DOCUMENT

  // Response data adapter
  override fun adapter(): Adapter<Data> = SavePersonalizedWordFourChoicesStudiedRecordsDataAdapter.obj(false)

  // Writes the operation variables
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit =
      SavePersonalizedWordFourChoicesStudiedRecordsMutationAdapter.toJson(writer,
      customScalarAdapters, this)

  data class Data(
    val savePersonalizedWordFourChoicesStudiedRecords: SavePersonalizedWordFourChoicesStudiedRecords,
  ) : Mutation.Data

  data class SavePersonalizedWordFourChoicesStudiedRecords(
    val words: List<Word>,
  )

  /**
   * proficiency is the only nested object in a word and may be null; audioUrl may be null too.
   * Every other field is required.
   */
  data class Word(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val englishChoices: List<String>,
    val japaneseChoices: List<String>,
    val proficiency: Proficiency?,
  )

  /**
   * Wraps the selection { proficiency } of the same name. The inner type is written fully
   * qualified because this nested class, also named Proficiency, would otherwise shadow
   * app.study.input.Proficiency.
   */
  data class Proficiency(
    val proficiency: app.study.input.Proficiency,
  )

  companion object {
    /**
     * The inputs variable is declared non-null (!) with type
     * SavePersonalizedWordFourChoicesDalvaZaInputs, the same type the constructor takes. ${'$'}
     * yields a literal dollar sign.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "mutation savePersonalizedWordFourChoicesStudiedRecords(${'$'}inputs: SavePersonalizedWordFourChoicesDalvaZaInputs!) { savePersonalizedWordFourChoicesStudiedRecords(inputs: ${'$'}inputs) { words { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } } } }"
  }
}
