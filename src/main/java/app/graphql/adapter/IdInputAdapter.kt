package app.graphql.adapter

import app.graphql.RemoveGeneratedChapterMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Writes the mutation's variables; reading this type is never valid and always throws.
 */
public object RemoveGeneratedChapterMutation_InputAdapter : b_2<RemoveGeneratedChapterMutation> {
  override fun b(reader: f_2, customScalarAdapters: q_2): RemoveGeneratedChapterMutation {
    throw IllegalStateException("Input type used in output position")
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: RemoveGeneratedChapterMutation) {
    writer.p("id")
    // id is written as a required string.
    d_2.a.a(writer, customScalarAdapters, value.id)
  }
}
