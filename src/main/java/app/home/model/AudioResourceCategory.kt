/*
 * Audio category whose part and node list may both be null.
 */
package app.home.model

data class AudioResourceCategory(
    val categoryPart: CategoryPart?,
    val audioResourceNodes: List<AudioResourceNode>?
)
