/*
 * Describes one page of announcements as a GraphQL query. The caller supplies a page size and an
 * optional cursor. CursorVariablesAdapter writes these to JSON, and AnnouncementsAdapter reads the
 * response back into a tree of Data, Announcements, PageInfo, Edge and Node that mirrors the
 * selection set in queryText field for field. document() returns queryText(), and id() returns one
 * fixed string that does not change with the variables. The query and every nested response class
 * compare and hash by value over all of their fields.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.AnnouncementsAdapter
import app.graphql.adapter.CursorVariablesAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * first fills the non-null $first: Int! variable. after is an Apollo Optional, so Optional.Absent
 * and Optional.Present(null) are distinct values and make two otherwise equal queries unequal in
 * equals below.
 */
class GetAnnouncementsQuery(
  val first: Int,
  val after: Optional<String?>,
) : Query<GetAnnouncementsQuery.Data> {
  /**
   * Passes this query object to CursorVariablesAdapter, which reads first and after from it while
   * writing the variables.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
      CursorVariablesAdapter.toJson(writer, customScalarAdapters, this@GetAnnouncementsQuery)

  /**
   * The response is parsed by AnnouncementsAdapter, wrapped by obj(false) as an object adapter
   * without buffering.
   */
  override fun adapter(): Adapter<Data> = AnnouncementsAdapter.obj(false)

  /**
   * This is a constant, the same for every instance whatever first and after hold.
   */
  override fun id(): String =
      "98dcd609f42cf6a34406b84a6cbee93c77cd9ec9aaa0d15d0d4ef9f6eac5ff6f"

  override fun document(): String = queryText()

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetAnnouncementsQuery"

  override fun toString(): String = "GetAnnouncementsQuery(first=$first, after=$after)"

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetAnnouncementsQuery) {
      return false
    }
    val that = other
    if (first != that.first) {
      return false
    }
    if (after != that.after) {
      return false
    }
    return true
  }

  /**
   * Combines first and after with the usual multiplier of 31. An Int hashes to its own value, so
   * first = 20 starts result at 20 before after's hash is mixed in.
   */
  override fun hashCode(): Int {
    var result = first.hashCode()
    result = result * 31 + after.hashCode()
    return result
  }

  companion object {
    /**
     * Uses cursor pagination: pageInfo.endCursor from one response is the value that can be passed
     * as after to get the following page, and hasNextPage says whether such a page exists. $after
     * is nullable in the document, matching the Optional<String?> property.
     */
    fun queryText(): String =
        "query GetAnnouncementsQuery(\$first: Int!, \$after: String) { announcements(first: \$first, after: \$after) { pageInfo { hasNextPage endCursor } edges { node { id title subtitle thumbnailImageUrl publishedAt isRead url } } } }"
  }

  class Announcements(
    val pageInfo: PageInfo,
    val edges: List<Edge>,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Announcements) {
        return false
      }
      val that = other
      if (pageInfo != that.pageInfo) {
        return false
      }
      if (edges != that.edges) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = pageInfo.hashCode()
      result = result * 31 + edges.hashCode()
      return result
    }

    override fun toString(): String = "Announcements(pageInfo=$pageInfo, edges=$edges)"
  }

  /**
   * endCursor is the only nullable field anywhere in this response tree.
   */
  class PageInfo(
    val hasNextPage: Boolean,
    val endCursor: String?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is PageInfo) {
        return false
      }
      val that = other
      if (hasNextPage != that.hasNextPage) {
        return false
      }
      if (endCursor != that.endCursor) {
        return false
      }
      return true
    }

    /**
     * A null endCursor adds 0. For hasNextPage = true and endCursor = null, the result is 1231 *
     * 31 = 38161, using the JVM hash of 1231 for true.
     */
    override fun hashCode(): Int {
      var result = hasNextPage.hashCode() * 31
      result = result + (endCursor?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "PageInfo(hasNextPage=$hasNextPage, endCursor=$endCursor)"
  }

  class Edge(
    val node: Node,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Edge) {
        return false
      }
      val that = other
      if (node != that.node) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = node.hashCode()

    override fun toString(): String = "Edge(node=$node)"
  }

  /**
   * Holds the seven scalar fields selected under node, all non-null. publishedAt stays a plain
   * String and no date parsing happens here.
   */
  class Node(
    val id: String,
    val title: String,
    val subtitle: String,
    val thumbnailImageUrl: String,
    val publishedAt: String,
    val isRead: Boolean,
    val url: String,
  ) {
    /**
     * Compares every selected field, so an announcement whose isRead flag has flipped is no longer
     * equal to its earlier copy.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Node) {
        return false
      }
      val that = other
      if (id != that.id) {
        return false
      }
      if (title != that.title) {
        return false
      }
      if (subtitle != that.subtitle) {
        return false
      }
      if (thumbnailImageUrl != that.thumbnailImageUrl) {
        return false
      }
      if (publishedAt != that.publishedAt) {
        return false
      }
      if (isRead != that.isRead) {
        return false
      }
      if (url != that.url) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = result * 31 + title.hashCode()
      result = result * 31 + subtitle.hashCode()
      result = result * 31 + thumbnailImageUrl.hashCode()
      result = result * 31 + publishedAt.hashCode()
      result = result * 31 + isRead.hashCode()
      result = result * 31 + url.hashCode()
      return result
    }

    override fun toString(): String =
        "Node(id=$id, title=$title, subtitle=$subtitle, " +
        "thumbnailImageUrl=$thumbnailImageUrl, publishedAt=$publishedAt, isRead=$isRead, url=$url)"
  }

  /**
   * Root of the parsed response. Because announcements is non-null, a response without that field
   * cannot be represented by this type.
   */
  class Data(
    val announcements: Announcements,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      val that = other
      if (announcements != that.announcements) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = announcements.hashCode()

    override fun toString(): String = "Data(announcements=$announcements)"
  }
}
