package ql

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSource
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.ChapterDataSource
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedBook
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedChapter
import link.prirovex.mikanandroid.legacy.domain.model.BookCover
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline
import link.prirovex.mikanandroid.legacy.domain.model.Chapter

/** A book's outline for the drawer home (written from TopFragment): the book and its chapters in order, from Firestore, answered on the main thread. */
class BookOutlineRepository(private val books: BookDataSource, private val chapters: ChapterDataSource) {
    suspend fun getBookOutline(bookId: String): BookOutline = withContext(Dispatchers.Main) {
        val book = books.getBook(bookId).convertToClientModel()
        val bookChapters = chapters.getChapters(bookId).map { it.convertToClientModel() }.sortedBy { it.orderNumber }
        BookOutline(BookCover(book, StudiedBook(id = bookId)), bookChapters.map { Chapter(it, StudiedChapter(id = it.id, bookId = bookId)) })
    }
}
