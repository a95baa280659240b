/*
 * Tree node with an optional nested category and optional resource part.
 */
package app.home.model

import app.book.ResourcePart

data class AudioResourceNode(
    val audioResourceCategory: AudioResourceCategory?,
    val resourcePart: ResourcePart?
)
