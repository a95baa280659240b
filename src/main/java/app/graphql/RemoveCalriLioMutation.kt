package app.graphql

import app.graphql.adapter.RemoveCalriLioAdapter
import app.graphql.adapter.WordIdInputAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

/**
 * Mutation removing the stock entry for one word id; wordId alone defines equality.
 */
class RemoveCalriLioMutation(
    val wordId: String
) : z_2<RemoveCalriLioMutation.Data> {
  override fun a(writer: g_2, customScalarAdapters: q_2) {
    // Writes wordId as the ID! variable declared in the document.
    WordIdInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun b(): b_2<Data> = d_2.d(RemoveCalriLioAdapter, false)

  /**
   * Fixed hash string tied to the exact document text below.
   */
  override fun c(): String = "88bf274810419135553a09496ae425f1bcf5435e647a8e34041b7d1aee0b80bd"

  override fun d(): String = Companion.document()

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
  ) : z_2.a_2 {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (removeCalriLio != other.removeCalriLio) return false

      return true
    }

    override fun hashCode(): Int {
       var result = removeCalriLio.hashCode()
      return result
    }

    override fun toString(): String = "Data(removeCalriLio=$removeCalriLio)"
  }
}
