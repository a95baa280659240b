/*
 * Backs a book detail screen. Book id, chapter id and a resume flag come from saved state. Each
 * public load method picks an outline flow and posts it into a holder, and the holder's latest
 * flow is switched into one shared flow and a UiState LiveData that starts in a loading state. A
 * separate migration check compares a book's stored mastery totals with counts rebuilt from
 * studied words. When they differ, it asks the migration repository to summarize the book, and it
 * raises readyState on the main thread when preferences report that migration is required.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import bl.BookOutlineRepository
import bl.ChapterRepository
import bl.MigrationRepository
import bl.WordRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.domain.entity.StudiedBook
import link.prirovex.mikanandroid.domain.entity.StudiedChapter
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.domain.model.BookOutline
import link.prirovex.mikanandroid.domain.model.Chapter
import mk.Analytics
import wk.UserPreferences

internal class BookDetailViewModel @Inject constructor(
    application: Application,
    savedState: SavedStateHandle,
    private val preferences: UserPreferences,
    private val wordRepository: WordRepository,
    private val chapterRepository: ChapterRepository,
    private val migrationRepository: MigrationRepository,
    private val bookOutlineRepository: BookOutlineRepository
) : AndroidViewModel(application) {

    /**
     * Ignores the requested modelClass and builds the model from the stored key alone, then casts
     * the result to T without a check.
     */
    class KeyedViewModelFactory(
        private val factory: ViewModelFactory,
        private val key: String
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory.create(key) as T
        }
    }

    private val context
        get() = getApplication<Application>()

    /**
     * May be null; loadOutlineFlow falls back to it only when no chapter id was saved.
     */
    private val bookId: String? = savedState["book_id"]

    val selectedChapterId: String? = savedState["chapter_id"]

    /**
     * Defaults to false when the key is absent, and is passed unchanged to every outline load.
     */
    private val isResumed = savedState.get<Boolean>("show_bottom_navigation") ?: false

    private val outlineFlowHolder = MediatorLiveData<Flow<BookOutline>>()

    /**
     * The switchMap drops the previously posted flow whenever a new one arrives. An upstream error
     * is logged and ends the flow instead of propagating, and flowOn moves only the upstream work
     * onto the IO dispatcher.
     */
    val outlineFlow: Flow<BookOutline> = Transformations.switchMap(outlineFlowHolder) { it.asLiveData() }
        .asFlow()
        .catch { t -> Analytics.logException(t) }
        .flowOn(Dispatchers.IO)
        .share()

    /**
     * The first emission is always a loading state with no outline; each outline that arrives then
     * replaces it with a non-loading state.
     */
    val outline = outlineFlow
        .map {
            UiState(
                outline = it,
                isLoading = false
            ) as UiState
        }
        .onStart {
            emit(
                UiState(
                    outline = null,
                    isLoading = true
                )
            )
        }.asLiveData()

    private val mutableReadyState = MutableLiveData<Boolean>()

    val readyState: LiveData<Boolean> = mutableReadyState

    val longDescription = BottomSectionDescription(
        title = getApplication<Application>().getString(R.string.dialog_title_long_mode),
        descriptions = listOf(getApplication<Application>().getString(R.string.dialog_description_long_mode))
    )

    val middleDescription = BottomSectionDescription(
        title = getApplication<Application>().getString(R.string.dialog_title_middle_mode),
        descriptions = listOf(getApplication<Application>().getString(R.string.dialog_description_middle_mode))
    )

    val slimDescription = BottomSectionDescription(
        title = getApplication<Application>().getString(R.string.dialog_title_slim_mode),
        descriptions = listOf(getApplication<Application>().getString(R.string.dialog_description_slim_mode))
    )

    init {
        checkMigrationStatus()
    }

    /**
     * Only ever sets true; when migration is not required, readyState keeps no value.
     */
    private fun checkMigrationStatus() {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (preferences.isMigrationRequired(getApplication<Application>())) {
                    mutableReadyState.value = true
                }
            }
        }
    }


    /**
     * postValue hands the flow to the holder asynchronously, so observers switch to it after this
     * returns the same flow.
     */
    suspend fun loadLatestUsedOutlineFlow(forceReloading: Boolean) = loadOutlineFlow(forceReloading, true)
        .also { outlineFlowHolder.postValue(it) }


    private suspend fun checkMigration(
        bookOutline: BookOutline,
        forceMigration: Boolean
    ): Unit = coroutineScope {

        // Example: a book total of 10 against chapters holding 3 and 5 sums to 8, so the book
        // counts as different.
        fun isBookDifferent(book: StudiedBook, chapters: List<StudiedChapter>): Boolean {
            return book.aboveMasterCount != chapters.map { it.aboveMasterCount }.sum()
        }

        val book = bookOutline.book.studiedBook
        val chapters = bookOutline.chapters.map { it.studiedChapter }

        val existsBookDiff = isBookDifferent(book, chapters)

        // Every chapter is compared, even when the book totals already differ
        val existsStudiedChapterDiff = chapters
            .map { async { isStudiedChapterDifferent(book, it) } }
            .awaitAll()
            .any { it }

        val isDifferent = existsBookDiff || existsStudiedChapterDiff

        // With no mismatch, only the migration status is recorded and nothing is sent.
        if (isDifferent.not()) {
            preferences.updateMigrationStatus(context, bookId)
            return@coroutineScope
        }

        (bookId)?.let {
            // Runs only when a book id was saved; otherwise the summary request is skipped but the
            // status is still updated below.
            Analytics.logEvent("send_summarize_from_android")
            migrationRepository.requestSummarize(it, forceMigration)
        }

        if (preferences.isMigrationRequired(getApplication<Application>())) {
            withContext(Dispatchers.Main) {
                mutableReadyState.value = true
            }
        }

        preferences.updateMigrationStatus(context, bookId)
    }

    private suspend fun isStudiedChapterDifferent(book: StudiedBook, studiedChapter: StudiedChapter): Boolean {
        val studiedWords = wordRepository.getStudiedWords(book.bookId, studiedChapter.chapterId)
        // Uses exact double equality. Example: ratios 0.1, 0.2 and 0.5 give one "at" word and one
        // "above" word, and the 0.1 word is not counted.
        val atOneFiveCount = studiedWords.count { it.masterRatio == 0.2 }
        val aboveOneFiveCount = studiedWords.count { it.masterRatio > 0.2 }
        return (studiedChapter.atMasterCount == atOneFiveCount
                && studiedChapter.aboveMasterCount == aboveOneFiveCount)
                .not()
    }

    suspend fun loadAllOutlineFlow(forceReloading: Boolean) = loadOutlineFlow(forceReloading, false)
        .also { outlineFlowHolder.postValue(it) }

    @Suppress("NAME_SHADOWING")
    private suspend fun loadOutlineFlow(forceReload: Boolean, isLoadLast: Boolean): Flow<BookOutline> {

        // Prefers the chapter id over the book id; if both are null, the !! throws. The local
        // deliberately shadows the property.
        val bookId = selectedChapterId ?: bookId!!

        return when {
            // A forced reload or a stored latest-used flag loads every outline and stores the flag
            // as true; otherwise only this id's outline loads and the flag is cleared. Both
            // branches save the chosen id as the selected chapter.
            forceReload || UserPreferences.getInstance().isMyWordBookLatestUsed(context) -> {
                preferences.saveSelectedChapterId(context, bookId)
                preferences.setLatestUsed(context, true)
                bookOutlineRepository.loadAllOutlines(isResumed, isLoadLast)
            }
            else -> {
                preferences.saveSelectedChapterId(context, bookId)
                preferences.setLatestUsed(context, false)
                bookOutlineRepository.loadOutline(bookId, isResumed, isLoadLast)
            }
        }
    }

    /**
     * Starts one word load per chapter concurrently, then awaits them in chapter order, so the
     * combined list keeps chapter order. A failure in any load cancels the rest through the scope.
     */
    private suspend fun collectTotalStudiedWords(): List<StudiedWord> = coroutineScope {
        chapterRepository.getChapters(bookId)
            .map { chapter -> async { loadChapterStudiedWords(chapter) } }
            .let { list ->
                mutableListOf<StudiedWord>().also { result ->
                    list.forEach { deferred -> result.addAll(deferred.await()) }
                }
            }
    }

    private suspend fun loadChapterStudiedWords(chapter: Chapter): List<StudiedWord> {
        // Passes the chapter's book path as the chapter argument.
        return wordRepository.getStudiedWords(bookId, chapter.book.path)
    }


    enum class Descriptions {

        ZERO_DISTANCE, SLIM_MODE, MIDDLE_MODE, LONG_MODE, FLASH_MODE
    }
}
