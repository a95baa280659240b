package app.graphql.adapter

import app.graphql.AudioResourcesQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object IdInputAdapter3 : b_2<AudioResourcesQuery> {
  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): AudioResourcesQuery {
    // Write-only variables holder; any attempt to parse it throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: AudioResourcesQuery,
  ) {
    // Only the id is sent, under the key "id".
    writer.p("id")
    d_2.a.a(writer, customScalarAdapters, value.id)
  }
}
