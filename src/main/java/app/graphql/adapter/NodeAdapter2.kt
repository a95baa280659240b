package app.graphql.adapter

import app.graphql.GetAnnouncementsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for one announcements edge holding a single node.
 */
object NodeAdapter2 : b_2<app.graphql.GetAnnouncementsQuery.Edge> {
  private val RESPONSE_NAMES = listOf("node")
  override fun b(reader: f_2, customScalarAdapters: q_2):
      app.graphql.GetAnnouncementsQuery.Edge {
        var node: app.graphql.GetAnnouncementsQuery.Node? = null
        while(true) {
          when(reader.s1(RESPONSE_NAMES)) {
            // The node is read as a nested object through ArticleAdapter.
            0 -> node = d_2.d(ArticleAdapter, false, 1, null).b(reader, customScalarAdapters)
            else -> break
          }
        }
        // A missing node makes the !! throw.
        return app.graphql.GetAnnouncementsQuery.Edge(
          node = node!!
        )
      }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: app.graphql.GetAnnouncementsQuery.Edge
  ) {
    writer.p("node")
    d_2.d(ArticleAdapter, false, 1, null).a(writer, customScalarAdapters, value.node)
  }
}
