/*
 * Serializable bundle of one chapter and its list of words.
 */
package link.prirovex.mikanandroid.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ChapterDetail(
    val chapter: Chapter,
    val words: List<Word>,
)
