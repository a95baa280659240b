/*
 * Models a category response whose optional category branch lists child nodes, each of which may
 * carry resource fields, nested category fields, or both.
 */
package app.book

data class AudioResourceCategoriesRecursive(
  val __typename: String,
  val onAudioResourceCategory: OnAudioResourceCategory?
) {
  data class OnAudioResourceCategory(
    val __typename: String,
    val audioResourceNodes: List<AudioResourceNode>,
    val categoryPart: CategoryPart
  )

  data class AudioResourceNode(
    val __typename: String,
    val resourcePart: ResourcePart?,
    val nestedCategoryPart2: NestedCategoryPart2?
  )
}
