package app.graphql.adapter

import app.graphql.HasNextLearnGeneratedWordsQuery2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Handles a single-field object holding only the hasNext flag.
 */
object HasNextAdapter5 : b_2<HasNextLearnGeneratedWordsQuery2.HasNextResult> {
  private val RESPONSE_NAMES = listOf("hasNext")

  override fun b(reader: f_2, customScalarAdapters: q_2): HasNextLearnGeneratedWordsQuery2.HasNextResult {
    var hasNext: Boolean? = null
    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        // d_2.f handles the Boolean; if hasNext never appears, the !! below throws.
        0 -> hasNext = d_2.f.b(reader, customScalarAdapters)
        else -> break
      }
    }

    return HasNextLearnGeneratedWordsQuery2.HasNextResult(hasNext = hasNext!!)
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: HasNextLearnGeneratedWordsQuery2.HasNextResult) {
    writer.p("hasNext")
    d_2.f.a(writer, customScalarAdapters, value.hasNext)
  }
}
