/*
 * Loads one book and its chapters from the repository, then lets a screen add chapters and import
 * words into them. initBook must finish before any other method, because book and chapters are
 * lateinit and are read without a check. Repository work runs on the Default dispatcher, and
 * callbacks run on Main.
 */
package link.prirovex.mikanandroid.ui.user_generated

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.UserGeneratedRepository
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.domain.entity.Chapter
import link.prirovex.mikanandroid.domain.entity.Word

class UgRankSelectViewModel(private val userGeneratedRepository: UserGeneratedRepository) : ViewModel() {
    companion object

    private lateinit var book: Book
    private lateinit var chapters: List<Chapter>
    /**
     * Passed unchanged to both chapter creation and word import.
     */
    var rankEnabled = false
    /**
     * 今のところ、chapterは1bookの中にある。
     */
    fun initBook(callBack: (chapters: List<Chapter>) -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            val (fetchedBook, fetchedChapters) = userGeneratedRepository.fetchBookWithChapters()
            book = fetchedBook
            chapters = fetchedChapters
            withContext(Dispatchers.Main) {
                callBack(chapters)
            }
        }
    }

    fun createNewChapter(name: String, callBack: (chapter: Chapter) -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            // The new order is one past the last list entry's order, or 0 when the list is empty;
            // for example, a last order of 4 gives 5.
            val order = if (chapters.isEmpty()) 0 else chapters.last().order + 1
            val chapter = userGeneratedRepository.createChapter(book.id, name, chapters.size + 1, order, rankEnabled)
            // Swaps in a copy with the new chapter, so containsChapter and later creates see it.
            chapters = chapters.toMutableList().also { it.add(chapter) }
            withContext(Dispatchers.Main) {
                callBack(chapter)
            }
        }
    }

    fun containsChapter(name: String): Boolean {
        return chapters.any { it.name == name }
    }

    /**
     * @param rankDisplayName 実際に選択されているの、単語ランクは
     */
    fun importWords(chapterName: String, words: List<Word>, rankDisplayName: String, callBack: () -> Unit) {
        viewModelScope.launch {
            // The chapter is matched by rankDisplayName, not chapterName; if nothing matches, the
            // coroutine throws.
            val insertingChapterOrder = chapters.firstOrNull { rankDisplayName == it.name }?.order ?: throw IllegalArgumentException("Such a Chapter doesn't exist.Please review process.")
            // The timestamp is set in memory, so the chapter list passed to the repository carries
            // it.
            chapters.firstOrNull { it.name == rankDisplayName }?.updatedAt = Date()
            val result = async<Unit> {
                userGeneratedRepository.importWords(chapterName, book, chapters, words, insertingChapterOrder, rankEnabled)
            }.await()
            if (result == Unit) {
                withContext(Dispatchers.Main) {
                    callBack.invoke()
                }
            }
        }
    }

}
