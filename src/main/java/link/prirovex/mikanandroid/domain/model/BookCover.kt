package link.prirovex.mikanandroid.domain.model

import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.domain.entity.StudiedBook

/**
 * Serializable only compiles if Book and StudiedBook are serializable too.
 */
@Serializable
data class BookCover(
    val book: Book,
    val studiedBook: StudiedBook,
) {
    /** The book's study settings; the word list's update reads isRecorded (a writing study matches words by spelling). */
    @kotlinx.serialization.Transient
    var settings = Settings()

    @Serializable
    data class Settings(var isRecorded: Boolean = false)
}
