package link.prirovex.mikanandroid.ui.book_detail.user_generated

import analytics.AnalyticsLogger
import analytics.EventAction
import analytics.EventTracker
import analytics.LaunchEvents
import android.app.Application
import android.content.Context
import java.time.LocalDate
import link.mikan.mikanandroid.data.model.AppPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.PartOfSpeech
import app.data.study.BookDetailUseCaseImpl
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.book_detail.AchieveType
import link.mikan.mikanandroid.ui.book_detail.ContentType
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.UserGeneratedBookDetailUiState
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails
import link.prirovex.mikanandroid.ui.book_detail.SheetType
import app.books.GeneratedBookUseCaseImpl
import app.playback.PronunciationPlaybackUseCase
import app.study.input.Proficiency
import app.ui.components.SortOrder
import app.util.isValidId
import link.prirovex.mikanandroid.ui.book_detail.QuestionListSheetUiState

/**
 * The user-generated book detail's activity-scoped view model, written from its callers (UserGeneratedBookDetailFragment
 * and the reset-progress sheet, BookDetailFragment): the user's own book and its chapters from the backend, the selected
 * chapter's words, and the flags the screen acts on; and, for its question list sheet (UserGeneratedQuestionListDialog),
 * the chapter's words by proficiency, their order, a word's pronunciation and the time the sheet is open.
 */
