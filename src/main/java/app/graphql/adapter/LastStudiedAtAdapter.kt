package app.graphql.adapter

import app.graphql.FindOrCreateGeneratedBookMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * lastStudiedAt is kept as the raw string read from the response, with no parsing into a date.
 */
internal object LastStudiedAtAdapter : b_2<FindOrCreateGeneratedBookMutation.Progress> {
  private val FIELD_NAMES = listOf("lastStudiedAt")

  override fun b(reader: f_2, customScalarAdapters: q_2): FindOrCreateGeneratedBookMutation.Progress {
    var lastStudiedAt: String? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        0 -> lastStudiedAt = d_2.a.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Throws if lastStudiedAt did not appear in the object.
    return FindOrCreateGeneratedBookMutation.Progress(
        lastStudiedAt = lastStudiedAt!!
    )
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: FindOrCreateGeneratedBookMutation.Progress) {
    writer.p("lastStudiedAt")
    d_2.a.a(writer, customScalarAdapters, value.lastStudiedAt)
  }
}
