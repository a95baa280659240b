/*
 * Holds the five required fields read for a resource node.
 */
package app.book

data class ResourcePart(
  val id: String,
  val name: String,
  val orderNumber: Int,
  val playbackSeconds: Int,
  val url: String
)
