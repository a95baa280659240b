package repository

import link.prirovex.mikanandroid.domain.model.BookContent

/** A book's chapters with their words and the user's record of them (written from the word list's view model). */
interface BookContentRepository {
    suspend fun getBookContent(bookId: String, chapterIds: List<String>): BookContent

    suspend fun updateBookContent(bookContent: BookContent, sortReversed: Boolean)

    /** The legacy word list's name for saving the book content it changed. */
    suspend fun saveBookContent(bookContent: BookContent) = updateBookContent(bookContent, false)
}
