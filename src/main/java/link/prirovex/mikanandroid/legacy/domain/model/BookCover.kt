/*
 * Pairs a Book with its StudiedBook as one serializable value.
 */
package link.prirovex.mikanandroid.legacy.domain.model

import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedBook

@Serializable
data class BookCover(
    val book: Book,
    val studiedBook: StudiedBook
) {
    /**
     * True only when the book's name equals this exact literal.
     */
    val isMyWordbook: Boolean
        get() = book.name == "my単語帳"
}
