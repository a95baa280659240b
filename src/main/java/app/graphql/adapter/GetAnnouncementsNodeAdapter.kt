/*
 * Converts one announcements edge between JSON and GetAnnouncementsQuery.Edge, handing the nested
 * node to ArticleAdapter in both directions. fromJson collects the node key until selectName stops
 * matching and then builds the edge, while toJson writes that one key back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetAnnouncementsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapter for one announcements edge holding a single node.
 */
object GetAnnouncementsNodeAdapter : Adapter<app.graphql.GetAnnouncementsQuery.Edge> {
  /**
   * The position of each name here is the branch number in fromJson, so node is matched as index
   * 0.
   */
  private val RESPONSE_NAMES = listOf("node")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      app.graphql.GetAnnouncementsQuery.Edge {
        var node: app.graphql.GetAnnouncementsQuery.Node? = null
        while(true) {
          when(reader.selectName(RESPONSE_NAMES)) {
            // The node is read as a nested object through ArticleAdapter.
            0 -> node = ArticleAdapter.obj(false).fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // A missing node makes the !! throw.
        return app.graphql.GetAnnouncementsQuery.Edge(
          node = node!!
        )
      }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: app.graphql.GetAnnouncementsQuery.Edge
  ) {
    writer.name("node")
    // obj(false) wraps ArticleAdapter so the node becomes its own nested object under the node key
    // without buffering, mirroring the read side.
    ArticleAdapter.obj(false).toJson(writer, customScalarAdapters, value.node)
  }
}
