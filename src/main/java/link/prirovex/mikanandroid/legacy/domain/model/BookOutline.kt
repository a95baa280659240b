/*
 * Serializable pairing of a book cover with its list of chapters.
 */
package link.prirovex.mikanandroid.legacy.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class BookOutline(val bookCover: BookCover, val chapters: List<Chapter>)