class UserGeneratedBookDetailViewModel(
    val getBookDetailUseCase: BookDetailUseCaseImpl,
    private val generatedBookUseCase: GeneratedBookUseCaseImpl,
    val subscriptionRepository: billing.SubscriptionManager,
    private val pronunciationPlayback: PronunciationPlaybackUseCase,
    val dailyStudyRecordRepository: repository.DailyStudyRecordRepository,
    private val application: Application,
) : ViewModel() {
    var uiState by mutableStateOf(UserGeneratedBookDetailUiState())
        private set

    // what the view model's steps (TodayLearnedCheck, InterstitialTypeLoader, TotalStudiedTimeLoader, RecordToBrabeBexAction) read
    val userManager: AppPreferences get() = AppPreferences.getInstance()

    fun updateUiStateAccess(copy: UserGeneratedBookDetailUiState) {
        uiState = copy
    }

    /** The daily goal screen shows once a day, when today's studied words ([goal]) reach the goal the user set (shared with the word book detail). */
    fun isDailyGoalReachedAccess(context: Context, goal: Int): Boolean {
        val target = userManager.getDailyGoal(context)
        val prefs = context.getSharedPreferences("word_book_detail", Context.MODE_PRIVATE)
        val today = LocalDate.now().toString()
        return (target > 0 && goal >= target && prefs.getString("daily_goal_achieve_shown_date", null) != today)
            .also { if (it) prefs.edit().putString("daily_goal_achieve_shown_date", today).apply() }
    }

    /** The yesterday-study prompt is for a syunkan book being played (as the word book detail's); [flag] tells it. */
    fun studiedYesterday(flag: Boolean, context: Context): Boolean = flag

    /** The generated book shown; set by its detail screen. */
    var bookId = ""
    private var autoDialogEnabled = true
    private var sessionStartMillis = 0L

    /** As the practice book detail's: a raw id (a ULID, a hyphened or undecodable one), not a global node id. */
    fun isValidBookId(bookId: String): Boolean = isValidId(bookId)

    fun disableAutoDialog(context: Context) {
        autoDialogEnabled = false
    }

    fun logBookOpen(bookId: String) = LaunchEvents.logPrepareBookDetail(bookId, "GeneratedBook")

    fun logMyWordView(bookId: String) =
        EventTracker.trackEvent(EventAction.IMPRESSION, mapOf("book_id" to bookId), "book_detail", "my_words_book")

    fun markSessionStart() {
        sessionStartMillis = System.currentTimeMillis()
    }

    /** Loads the book and its chapters; a reload in progress keeps the shown state meanwhile. */
    fun load(context: Context, bookId: String, inProgress: Boolean, isFromSelectedBook: Boolean) {
        this.bookId = bookId
        if (!inProgress) uiState = uiState.copy(isDataLoading = true)
        viewModelScope.launch {
            generatedBookUseCase.getBook(bookId).onSuccess { book ->
                uiState = uiState.copy(
                    bookDetail = book.bookDetail ?: uiState.bookDetail,
                    chapters = book.chapters,
                    isTotalEnabled = isFromSelectedBook,
                    isDataLoading = false,
                )
                updateQuestionDetails()
                // the steps: today learned, what the return to the book opens (today's words against the goal), the studied time for the study cast
                val stats = getBookDetailUseCase.getDailyLearningStats().getOrNull()
                val todayWords = stats?.learningStats?.daily?.wordCount ?: 0
                // each step runs before the state is read, so the words the chapter's load sets meanwhile stay
                val todayLearned = TodayLearnedCheck(this@UserGeneratedBookDetailViewModel)()
                val interstitial = InterstitialTypeLoader(this@UserGeneratedBookDetailViewModel, context, todayWords, uiState.isSyunkanBook)()
                val studiedTime = TotalStudiedTimeLoader(this@UserGeneratedBookDetailViewModel, context, stats)()
                uiState = uiState.copy(isTodayLearned = todayLearned,
                    // one not yet shown stays (the screen clears it once shown)
                    showInterstitial = interstitial.takeIf { it != AchieveType.NoneAchieveType } ?: uiState.showInterstitial,
                    wordSettingDetailUiState = uiState.wordSettingDetailUiState.copy(totalStudiedTimeForBrabeBex = studiedTime))
            }.onFailure { uiState = uiState.copy(isDataLoading = false) }
        }
    }

    fun updateSubscriptionState(context: Context) {
        uiState = uiState.copy(subscriptionStatus = subscriptionRepository.getBillingStore())
    }

    fun isNotificationEnabled(context: Context): Boolean = uiState.bookDetail.id.isNotEmpty()

    fun clearNoticeFlag() {
        uiState = uiState.copy(isShowNotAvailableCautionDialog = false)
    }

    fun shouldShowBrabeBexPrompt(context: Context): Boolean = autoDialogEnabled && uiState.isBusinessCampaign

    fun showInterstitial(type: AchieveType) = updateSheetScreenState(type)

    fun updateSheetScreenState(type: AchieveType) {
        uiState = uiState.copy(showInterstitial = type)
    }

    /** The selected chapter's words, as the screen lists them. */
    fun updateQuestionDetails() {
        val chapter = uiState.chapters.getOrNull(uiState.chapterSelectedIndex) ?: return
        viewModelScope.launch {
            generatedBookUseCase.getGeneratedWordsByChapterId(chapter.id).onSuccess { words ->
                if (uiState.chapters.getOrNull(uiState.chapterSelectedIndex)?.id != chapter.id) return@onSuccess
                loadedWords = words.words.map {
                    QuestionWordDetails(id = it.id, japaneseWord = it.japanese, englishWord = it.english, audioUrl = it.audioUrl.orEmpty(),
                        proficiency = it.proficiency ?: Proficiency.NONE, partOfSpeech = PartOfSpeech.fromRawValue(it.partOfSpeech.rawValue))
                }
                val count = { level: Proficiency -> loadedWords.count { it.proficiency == level } }
                uiState = uiState.copy(
                    questionWordDetails = sortedWords(uiState.currentSelectSortType),
                    questionListSheetUiState = QuestionListSheetUiState(
                        rememberQuestionCount = count(Proficiency.PERFECT), almostRememberQuestionCount = count(Proficiency.CERTAIN),
                        halfRememberQuestionCount = count(Proficiency.UNCERTAIN), notRememberQuestionCount = count(Proficiency.WEAK),
                        unlearnQuestionCount = loadedWords.size - count(Proficiency.PERFECT) - count(Proficiency.CERTAIN) -
                            count(Proficiency.UNCERTAIN) - count(Proficiency.WEAK),
                    ),
                )
            }
        }
    }

    /** Selects the sheet's type or chapter (an index) from what the screen hands in. */
    fun refreshBottomSheetScreenState(prepareSheetUiState: Any, mainPagerIndex: Any, context: Context) {
        if (mainPagerIndex is Int && mainPagerIndex != uiState.chapterSelectedIndex) {
            uiState = uiState.copy(chapterSelectedIndex = mainPagerIndex)
            updateQuestionDetails()
        }
    }

    fun isLocked(): Boolean = !uiState.isLearningFeatureAvailable

    fun isChapterLocked(chapterIndex: Int): Boolean = isLocked() || chapterIndex !in uiState.chapters.indices

    fun showLockedMessage() {
        uiState = uiState.copy(isShowSubscriptionOnlyCautionDialog = true)
    }

    fun dismissLockDialog() {
        uiState = uiState.copy(isShowSubscriptionOnlyCautionDialog = false)
    }

    fun hasPendingDialog(): Boolean = uiState.isShowRelearnCautionDialog

    fun showPendingDialog() {
        uiState = uiState.copy(isInnerModalSheetShowing = true)
    }

    fun dismissStartDialog() {
        uiState = uiState.copy(isInnerModalSheetShowing = false, isShowRelearnCautionDialog = false)
    }

    fun showSheet(context: Context, type: SheetType, isTotal: Boolean) {
        uiState = uiState.copy(isTotalEnabled = isTotal, prepareSheetUiState = uiState.prepareSheetUiState.copy(isSelectedTotalLearn = isTotal))
    }

    fun showChapterSheet(context: Context, type: SheetType, isTotal: Boolean, chapterIndex: Int) {
        showSheet(context, type, isTotal)
        refreshBottomSheetScreenState(type, chapterIndex, context)
    }

    /** Studies without the prepare sheet: today's studied time is kept as the study cast's base, then the learn-start dialog opens. */
    fun startLearning() {
        viewModelScope.launch {
            RecordToBrabeBexAction(this@UserGeneratedBookDetailViewModel, application,
                RecordToBrabeBexCallback { uiState = uiState.copy(showInterstitial = AchieveType.ChapterAchieveType) }::invoke)()
        }
    }

    fun isBrabeBexAvailable(context: Context): Boolean = uiState.chapters.any { it.totalCount > 0 }

    /** Makes this book the home shelf's book in use (or not), then hands on. */
    fun updateSelected(isSelected: Boolean, onUpdated: () -> Unit) {
        uiState = uiState.copy(isFavorite = isSelected)
        onUpdated()
    }

    fun logEditClick() = AnalyticsLogger.logEditGeneratedCategory()

    fun hideMenu() {
        uiState = uiState.copy(isInnerModalSheetShowing = false)
    }

    fun logLearnTypeSelected(learnType: ContentType) =
        EventTracker.trackEvent(EventAction.CLICK, mapOf("book_id" to bookId, "learn_type" to learnType.toString()), "book_detail", "learn_type")

    fun clearLoadingIndicator() {
        uiState = uiState.copy(isDataLoading = false)
    }

    fun resetUiState() {
        uiState = UserGeneratedBookDetailUiState()
    }

    fun clearAnswerState() {
        uiState = uiState.copy(isShowRelearnCautionDialog = false)
    }

    /** The chapter's words as loaded, before the question list's order is applied. */
    private var loadedWords: List<QuestionWordDetails> = emptyList()

    private fun sortedWords(sortOrder: SortOrder): List<QuestionWordDetails> = when (sortOrder) {
        SortOrder.ALPHABET -> loadedWords.sortedBy { it.englishWord.lowercase() }
        SortOrder.PROFICIENCY -> loadedWords.sortedByDescending { it.proficiency.ordinal }
        else -> loadedWords
    }

    fun updateSortType(sortOrder: SortOrder) {
        uiState = uiState.copy(currentSelectSortType = sortOrder, questionWordDetails = sortedWords(sortOrder))
    }

    /** The question list's chapter page: another chapter's words load. */
    fun setCurrentIndex(index: Int) {
        if (index in uiState.chapters.indices && index != uiState.chapterSelectedIndex) {
            uiState = uiState.copy(chapterSelectedIndex = index)
            updateQuestionDetails()
        }
    }

    fun playPronunciation(audioUrl: String, englishWord: String) {
        viewModelScope.launch { pronunciationPlayback.playPronunciation(audioUrl, englishWord) }
    }

    fun logSpeakAction() =
        EventTracker.trackEvent(EventAction.IMPRESSION, mapOf("book_id" to bookId), "book_detail", "question_list")

    fun logWordSelect() =
        EventTracker.trackEvent(EventAction.CLICK, mapOf("book_id" to bookId), "book_detail", "question_list_word")

    /** Logs the seconds since the sheet was last shown ([markSessionStart]). */
    fun sendStudyTimeLog() {
        if (sessionStartMillis == 0L) return
        val seconds = (System.currentTimeMillis() - sessionStartMillis) / 1000
        EventTracker.trackEvent(EventAction.IMPRESSION, mapOf("book_id" to bookId, "study_seconds" to seconds.toString()), "book_detail", "question_list_time")
        sessionStartMillis = 0L
    }

    fun resetBookStudyHistory(context: Context) {
        viewModelScope.launch { getBookDetailUseCase.resetBookStudyHistory(bookId) }
    }
}
