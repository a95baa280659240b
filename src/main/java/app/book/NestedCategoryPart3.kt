/*
 * The inner category level, whose nodes carry at most a ResourcePart and no further category.
 */
package app.book

data class NestedCategoryPart3(
  val __typename: String,
  val audioResourceNodes: List<AudioResourceNode>,
  val categoryPart: CategoryPart
) {
  data class AudioResourceNode(
    val __typename: String,
    val resourcePart: ResourcePart?
  )
}
