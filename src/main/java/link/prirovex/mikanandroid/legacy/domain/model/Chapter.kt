/*
 * Serializable pairing of the data-layer Chapter entity, written with its full package path
 * because this class is also named Chapter, with a StudiedChapter.
 */
package link.prirovex.mikanandroid.legacy.domain.model

import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedChapter

@Serializable
data class Chapter(
    val chapter: link.prirovex.mikanandroid.legacy.data.firestore.entity.Chapter,
    val studiedChapter: StudiedChapter
)
