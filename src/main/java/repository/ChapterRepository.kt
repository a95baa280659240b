package repository

/** A book's chapters (written from the word list's view model, which reads the user's own words where every chapter is one). */
interface ChapterRepository {
    suspend fun getChapters(bookId: String): List<BookChapter>
}

/** One chapter of a book; detail.isCompleted: the chapter's words are the user's own, not a published book's. */
data class BookChapter(val id: String, val detail: Detail) {
    data class Detail(val isCompleted: Boolean)
}
