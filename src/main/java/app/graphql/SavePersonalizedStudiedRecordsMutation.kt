/*
 * Saves a batch of personalized study records in one mutation and reports whether the save
 * succeeded. The question-inputs adapter writes the inputs list as the single variable. The
 * records data adapter reads the response's success flag into Data.
 */
package app.graphql

import app.graphql.adapter.QuestionInputsAdapter
import app.graphql.adapter.SavePersonalizedRecordsDataAdapter
import app.study.input.SavePersonalizedDalvaZaInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class SavePersonalizedStudiedRecordsMutation(val inputs: List<SavePersonalizedDalvaZaInput>) : Mutation<SavePersonalizedStudiedRecordsMutation.Data> {
  override fun document(): String = getQuery()

  /**
   * Declares the Mutation root type, matching the mutation keyword in the document text.
   */
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "savePersonalizedStudiedRecords"

  override fun id(): String = "391ba826e28f7f6ccf3ceca86b513b8fa5ebca3cd8512f882ee260759d1a777b"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    QuestionInputsAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = SavePersonalizedRecordsDataAdapter.obj()

  companion object {
    fun getQuery(): String = "mutation savePersonalizedStudiedRecords(\$inputs: [SavePersonalizedDalvaZaInput!]!) { savePersonalizedStudiedRecords(inputs: \$inputs) { success } }"
  }

  data class Data(
    val savePersonalizedStudiedRecords: SavePersonalizedStudiedRecords,
  ) : Mutation.Data

  /**
   * success is the only field selected, so callers learn nothing beyond whether the batch was
   * saved.
   */
  data class SavePersonalizedStudiedRecords(
    val success: Boolean,
  )
}
