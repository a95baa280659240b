/*
 * Serializable pairing of a chapter with the list of its words.
 */
package link.prirovex.mikanandroid.legacy.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ChapterDetail(val chapterCover: Chapter, val words: List<Word>)
