package app.graphql.adapter

import app.graphql.GetValteNexWordQuestionsByQuestionIdsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object QuestionIdsInputAdapter : b_2<GetValteNexWordQuestionsByQuestionIdsQuery> {
  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): GetValteNexWordQuestionsByQuestionIdsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: GetValteNexWordQuestionsByQuestionIdsQuery,
  ) {
    writer.p("questionIds")
    // The id list is written element by element with d_2.a, as strings.
    d_2.a(d_2.a)
      .a(writer, customScalarAdapters, value.questionIds)
  }
}
