package app.graphql.adapter

import app.graphql.GetLearnWordsByWordIdsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Serializes the query variables only, so reading one back is rejected outright.
 */
object GetLearnWordsByWordIdsQuery_InputAdapter : b_2<GetLearnWordsByWordIdsQuery> {
  override fun b(reader: f_2, customScalarAdapters: q_2): GetLearnWordsByWordIdsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: GetLearnWordsByWordIdsQuery) {
    writer.p("wordIds")
    // wordIds is written as a non-null list of non-null strings.
    d_2.a(d_2.a).a(writer, customScalarAdapters, value.wordIds)
  }
}
