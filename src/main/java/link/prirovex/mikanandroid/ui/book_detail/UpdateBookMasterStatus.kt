/*
 * Copies the cover's studied book with status mastered_and_shown and saves that copy through the
 * view model's repository.
 */
package link.prirovex.mikanandroid.ui.book_detail

import status.MasterStatus2
import link.prirovex.mikanandroid.domain.model.BookCover

internal suspend fun updateBookMasterStatus(
    cover: BookCover,
    model: BookDetailViewModel
) {
    val book = cover.studiedBook.copy(masterStatus =  MasterStatus2.mastered_and_shown)
    model.studiedBookRepository.update(book)
}
