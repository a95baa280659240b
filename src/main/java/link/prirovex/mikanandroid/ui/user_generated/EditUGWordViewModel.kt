/*
 * Holds the state for adding or editing a user-generated word. initBook loads the book, its
 * chapters and an optional existing word from the repository on the IO dispatcher, then runs the
 * callback on the main thread. The other methods read or extend that cached chapter list and write
 * through the repository. book and chapters are lateinit, so every other method must wait until
 * initBook's load has finished.
 */
package link.prirovex.mikanandroid.ui.user_generated

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.UserGeneratedRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.domain.entity.Chapter
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.legacy.HistoryItem
import xk.WordPartUtils.getWordPartWithId
import java.util.UUID

class EditUGWordViewModel(private val userGeneratedRepository: UserGeneratedRepository) : ViewModel() {
    private lateinit var book: Book
    private lateinit var chapters: List<Chapter>
    var editor: HistoryItem? = null
        private set
    var word: Word? = null
    var hasFirstChapter: Boolean = false
    var selectedChapterName: String? = null
    var shareEnabled: Boolean = false
    var ready: Boolean = true

    fun initBook(editor: HistoryItem?, callBack: () -> Unit) {
        this.editor = editor
        viewModelScope.launch(Dispatchers.IO) {
            val result = userGeneratedRepository.fetchInitialData(editor?.categoryId, editor?.rankId)
            book = result.first
            chapters = result.second
            word = result.third
            // When an existing word was loaded, its legacy rank id replaces the editor's rankId,
            // so the editor later passed to updateWord carries the word's rank.
            if (word != null) this@EditUGWordViewModel.editor?.rankId = word!!.legacyRankId
            hasFirstChapter = chapters.any { it.number == 1 }
            // Preselects the last chapter in the list, or null when the book has none.
            selectedChapterName = if (chapters.isEmpty()) null
            else chapters.last().name
            withContext(Dispatchers.Main) { callBack() }
        }
    }

    fun addWord(chapterName: String, englishText: String, japaneseText: String, partId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // An unknown name gets a new Chapter with a random id and chapters.size + 1, so with
            // three cached chapters it gets 4. It is not added to the cache.
            val chapter = chapters.find { it.name == chapterName } ?:
                Chapter(
                    UUID.randomUUID().toString(),
                    chapterName,
                    1,
                    0,
                    chapters.size + 1
                )
            userGeneratedRepository.addWord(book, chapter, englishText, japaneseText, partId, shareEnabled)
            ready = false
        }
    }

    fun hasChapter(label: String): Boolean {
        return chapters.any { it.name == label }
    }

    fun createNewChapter(name: String, callBack: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Order continues from the last cached chapter: order 5 gives 6, and an empty list
            // starts at 0.
            val chapterOrder = if (chapters.isEmpty()) 0 else chapters.last().order + 1
            val newChapter = userGeneratedRepository.createChapter(
                book.id,
                name,
                chapters.size + 1,
                chapterOrder,
                shareEnabled
            )
            // chapters is a read-only List, so a copy is extended and reassigned.
            val list = chapters.toMutableList()
            list.add(newChapter)
            chapters = list
            hasFirstChapter = chapters.any { it.number == 1 }
            withContext(Dispatchers.Main) { callBack.invoke() }
        }
    }

    fun editWord(englishText: String, japaneseText: String, partId: Int, callBack: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Without an editor or a loaded word nothing is written, but the callback still runs.
            editor?.let { editor ->
                word?.let { word ->
                    editor.englishText = englishText
                    editor.japaneseText = japaneseText
                    // The editor is updated in place before it is handed to updateWord.
                    editor.wordPart = getWordPartWithId(partId)
                    userGeneratedRepository.updateWord(
                        book.id,
                        chapters,
                        editor,
                        word,
                        partId,
                        shareEnabled
                    )
                    ready = false
                }
            }
            withContext(Dispatchers.Main) { callBack.invoke() }
        }
    }

    fun getChapterName(number: Int): String? {
        // Returns the first chapter with that number, or null when none matches.
        return chapters.find { it.number == number }?.name
    }

    fun getChapterNames(): List<String> {
        return chapters.map { it.name }
    }

    companion object
}
