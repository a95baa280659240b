/*
 * Defines an Apollo mutation that saves studied records for word cards and returns a list of
 * words, each with its id and proficiency. The input object, imported under the alias
 * WordCardRecordsInput, is the only variable and is written by serializeVariables(). adapter()
 * reads the reply into Data.
 */
package app.graphql

import app.graphql.adapter.OtherInputObjectAdapter
import app.graphql.adapter.SaveWordCardStudiedRecordsAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.SaveWordCardDalvaZaInputs as WordCardRecordsInput

data class SaveWordCardDalvaZaMutation(
  val input: WordCardRecordsInput
) : Mutation<SaveWordCardDalvaZaMutation.Data> {
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveWordCardDalvaZa"

  override fun document(): String = getDocument()

  override fun id(): String = "a97a963aff9b046621e58165e509386acb6e5520b98eb723919cb49a430c443e"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    OtherInputObjectAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = SaveWordCardStudiedRecordsAdapter.obj()

  data class Data(
    val saveWordCardStudiedRecords: SaveWordCardStudiedRecords
  ) : Mutation.Data

  /**
   * Wraps the proficiency value from app.study.input because the document nests it as proficiency
   * { proficiency }.
   */
  data class Proficiency(
    val proficiency: app.study.input.Proficiency
  )

  data class SaveWordCardStudiedRecords(
    val words: List<Word>
  )

  /**
   * proficiency is nullable, so a returned word may carry only its id.
   */
  data class Word(
    val id: String,
    val proficiency: Proficiency?
  )

  companion object {
    /**
     * The variable is named input but is passed to the server argument inputs. Its declared type,
     * SaveWordCardDalvaZaInputs!, matches the class imported under an alias.
     */
    fun getDocument(): String =
      "mutation SaveWordCardDalvaZa(${'$'}input: SaveWordCardDalvaZaInputs!) { saveWordCardStudiedRecords(inputs: ${'$'}input) { words { id proficiency { proficiency } } } }"
  }
}
