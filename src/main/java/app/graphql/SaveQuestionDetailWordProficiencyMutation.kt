/*
 * Describes a GraphQL mutation that saves a proficiency level for one word and reads back the
 * proficiency the server returns. The word id and Proficiency value become the $wordId and
 * $proficiency variables, which SaveQuestionDetailWordProficiencyWordProficiencyInputAdapter
 * writes. SaveQuestionDetailWordProficiencyDataAdapter parses the reply into Data. The Proficiency
 * type is used for both the request and the response, so both sides share one set of values.
 */
package app.graphql

import app.graphql.adapter.SaveQuestionDetailWordProficiencyDataAdapter
import app.graphql.adapter.SaveQuestionDetailWordProficiencyWordProficiencyInputAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * ID: c84b068de52fe60679cfca599777821d30fe3b81a8cac9b0cdd8640860a4741f
 */
class SaveQuestionDetailWordProficiencyMutation(
  val wordId: String,
  val proficiency: Proficiency
) : Mutation<SaveQuestionDetailWordProficiencyMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Reports the Mutation root type, unlike the two query classes, which report Query.
   */
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    SaveQuestionDetailWordProficiencyWordProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = SaveQuestionDetailWordProficiencyDataAdapter.obj()

  /**
   * Agrees with equals over both fields. For example, hashes 4 and 7 give 4 * 31 + 7 = 131.
   */
  override fun hashCode(): Int = wordId.hashCode() * 31 + proficiency.hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SaveQuestionDetailWordProficiencyMutation) return false
    if (wordId != other.wordId) return false
    if (proficiency != other.proficiency) return false
    return true
  }

  override fun toString(): String = "SaveQuestionDetailWordProficiencyMutation(wordId=${wordId}, proficiency=${proficiency})"

  data class Data(
    val saveWordProficiency: SaveWordProficiency
  ) : Mutation.Data

  /**
   * Holds only the proficiency selected from the saveWordProficiency result, which can be compared
   * with the value that was sent.
   */
  data class SaveWordProficiency(
    val proficiency: Proficiency
  )
  /**
   * This companion object holds the operation metadata, while the outer class holds the query
   * data.
   */
  companion object {
    /**
     * The raw GraphQL document, with comments and white space removed.
     */
    const val OPERATION_DOCUMENT: String =
        "mutation SaveQuestionDetailWordProficiency(\$wordId: ID!, \$proficiency: Proficiency!) { saveWordProficiency(wordId: \$wordId, proficiency: \$proficiency) { proficiency } }"

    /**
     * Matches the ID line in the class documentation and is what id() returns.
     */
    const val OPERATION_ID: String = "c84b068de52fe60679cfca599777821d30fe3b81a8cac9b0cdd8640860a4741f"

    const val OPERATION_NAME: String = "SaveQuestionDetailWordProficiency"
  }
}
