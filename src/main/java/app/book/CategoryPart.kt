/*
 * Category with its audio resource nodes, where a node's resourcePart may be null.
 */
package app.book

data class CategoryPart(
    val id: String,
    val name: String,
    val audioResourceNodes: List<AudioResourceNode>
) {
    data class AudioResourceNode(
        val __typename: String,
        val resourcePart: ResourcePart?
    )
}
