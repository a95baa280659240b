package app.graphql

import app.graphql.adapter.SavePersonalizedWordFourChoicesStudiedRecordsDataAdapter
import app.graphql.adapter.SavePersonalizedWordFourChoicesStudiedRecordsMutationAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import app.study.input.PartOfSpeech
import app.study.input.PersonalizedRecordsInput
import j4.g_2
import java.io.IOException

/**
 * Mutation that saves the given study records and returns the resulting words; its variables are
 * written from inputs by the mutation adapter.
 */
data class SavePersonalizedWordFourChoicesStudiedRecordsMutation(
  val inputs: PersonalizedRecordsInput,
) : z_2<SavePersonalizedWordFourChoicesStudiedRecordsMutation.Data> {
  /**
   * This name must match the operation name inside OPERATION_DOCUMENT, or the server sees a
   * different operation.
   */
  override fun name(): String = "savePersonalizedWordFourChoicesStudiedRecords"

  // Operation id
  override fun c(): String =
    "e8ce5f50ab898db4989411f2855e0ca04531a08718b9920e74846e9e71469b2c"

  // Operation document
  override fun d(): String = OPERATION_DOCUMENT

  // Response data adapter
  override fun b(): b_2<Data> = d_2.d(SavePersonalizedWordFourChoicesStudiedRecordsDataAdapter,
      false)

  // Writes the operation variables
  @Throws(IOException::class)
  override fun a(writer: g_2,
      customScalarAdapters: q_2): Unit =
      SavePersonalizedWordFourChoicesStudiedRecordsMutationAdapter.toJson(writer,
      customScalarAdapters, this)

  /**
   * Response root; savePersonalizedWordFourChoicesStudiedRecords is non-null here, so a null in
   * the response cannot be read into this type.
   */
  data class Data(
    val savePersonalizedWordFourChoicesStudiedRecords: SavePersonalizedWordFourChoicesStudiedRecords,
  ) : z_2.a_2

  data class SavePersonalizedWordFourChoicesStudiedRecords(
    val words: List<Word>,
  )

  /**
   * Field set mirrors the selection under words in OPERATION_DOCUMENT; audioUrl and proficiency
   * are the only fields that may be null.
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

  data class Proficiency(
    val proficiency: input.Proficiency,
  )

  companion object {
    /**
     * Rebuilt on every read; the escaped dollar signs keep the variable markers literal instead of
     * Kotlin templates.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "mutation savePersonalizedWordFourChoicesStudiedRecords(${'$'}inputs: SavePersonalizedWordFourChoicesDalvaZaInputs!) { savePersonalizedWordFourChoicesStudiedRecords(inputs: ${'$'}inputs) { words { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } } } }"
  }
}
