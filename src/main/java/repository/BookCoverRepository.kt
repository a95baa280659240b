package repository

import link.prirovex.mikanandroid.domain.model.BookCover

/** The covers of the books the user has studied (written from the test result's view model); null asks for all. */
interface BookCoverRepository {
    suspend fun getBookCovers(bookIds: List<String>?): List<BookCover>
}
