/*
 * Holds the state behind a book's detail screen. checkMigrationStatus is the entry point: once the
 * user's data migration allows it, it starts either a default-outline job or a load job, and
 * records that job in a list shared by every instance. The load job collects a BookOutline flow
 * from the repository and passes each new value through applyOutline, which posts a ready flag and
 * then publishes the outline as a StateFlow. The chapter selection, target-chapter lists, review
 * summary, unlock checks and percentages are all computed from that outline.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import builder.DailyCategoryLearningsRequestBuilder
import common.ReviewSummary
import common.UserPreferences
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import io.realm.Realm
import java.util.Collections
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.DailyCategoryLearningsRequest
import link.prirovex.mikanandroid.domain.model.BookCover
import link.prirovex.mikanandroid.domain.model.BookOutline
import link.prirovex.mikanandroid.domain.model.Chapter
import link.prirovex.mikanandroid.utils.DateParser
import logging.LogRepository
import model.MigrationStatus
import repository.BookOutlineRepository
import repository.ChapterRepository
import repository.DailyStudyRecordRepository
import repository.MigrationRepository
import repository.StudiedBookRepository
import repository.StudiedChapterRepository
import repository.UserGeneratedRepository
import repository.UserGeneratedWordRepository
import repository.UserRepository
import repository.WordRepository
import util.AchievementNavigator
import util.ErrorLogger
import util.ErrorReporter
import kotlin.math.roundToInt

/**
 * bookId comes in through the assisted factory and may be null; the other dependencies are
 * injected. The class is also a lifecycle observer, so onResume and onPause only work once an
 * owner registers it.
 */
