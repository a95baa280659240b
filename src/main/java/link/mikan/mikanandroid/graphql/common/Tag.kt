/*
 * Holds a tag's identifier and display name as an immutable value.
 */
package link.mikan.mikanandroid.graphql.common

data class Tag(
  val id: String,
  val name: String,
)
