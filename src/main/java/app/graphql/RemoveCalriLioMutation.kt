/*
 * Defines an Apollo GraphQL mutation, RemoveCalriLio, that sends one wordId, along with the class
 * its answer is read into. Apollo writes wordId through WordIdInputAdapter and sends the document
 * or its id. It then reads the response through RemoveCalriLioAdapter into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.RemoveCalriLioAdapter
import app.graphql.adapter.WordIdInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

class RemoveCalriLioMutation(
    val wordId: String
) : Mutation<RemoveCalriLioMutation.Data> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    WordIdInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> = RemoveCalriLioAdapter.obj(false)

  override fun id(): String = "88bf274810419135553a09496ae425f1bcf5435e647a8e34041b7d1aee0b80bd"

  override fun document(): String = Companion.document()

  /**
   * Two mutations are equal exactly when their wordId strings match, which agrees with hashCode
   * below, since it uses only wordId.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RemoveCalriLioMutation) return false

    if (wordId != other.wordId) return false

    return true
  }

  override fun hashCode(): Int {
     var result = wordId.hashCode()
    return result
  }

  /**
   * The root type is Mutation rather than Query, which marks this as an operation that changes
   * server data.
   */
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "RemoveCalriLio"

  override fun toString(): String = "RemoveCalriLioMutation(wordId=$wordId)"

  companion object {
    fun document(): String = "mutation RemoveCalriLio(${'$'}wordId: ID!) { removeCalriLio(wordId: ${'$'}wordId) }"
  }

  /**
   * The server's result is a single Boolean, exposed unchanged as removeCalriLio.
   */
  class Data(
    val removeCalriLio: Boolean
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (removeCalriLio != other.removeCalriLio) return false

      return true
    }

    /**
     * A Boolean hashes as on the JVM, to 1231 for true and 1237 for false.
     */
    override fun hashCode(): Int {
       var result = removeCalriLio.hashCode()
      return result
    }

    override fun toString(): String = "Data(removeCalriLio=$removeCalriLio)"
  }
}