class BookDetailViewModel @AssistedInject constructor(
    private val bookOutlineRepository: BookOutlineRepository,
    private val chapterRepository: ChapterRepository,
    private val wordRepository: WordRepository,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val userRepository: UserRepository,
    private val userGeneratedWordRepository: UserGeneratedWordRepository,
    private val studiedBookRepository: StudiedBookRepository,
    private val studiedChapterRepository: StudiedChapterRepository,
    private val logRepository: LogRepository,
    private val userGeneratedRepository: UserGeneratedRepository,
    private val migrationRepository: MigrationRepository,
    @ApplicationContext private val context: Context,
    @Assisted private val bookId: String?,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Used by provideFactory to build instances with a given bookId.
     */
    @AssistedFactory
    interface ViewModelFactory {
        fun create(bookId: String?): BookDetailViewModel
    }

    /**
     * Stays null until applyOutline emits the first loaded outline; several methods below read it
     * straight from here.
     */
    private val _outline = MutableStateFlow<BookOutline?>(null)
    /**
     * True only when the outline has a non-empty book id and one of the chapters picked out in
     * applyOutline is in progress.
     */
    private val _readyState = MutableLiveData(false)
    private val _flagStateLiveData = MutableLiveData(false)
    private val _reviewSummary = MutableLiveData<ReviewSummary?>()
    private val preferences: UserPreferences = UserPreferences.getInstance()

    /**
     * setSelectedChapterIndex updates the index and the chapter together so they stay in sync; the
     * chapter id is set on its own.
     */
    private var selectedChapterIndex = 0
    private var selectedChapter: Chapter? = null
    private var selectedChapterId: String? = null
    /**
     * Set while the registered lifecycle owner is between resume and pause.
     */
    private var isResumed = false

    fun getOutline(): StateFlow<BookOutline?> = _outline
    fun getReadyStateLiveData(): LiveData<Boolean> = _readyState
    fun getFlagStateLiveData(): LiveData<Boolean> = _flagStateLiveData
    fun getReviewSummaryLiveData(): LiveData<ReviewSummary?> = _reviewSummary
    fun getSelectedChapterId(): String? = selectedChapterId
    fun getSelectedChapter(): Chapter? = selectedChapter
    fun getSelectedChapterIndex(): Int = selectedChapterIndex

    fun setSelectedChapterId(value: String?) {
        selectedChapterId = value
    }

    override fun onResume(owner: LifecycleOwner) {
        isResumed = true
    }

    override fun onPause(owner: LifecycleOwner) {
        isResumed = false
    }

    /**
     * 未定着・定着・未学習の語数の割合(%)を計算して返す.
     *
     * @param notRemembered 未定着語数
     * @param remembered    定着語数
     * @param count         総語数
     */
    fun calculatePercentiles(
        notRemembered: Int,
        remembered: Int,
        count: Int,
    ): PercentileValues {
        // Percentages are clamped to 1..99 unless a count is exactly zero or the whole total, so a
        // small non-zero share never shows as 0% and a partial share never shows as 100%.
        var rememberedPercent = when {
            // When count is 0, remembered is 0 as well and matches this branch first, so the
            // division below never runs with a zero denominator.
            remembered == 0 -> 0
            count == remembered -> 100
            else -> {
                val rate = remembered.toDouble() / count.toDouble()
                when {
                    rate <= 0.01 -> 1
                    rate >= 0.99 -> 99
                    else -> (rate * 100).roundToInt()
                }
            }
        }
        var learnedPercent = when {
            notRemembered == 0 -> 0
            count == notRemembered -> 100
            else -> {
                val rate = notRemembered.toDouble() / count.toDouble()
                when {
                    rate <= 0.01 -> 1
                    rate >= 0.99 -> 99
                    else -> (rate * 100).roundToInt()
                }
            }
        }
        val unlearned = count - remembered - notRemembered
        // Keeps a visible unlearned share: with count 1000, remembered 995 and notRemembered 3,
        // the values are 99 and 1, so remembered drops to 98 and unlearned becomes 1.
        if (unlearned != 0 &&
            (rememberedPercent == 99 && learnedPercent == 1 || rememberedPercent == 1 && learnedPercent == 99)
        ) {
            if (rememberedPercent == 99) rememberedPercent--
            if (learnedPercent == 99) learnedPercent--
        }
        // With nothing unlearned the two shares must add up to exactly 100. With count 8,
        // remembered 3 (38) and notRemembered 5 (63) the rounded sum is 101, so the second value
        // becomes 62.
        if (unlearned == 0 && count != 0) {
            learnedPercent = 100 - rememberedPercent
        }
        // The first field is filled from the notRemembered-based value and the third is whatever
        // share is left over.
        return PercentileValues(
            learnedPercent,
            rememberedPercent,
            100 - rememberedPercent - learnedPercent,
        )
    }

    /**
     * 移行状態を確認し、その状態に応じて書籍詳細を読み込む.
     */
    fun checkMigrationStatus(
        forExam: Boolean,
        forUnlock: Boolean,
    ) {
        // Runs on IO because getMigrationStatus and sync are called directly inside this
        // coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            userRepository.getMigrationStatus()
                .onSuccess { migration ->
                    if (migration.status == MigrationStatus.finished || migration.status == MigrationStatus.unneeded) {
                        // Sync only happens when migration is done, an unlock was requested, a
                        // sync is flagged, and the call is for an exam or the user's own wordbook
                        // was used most recently.
                        if (forExam || UserPreferences.getInstance().isMyWordBookLatestUsed(context)) {
                            if (forUnlock && UserPreferences.getInstance().isUserGeneratedSyncNeeded(context)) {
                                userGeneratedRepository.sync()
                            }
                        }
                    }
                    // Waiting and enqueued statuses start the migration on the main thread instead
                    // of loading; every other status loads.
                    if (migration.status != MigrationStatus.waiting && migration.status != MigrationStatus.enqueued) {
                        // Finished or null jobs are pruned from the shared list before the new one
                        // is added, so the list does not keep growing.
                        synchronized(launchedJobs) { launchedJobs.removeAll { it == null || it.isCompleted } }
                        launchedJobs.add(
                            if (AchievementNavigator.getDailyCount(context) == -1) {
                                applyOutlineDefault(context, forUnlock)
                            } else {
                                load(forExam, forUnlock)
                            }
                        )
                    } else {
                        withContext(Dispatchers.Main) {
                            migrationRepository.run()
                        }
                    }
                }
                .onFailure {
                    ErrorLogger.log(it)
                }
        }
    }

    /**
     * 章を選択した状態に遷移する.
     *
     * @param index 選択した章のインデックス
     */
    fun setSelectedChapterIndex(index: Int) {
        selectedChapterIndex = index
        // An index outside the outline, or an outline that has not loaded yet, leaves
        // selectedChapter null.
        selectedChapter = _outline.value?.chapters?.getOrNull(index)
    }

    fun onChapterIndexChanged(index: Int?) {
        if (index == null) return
        setSelectedChapterIndex(index)
    }

    data class PercentileValues(
        val notRemembered: Int,
        val remembered: Int,
        val unlearned: Int,
    )

    /**
     * Returns the word text of the chapters an exam should cover, or null when no outline has
     * loaded. For example, with 5 chapters, index 2 and onlyUntilSelected set, it returns chapters
     * 0 to 2.
     */
    fun getTargetChapters(
        onlyUntilSelected: Boolean = false,
        forceAll: Boolean = false,
    ): List<String>? {
        /**
         * Blocks the calling thread; first() on a StateFlow returns its current value right away.
         */
        val chapterList = runBlocking(Dispatchers.Default) {
            getOutline().first()?.chapters
        } ?: return null

        /**
         * An index equal to the chapter count points past the last chapter and means every
         * chapter.
         */
        if (selectedChapterIndex == chapterList.size || forceAll) {
            return chapterList.map { it.word.text }
        }

        return if (onlyUntilSelected && selectedChapterIndex > 0) {
            chapterList.subList(0, selectedChapterIndex + 1).map { it.word.text }
        } else {
            // This branch also covers index 0 when onlyUntilSelected is set.
            listOf(chapterList[selectedChapterIndex]).map { it.word.text }
        }
    }

    /**
     * Does nothing when bookId is null; an empty or missing outline clears the summary to null.
     */
    fun getTotalReviewSummary(isMyWordbook: Boolean): Job {
        return viewModelScope.launch {
            bookId ?: return@launch

            val chapters = withContext(Dispatchers.IO) {
                _outline.value?.chapters.orEmpty()
            }

            if (chapters.isEmpty()) {
                _reviewSummary.value = null
            } else {
                _reviewSummary.value = ReviewSummary.create(chapters, isMyWordbook)
            }
        }
    }

    /**
     * User-generated books never count as fully learned. An outline with no chapters does count,
     * because all() is true for an empty list.
     */
    fun isOutlineFullyLearned(bookOutline: BookOutline): Boolean {
        if (bookOutline.bookCover.book.isUserGenerated) return false
        return bookOutline.chapters.all {
            it.record.isLearned && it.record.count == it.word.count
        }
    }

    /**
     * Used in place of load when the daily count is -1; it does not collect an outline itself.
     */
    private fun applyOutlineDefault(
        context: Context,
        forUnlock: Boolean,
    ): Job {
        return viewModelScope.launch {
            bookOutlineRepository.applyDefault(context, forUnlock)
        }
    }

    /**
     * 書籍詳細を再読込する.
     */
    private fun load(
        forTest: Boolean,
        forUnlock: Boolean,
    ): Job {
        // The returned job keeps running for as long as the repository flow keeps emitting.
        return viewModelScope.launch {
            // 書籍IDと選択中の章IDの両方が無いときだけ読み込まない
            if (bookId.isNullOrEmpty() && getSelectedChapterId().isNullOrEmpty()) {
                return@launch
            }
            val outlineFlow = withContext(Dispatchers.Default) {
                bookOutlineRepository.load(bookId, forTest, forUnlock)
            }
            // catch logs the error and ends the flow. distinctUntilChanged skips an outline equal
            // to the one just applied.
            outlineFlow
                .catch { ErrorLogger.log(it) }
                .distinctUntilChanged()
                .collect {
                    applyOutline(it, forUnlock)
                }
        }
    }

    fun updateStudyRecord(context: Context): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            dailyStudyRecordRepository.update(context)
        }
    }

    fun saveChapterCover(
        chapter: Chapter,
        cover: BookCover,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            chapterRepository.saveChapterCover(chapter, cover)
        }
    }

    fun updateBookCover(cover: BookCover) {
        viewModelScope.launch(Dispatchers.IO) {
            userRepository.updateBookCover(cover, this@BookDetailViewModel)
        }
    }

    fun canUseLocalStore(): Boolean {
        return preferences.isLocalStoreEnabled(context)
    }

    /**
     * Runs on the default viewModelScope dispatcher. The Realm instance is closed on every path:
     * when no request can be built, after a successful post, and after a reported failure.
     */
    fun postRankingData() {
        viewModelScope.launch {
            val realm = Realm.getDefaultInstance()
            val userId = preferences.getUserId(context)
            val dailyCategoryLearnings: DailyCategoryLearningsRequest =
                DailyCategoryLearningsRequestBuilder.build(realm, DateParser.today(context)) ?: run {
                    realm.close()
                    return@launch
                }
            try {
                val client = PrirovexV1ServiceCreator.getServiceForCoroutine(context)
                client.postDailyCategoryLearnings(userId, dailyCategoryLearnings)
                // Reached only when the post did not throw.
                DateParser.markPosted(context)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            } finally {
                realm.close()
            }
        }
    }

    fun sendViewReadyLog(id: Long): Job {
        return viewModelScope.launch {
            logRepository.send(id, "book_detail")
        }
    }

    /**
     * Throws with the given message if no outline has loaded. Pro users and books that are not
     * user-generated never get the dialog; otherwise the repository decides, using the selected
     * chapter's word text.
     */
    fun shouldShowProDialogWhenUserGenerated(context: Context): Boolean = runBlocking {
        val bookOutline = Objects.requireNonNull<BookOutline>(
            getOutline().value,
            "BookOutline doesn't exist. Please review process.",
        )
        if (UserPreferences.getInstance().isProUser(context) || !bookOutline.bookCover.book.isUserGenerated) {
            return@runBlocking false
        }
        userGeneratedWordRepository.check(
            bookOutline.bookCover.book.id,
            bookOutline.chapters[getSelectedChapterIndex()].word.text,
            bookOutline.bookCover.book.isUserGenerated,
        )
    }

    /**
     * A chapter is unlockable only when its status is available but neither finished nor in
     * progress, all its words are recorded, it is not hidden, and it is either level 1 or already
     * learned.
     */
    fun isChapterUnlockable(chapter: Chapter): Boolean {
        val allowUnlockForNextChaptersByTest = chapter.record.status.run {
            !isFinished && !isInProgress && isAvailable
        }
        val isPrevChapterLearnedTest = (chapter.word.level == 1) || chapter.record.isLearned
        return allowUnlockForNextChaptersByTest && (chapter.word.count == chapter.record.count) && !chapter.word.isHidden && isPrevChapterLearnedTest
    }

    /**
     * The "All" preference covers every chapter. Otherwise the scope is only the chapter just
     * before the selected one.
     */
    fun getUnlockExamScopeChapterIds(): List<String> {
        val allChapters = runBlocking(Dispatchers.Default) {
            getOutline().first()?.chapters
        } ?: emptyList()

        return if (preferences.getString(context) == "All") {
            allChapters.map { it.word.text }
        } else {
            val chapterIdBefore = allChapters[selectedChapterIndex - 1].word.text
            listOf(chapterIdBefore)
        }
    }

    /**
     * Picks out chapters above level 1 that still have work left. For an unlock, or a daily count
     * of -1, that means any chapter with words; otherwise it means a record count that differs
     * from the word count.
     */
    private suspend fun applyOutline(
        outline: BookOutline,
        forUnlock: Boolean,
    ) {
        withContext(Dispatchers.IO) {
            val tests = outline.chapters.filter { (word, record) ->
                val condition1 = if (forUnlock || AchievementNavigator.getDailyCount(context) == -1) {
                    word.count != 0
                } else {
                    word.count != record.count
                }
                // Because in-progress chapters are excluded when forUnlock is true, the ready flag
                // below is always false in that case.
                val condition2 = if (forUnlock) {
                    word.count != 0 && record.status.run {
                        !this.isFinished && !this.isInProgress
                    }
                } else {
                    true
                }
                val condition3 = word.level > 1
                condition1 && condition2 && condition3
            }

            // posted before the outline is emitted, so observers can see the new ready flag
            // slightly ahead of the outline.
            _readyState.postValue(outline.bookCover.book.id.isNotEmpty() && tests.any { it.record.status.isInProgress })

            _outline.emit(outline)
        }
    }

    /**
     * launchedJobs is a synchronized list, so a single add or remove holds its lock.
     */
    companion object {
        /**
         * This list is shared by every instance. Finished jobs are removed from it when a new job
         * is added.
         */
        var launchedJobs: MutableList<Job?> = Collections.synchronizedList(mutableListOf())
            private set

        /**
         * The list is copied while holding the lock, so the suspending cancelAndJoin calls run
         * outside that lock.
         */
        suspend fun notifyJobCancel() {
            synchronized(launchedJobs) { launchedJobs.toList() }.forEach {
                it?.cancelAndJoin()
            }
        }

        /**
         * Ignores modelClass and always builds a BookDetailViewModel for the given bookId, cast
         * unchecked to T.
         */
        fun provideFactory(
            assistedFactory: ViewModelFactory,
            bookId: String,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return assistedFactory.create(bookId) as T
            }
        }
    }

}
