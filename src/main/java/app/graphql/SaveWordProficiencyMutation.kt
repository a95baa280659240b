/*
 * Describes a GraphQL mutation that saves a proficiency level for one word and reads back the
 * stored proficiency. The two constructor values are the variables, which
 * SaveWordProficiencyWordProficiencyInputAdapter writes out. The reply is decoded into a Data
 * holding a SaveWordProficiency, and the mutation and both result classes compare and hash by
 * value.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.SaveWordProficiencyMutationAdapter
import app.graphql.adapter.SaveWordProficiencyWordProficiencyInputAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

class SaveWordProficiencyMutation(
  val wordId: String,
  val proficiency: Proficiency,
) : Mutation<SaveWordProficiencyMutation.Data> {
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit = SaveWordProficiencyWordProficiencyInputAdapter.toJson(writer, customScalarAdapters, this)

  /**
   * The response is read through SaveWordProficiencyMutationAdapter, wrapped by obj, into Data.
   */
  override fun adapter(): Adapter<Data> = SaveWordProficiencyMutationAdapter.obj()

  override fun id(): String = OPERATION_ID

  override fun document(): String = Companion.document()

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SaveWordProficiencyMutation) {
      return false
    }
    if (wordId != other.wordId) {
      return false
    }
    if (proficiency != other.proficiency) {
      return false
    }
    return true
  }

  /**
   * Hashes wordId and then proficiency, the same fields that equals checks; field hashes 5 and 7
   * give 31*5+7 = 162.
   */
  override fun hashCode(): Int {
    var result = wordId.hashCode()
    result = 31 * result + proficiency.hashCode()
    return result
  }

  /**
   * The root type is Mutation because the document opens with the mutation keyword, and name()
   * returns the operation name declared there, SaveQuestionResultWordProficiency, rather than the
   * class name.
   */
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveQuestionResultWordProficiency"

  override fun toString(): String {
    return "SaveQuestionResultWordProficiencyMutation(wordId=$wordId, proficiency=$proficiency)"
  }

  companion object {
    const val OPERATION_ID: String = "f99f98d2d5e7dcc6efd4469ef309e0d9c7b850ce94e4532e01f1903a9d0e5806"

    /**
     * ${'$'} and ${' '} expand to a dollar sign and a space, giving ($wordId: ID!, $proficiency:
     * Proficiency!); the selection asks only for proficiency, which is all that
     * SaveWordProficiency holds.
     */
    fun document(): String = "mutation SaveQuestionResultWordProficiency(${'$'}wordId: ID!,${' '}${'$'}proficiency: Proficiency!) { saveWordProficiency(wordId: ${'$'}wordId, proficiency: ${'$'}proficiency) { proficiency } }"
  }

  class Data(
    val saveWordProficiency: SaveWordProficiency,
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (saveWordProficiency != other.saveWordProficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = saveWordProficiency.hashCode()

    override fun toString(): String = "Data(saveWordProficiency=$saveWordProficiency)"
  }

  class SaveWordProficiency(
    val proficiency: Proficiency,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is SaveWordProficiency) {
        return false
      }
      if (proficiency != other.proficiency) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = proficiency.hashCode()

    override fun toString(): String = "SaveWordProficiency(proficiency=$proficiency)"
  }
}
