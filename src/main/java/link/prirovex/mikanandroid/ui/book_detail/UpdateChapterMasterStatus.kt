/*
 * Copies the chapter's studied chapter with status mastered_and_shown and saves it through the
 * view model's chapter repository, under the cover's book id.
 */
package link.prirovex.mikanandroid.ui.book_detail

import status.MasterStatus2
import link.prirovex.mikanandroid.domain.model.BookCover
import link.prirovex.mikanandroid.domain.model.Chapter

internal suspend fun updateChapterMasterStatus(
    chapter: Chapter,
    model: BookDetailViewModel,
    cover: BookCover
) {
    val studiedChapter = chapter.studiedChapter.copy(masterStatus = MasterStatus2.mastered_and_shown)
    val bookId = cover.book.id
    model.studiedChapterRepository.update(studiedChapter, bookId)
}
