/*
 * Pairs an entity chapter with its study record; the entity's full name avoids clashing with this
 * class.
 */
package link.prirovex.mikanandroid.domain.model

import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.domain.entity.StudiedChapter

@Serializable
data class Chapter(
    val chapter: link.prirovex.mikanandroid.domain.entity.Chapter,
    val studiedChapter: StudiedChapter
)
