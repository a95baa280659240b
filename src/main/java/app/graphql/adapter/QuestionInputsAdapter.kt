package app.graphql.adapter

import app.graphql.SavePersonalizedStudiedRecordsMutation
import app.adapter.QuestionAnswerAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object QuestionInputsAdapter : b_2<SavePersonalizedStudiedRecordsMutation> {
  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): SavePersonalizedStudiedRecordsMutation {
    // Write-only: these variables are serialized into a request, never parsed from one.
    throw IllegalStateException("Input type used in output position")
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: SavePersonalizedStudiedRecordsMutation,
  ) {
    writer.p("inputs")
    // Each list element goes through QuestionAnswerAdapter; the false flag is passed unchanged to
    // d_2.d.
    d_2.a(d_2.d(QuestionAnswerAdapter, false))
      .a(writer, customScalarAdapters, value.inputs)
  }
}
