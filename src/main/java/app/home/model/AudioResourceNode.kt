package app.home.model

/**
 * May point to a nested category, a resourcePart, or neither.
 */
data class AudioResourceNode(
    val audioResourceCategory: AudioResourceCategory?,
    val resourcePart: ResourcePart?
)
