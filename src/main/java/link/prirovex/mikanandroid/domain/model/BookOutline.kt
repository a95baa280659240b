/*
 * Serializable pairing of a book cover with its chapters, which stay reassignable.
 */
package link.prirovex.mikanandroid.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class BookOutline(
    val bookCover: BookCover,
    var chapters: List<Chapter>,
) {


}
