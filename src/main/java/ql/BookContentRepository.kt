/*
 * Assembles a book's chosen chapters, their words and the user's study records from Firestore into
 * one BookContent, and writes those study records back. Reads go through data sources built on the
 * shared database and auth and are joined by id in memory, with missing study records filled by
 * fresh entries under the same id. Saving sends all records through one transaction, and the other
 * three methods only forward to getBookContent or save.
 */
package ql

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.ChapterDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.StudiedChapterDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.StudiedWordDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.WordDataSourceImpl
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedBook
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedChapter
import link.prirovex.mikanandroid.legacy.data.firestore.entity.StudiedWord
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.domain.model.BookCover
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import link.prirovex.mikanandroid.legacy.domain.model.ChapterDetail
import link.prirovex.mikanandroid.legacy.domain.model.Word

/**
 * A book's chapters with their words and the user's study of them, from Firestore (written from the Realm-era
 * rank-up test and its view model): the chapters asked for, each with its words, and what the user studied of
 * them; save writes the studied chapters and words back.
 */
class BookContentRepository(
    private val database: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
) {
    private val chapters = ChapterDataSourceImpl(database)
    private val studiedChapters = StudiedChapterDataSourceImpl(database, auth)
    private val studiedWords = StudiedWordDataSourceImpl(database, auth)

    suspend fun getBookContent(bookId: String, chapterIds: List<String>): BookContent {
        val book = BookDataSourceImpl(database).getBook(bookId).convertToClientModel()
        val studied = studiedChapters.getStudiedChapters(bookId).map { it.convertToClientModel() }
        // Every chapter of the book is read, then only requested ids are kept and sorted by
        // orderNumber, so chapterIds' order and duplicates don't matter: ids [c2, c1, c2] with
        // orderNumbers c1=1, c2=2 give c1 then c2. Unknown ids are dropped, and an empty list
        // gives no details.
        val details = chapters.getChapters(bookId).map { it.convertToClientModel() }
            .filter { chapterIds.contains(it.id) }.sortedBy { it.orderNumber }.map { chapter ->
                val studiedWordsById = studiedWords.getStudiedWords(bookId, chapter.id).map { it.convertToClientModel() }.associateBy { it.id }
                // Words and studied words are read once per kept chapter, one after another, and a
                // word with no study record gets a new StudiedWord with its id.
                val words = WordDataSourceImpl(database).getWords(bookId, chapter.id).map { it.convertToClientModel() }
                    .map { Word(it, studiedWordsById[it.id] ?: StudiedWord(id = it.id)) }
                val studiedChapter = studied.firstOrNull { it.id == chapter.id } ?: StudiedChapter(id = chapter.id, bookId = bookId)
                ChapterDetail(Chapter(chapter, studiedChapter), words)
            }
        // The cover's StudiedBook is built fresh from the id, not read from the store.
        return BookContent(BookCover(book, StudiedBook(id = bookId)), details)
    }

    suspend fun fetch(bookId: String, chapterIds: List<String>): BookContent = getBookContent(bookId, chapterIds)

    suspend fun save(content: BookContent) {
        val bookId = content.bookCover.book.id
        // runBlocking lets the suspending updates run inside the transaction callback, so every
        // write joins one transaction, and Firestore may rerun that callback. await suspends until
        // the commit and throws if it fails.
        database.runTransaction { transaction ->
            kotlinx.coroutines.runBlocking {
                content.chapterDetails.forEach { detail ->
                    val chapter = detail.chapterCover
                    studiedChapters.updateStudiedChapter(bookId, chapter.chapter.convertToFirebaseModel(),
                        chapter.studiedChapter.convertToFirebaseModel(), transaction)
                    detail.words.forEach {
                        studiedWords.updateStudiedWord(bookId, chapter.chapter.id, it.word.id, it.studiedWord.convertToFirebaseModel(), transaction)
                    }
                }
            }
        }.await()
    }

    suspend fun loadBookContent(bookId: String, chapterIds: List<String>): BookContent = getBookContent(bookId, chapterIds)

    suspend fun saveBookContent(content: BookContent) = save(content)
}
