/*
 * A category with its nodes; any fragment a node did not match stays null.
 */
package app.book

data class NestedCategoryPart2(
  val __typename: String,
  val audioResourceNodes: List<AudioResourceNode>,
  val categoryPart: CategoryPart
) {
  data class AudioResourceNode(
    val __typename: String,
    val resourcePart: ResourcePart?,
    val nestedCategoryPart3: NestedCategoryPart3?
  )
}
