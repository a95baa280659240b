/*
 * Describes a GraphQL mutation that sends one input object of four-choice study records and
 * receives the affected words with their part of speech, audio URL and proficiency. The single
 * inputs property is the only variable and is serialized through
 * SaveRankUpWordsDalvaZaInputsAdapter. SaveWordFourChoicesRecordsAdapter reads the result into
 * Data. Equality and hashing depend on inputs alone.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter
import app.graphql.adapter.SaveRankUpWordsDalvaZaInputsAdapter
import app.graphql.adapter.SaveWordFourChoicesRecordsAdapter
import app.study.input.SaveWordFourChoicesDalvaZaInputs as FourChoicesRecordsInput
import app.study.input.PartOfSpeech

@Suppress("ALL")
class SaveRankUpWordsDalvaZaMutation(val inputs: FourChoicesRecordsInput) : Mutation<SaveRankUpWordsDalvaZaMutation.Data> {
  override fun document(): String = document

  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveRankUpWordsDalvaZa"

  override fun id(): String = "5186ba8983d82b8a5fdd443dbb9346d6d22b21212a4ee7853a998607223d6f2e"

  override fun adapter(): Adapter<Data> = SaveWordFourChoicesRecordsAdapter.obj(false)

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // All variables are written through SaveRankUpWordsDalvaZaInputsAdapter from this instance; only inputs is
    // available to it.
    SaveRankUpWordsDalvaZaInputsAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SaveRankUpWordsDalvaZaMutation) return false
    if (inputs != other.inputs) return false
    return true
  }

  override fun hashCode(): Int = inputs.hashCode()

  override fun toString(): String = "SaveRankUpWordsDalvaZaMutation(inputs=$inputs)"

  /**
   * The operation is named SaveRankUpWordsDalvaZa, but the field it calls is
   * saveWordFourChoicesStudiedRecords, and this property carries that field's name.
   */
  @Suppress("ALL")
  data class Data(
    val saveWordFourChoicesStudiedRecords: SaveWordFourChoicesStudiedRecords
  ) : com.apollographql.apollo3.api.Mutation.Data

  @Suppress("ALL")
  data class SaveWordFourChoicesStudiedRecords(
    val words: List<Word>
  )

  /**
   * Only audioUrl and proficiency are nullable; proficiency is an object wrapping the value rather
   * than the value itself.
   */
  @Suppress("ALL")
  data class Word(
    val id: String,
    val english: String,
    val japanese: String,
    val partOfSpeech: PartOfSpeech,
    val audioUrl: String?,
    val proficiency: Proficiency?
  )

  /**
   * The enum is written with its full package name because the simple name Proficiency here refers
   * to this nested class.
   */
  @Suppress("ALL")
  data class Proficiency(
    val proficiency: app.study.input.Proficiency
  )

  companion object {
    val document: String = "mutation SaveRankUpWordsDalvaZa(\$inputs: SaveWordFourChoicesDalvaZaInputs!) { saveWordFourChoicesStudiedRecords(inputs: \$inputs) { words { id english japanese partOfSpeech audioUrl proficiency { proficiency } } } }"
  }
}
