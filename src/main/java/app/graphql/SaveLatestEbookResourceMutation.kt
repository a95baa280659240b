/*
 * Describes a GraphQL mutation that stores the latest viewed ebook resource. The single input
 * wrapper is sent as the $input variable by one adapter, and another adapter parses the reply into
 * Data. The nested classes mirror the returned list of resource ids with their page indexes.
 * Equality and hashing depend only on input.
 */
package app.graphql

import app.graphql.adapter.SaveLatestViewedEbookResourceAdapter
import app.graphql.adapter.SubmitInputWrapperAdapter
import app.study.input.ViewedEbookWrapper
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

class SaveLatestEbookResourceMutation(
  val input: ViewedEbookWrapper,
) : Mutation<SaveLatestEbookResourceMutation.Data> {
  // Operation document
  override fun document(): String = documentText()

  // Operation id
  override fun id(): String =
    "c604a6ec1431d56361eda8e03f978115ba3f0154365e429684c9a88e5729ef6c"

  // Response adapter
  override fun adapter(): Adapter<SaveLatestEbookResourceMutation.Data> =
    SaveLatestViewedEbookResourceAdapter.obj()

  // Writes the operation variables
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The adapter writes the wrapped input from this mutation object as the operation's one
    // variable.
    SubmitInputWrapperAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SaveLatestEbookResourceMutation) return false
    if (input != other.input) return false
    return true
  }

  /**
   * Uses only input, the one field equals compares, so equal mutations always share a hash.
   */
  override fun hashCode(): Int = input.hashCode()

  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveLatestViewedEbookResource"

  override fun toString(): String = "SaveLatestViewedEbookResourceMutation(input=$input)"

  data class Data(
    val saveResult: SaveResult,
  ) : Mutation.Data

  companion object {
    /**
     * The mutation passes $input as the latestViewedEbookResource argument and asks for each user
     * ebook resource's id and page index. The ${'$'} escape keeps the dollar sign literal.
     */
    fun documentText(): String =
      "mutation SaveLatestViewedEbookResource(${'$'}input: LatestViewedEbookResourceInput!) { saveLatestViewedEbookResource(latestViewedEbookResource: ${'$'}input) { userEbookResources { ebookResourceId pageIndex } } }"
  }

  data class SaveResult(
    val userEbookResources: List<UserEbookResource>,
  ) {
    /**
     * Prints under the operation's name rather than the class name, which keeps log output in line
     * with the mutation text.
     */
    override fun toString(): String =
      "SaveLatestViewedEbookResource(userEbookResources=$userEbookResources)"
  }

  data class UserEbookResource(
    val ebookResourceId: String,
    val pageIndex: Int,
  )
}
