package link.prirovex.mikanandroid.ui.book_detail.word

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.ChapterProficiency
import app.content.GeneratedChapter
import app.data.study.BookDetailUseCaseImpl
import app.home.model.BookTag
import app.home.model.EBookResource
import app.layout.Difficulty
import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode
import app.ixsanex.log.ExplanationDisplayMode
import app.util.SettingsStore
import app.worddetail.ui.WordSettingDetailUiState
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.subscribe.isFree
import app.study.input.Proficiency
import download.DownloadStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import db.Pair2
import link.mikan.mikanandroid.ui.book_detail.ContentType
import java.time.LocalDate
import link.mikan.mikanandroid.ui.book_detail.AchieveType
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.mikan.mikanandroid.ui.book_detail.ImportActionState
import link.prirovex.mikanandroid.ui.book_detail.BookDetailEvent
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.WordBookDetailUiState
import link.prirovex.mikanandroid.ui.book_detail.EbookUiData
import link.prirovex.mikanandroid.ui.book_detail.LearnStartPoint
import repository.OfflineRepository
import remote.GeneratedBookRepositoryImpl
import app.book.mapper.GetBookDetailInfoEntity
import app.content.GeneratedWord
import app.content.PartOfSpeech
import app.study.input.WordOrderBy
import app.ui.components.SortOrder
import app.util.ConnectivityHelper
import app.word.entity.AddWordsInput
import android.widget.Toast
import kotlinx.coroutines.flow.MutableStateFlow
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails

/**
 * The word book detail's state (written from its callers: WordBookDetailFragment, the sheets that share it through
 * activityViewModels, and the view-model pieces beside it): the book and its chapters with their progress from the
 * backend, the chapter to study next, and the flags and events the screen acts on.
 */
class WordBookDetailViewModel(
    private val bookDetailUseCase: BookDetailUseCaseImpl,
    private val bookRepository: OfflineRepository,
    private val application: Application,
    private val generatedBookRepository: GeneratedBookRepositoryImpl,
    private val subscriptionManager: billing.SubscriptionManager,
    private val oneHourTotalReviewWordsRepository: repository.OneHourTotalReviewWordsRepositoryImpl,
    private val brabeBexRepository: repository.BrabeBexRepository,
) : ViewModel() {
    var uiState by mutableStateOf(WordBookDetailUiState())
        private set

    private var bookId = ""
    private var pendingAction: (() -> Unit)? = null
    private var loadedBookId: String? = null
    // the latest load, whose interstitial openInterstitialAd shows
    private var loadJob: Job? = null

    fun getBookDetailUseCase(): BookDetailUseCaseImpl = bookDetailUseCase

    fun getUserManager(): AppPreferences = AppPreferences.getInstance()

    fun getSubscriptionRepository(): billing.SubscriptionManager = subscriptionManager

    fun updateUiState(update: WordBookDetailUiState.() -> WordBookDetailUiState) {
        uiState = uiState.update()
    }

    /** A screen opened without a book has nothing to show. */
    fun shouldNavigateBack(bookId: String): Boolean = bookId.isBlank()

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    /** Starts over for another book; the same book keeps what is loaded. */
    fun resetUiState() {
        if (loadedBookId != bookId) uiState = WordBookDetailUiState()
    }

    fun clearBookDetail() {
        loadedBookId = null
        uiState = WordBookDetailUiState()
    }

    fun cleanCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Loads the book with its chapters and their progress. */
    fun initialLoading(bookId: String) {
        viewModelScope.launch { load(bookId) }
    }

    private suspend fun load(bookId: String) {
        updateUiState { copy(isDataLoading = true) }
        // The chapter studied since the book's last load: its achievement shows once it is mastered.
        val studied = uiState.chapters.getOrNull(uiState.topChapterIndex)?.takeIf { loadedBookId == bookId && !it.progress.isMastered }
        bookDetailUseCase.getBookDetailInfo(bookId).onSuccess { detail ->
            loadedBookId = bookId
            val published = detail.publishedBook
            val school = detail.forSchoolBook
            val total = detail.getTotalChapterCount()
            val perfect = detail.chapters.sumOf { c -> c.progress.proficiencies.filter { it.proficiency == Proficiency.PERFECT }.sumOf { it.totalCount } }
            val mastered = detail.chapters.indexOfFirst { it.id == studied?.id && it.progress.isMastered }
            // The chapter to study next: the first one not yet mastered, else the last (the one just mastered while its achievement shows).
            val top = mastered.takeIf { it >= 0 } ?: detail.chapters.indexOfFirst { !it.progress.isMastered }.takeIf { it >= 0 } ?: detail.chapters.lastIndex.coerceAtLeast(0)
            updateUiState {
                copy(
                    bookDetail = detail.bookDetail,
                    publishedBook = published,
                    forSchoolBook = school,
                    isForSchoolBook = detail.hasForSchoolBook,
                    chapters = detail.chapters,
                    totalProgress = if (total == 0) 0 else perfect * 100 / total,
                    tags = (published?.tags ?: school?.tags ?: emptyList()).map { BookTag(id = it.id, name = it.name) },
                    topChapterIndex = top,
                    chapterSelectedIndex = top,
                    isLearningFeatureAvailable = published?.isLearningFeatureAvailable ?: school?.isLearningFeatureAvailable ?: true,
                    isAudioPlayerAvailable = published?.hasAudio ?: school?.hasAudio ?: false,
                    isBookReaderAvailable = published?.hasEbook ?: school?.hasEbook ?: false,
                    // the screen's tabs: the words, then the audio and the e-book where the book has them
                    learnTypeTabs = listOfNotNull(ContentType.QuestionContentType,
                        ContentType.AudioContentType.takeIf { published?.hasAudio ?: school?.hasAudio ?: false },
                        ContentType.BookReaderContentType.takeIf { published?.hasEbook ?: school?.hasEbook ?: false }),
                    // The book's e-book parts in their order, each downloaded or not as the app's files hold it.
                    eBookUiData = (published?.ebookResources ?: school?.ebookResources).orEmpty().mapIndexed { i, e ->
                        EbookUiData(
                            EBookResource(id = e.id, objectPath = e.fileUrl, byteSize = 0, pageIndex = e.pageIndex, orderNumber = i + 1),
                            if (bookRepository.isDownloaded(e.fileUrl)) DownloadStatus.Downloaded else DownloadStatus.NotDownloaded,
                        )
                    },
                    isAlreadyLearnedBook = detail.chapters.any { c -> c.progress.proficiencies.any { it.proficiency != Proficiency.NONE && it.totalCount > 0 } },
                    // The user's plan, as the subscription store holds it: the sentence mode and the prepare sheet's gates read it.
                    subscriptionStatus = subscriptionManager.getBillingStore(),
                    // the prepare sheet's study-cast section shows for a user who linked the study-record service
                    wordSettingDetailUiState = wordSettingDetailUiState.copy(isShowBrabeBex = getUserManager().getUserKeyBrabeBex(application).isNotBlank()),
                    isDataLoading = false,
                )
            }
            // What the return to the book shows: today's studied words against the daily goal, the chapter or book
            // mastered, else the expired free trial's notice.
            val todayStats = bookDetailUseCase.getDailyLearningStats().getOrNull()
            val todayWords = todayStats?.learningStats?.daily?.wordCount ?: 0
            val interstitial = loadInterstitialType(application, todayWords, mastered >= 0, studied?.name ?: "",
                detail.chapters.isNotEmpty() && detail.chapters.all { it.progress.isMastered }, detail, uiState.isSyunkanBook, uiState.isAudioPlayerAvailable)
            // today learned: words studied today (the total review sheet that a shelf open shows waits for a day not yet learned)
            // the studied time the prepare sheet's study-cast button records: today's since the last learn's start
            val studiedTime = loadStudiedTime(application, todayStats)
            updateUiState { copy(showInterstitial = interstitial, isTodayLearned = todayWords > 0,
                wordSettingDetailUiState = wordSettingDetailUiState.copy(totalStudiedTimeForBrabeBex = studiedTime)) }
        }.onFailure {
            updateUiState { copy(isDataLoading = false, hasPendingToast = true) }
        }
    }

    /** The reset-progress sheet's reset: the book's study history is cleared on the server, then the book is read again. */
    fun resetBookStudyHistory(context: Context) {
        viewModelScope.launch { bookDetailUseCase.resetBookStudyHistory(bookId).onSuccess { load(bookId) } }
    }

    /** The screen's first load (and its reload on resume): the book, then what the caller does next. */
    fun loadInitialPurpose(
        context: Context,
        bookId: String,
        isTotalReview: Boolean,
        isFirstViewFromLaunch: Boolean,
        isFromOneHourTotalReviewNotification: Boolean,
        isFromSelectedBook: Boolean,
        isFirstLoad: Boolean = false,
        onLoaded: () -> Unit,
    ) {
        viewModelScope.launch {
            if (isFirstLoad || loadedBookId != bookId) load(bookId)
            refreshTargetWordCounts(bookId)
            onLoaded()
        }
    }

    /** Refreshes the chapters' progress without the total review (after a session, the counts change). */
    fun backgroundLoadWithoutTotalReview(context: Context?) {
        if (bookId.isNotEmpty()) loadJob = viewModelScope.launch { load(bookId) }
    }

    /** Back from a session: the loaded book's progress is read again. */
    fun syncWordBook(context: Context?) {
        if (loadedBookId == bookId) backgroundLoadWithoutTotalReview(context)
    }

    fun needsReload(context: Context?): Boolean = loadedBookId != bookId

    /** Shows what an ended session earned, once. */
    fun openInterstitialAd() {
        val pending = loadJob
        viewModelScope.launch {
            // what the load started by this return (syncWordBook) chose
            pending?.join()
            val event = when (uiState.showInterstitial) {
                AchieveType.DailyGoalAchieveType -> BookDetailEvent.DailyGoalAchieved.also { prefs(application).edit().putString(KEY_GOAL_SHOWN_DATE, LocalDate.now().toString()).apply() }
                AchieveType.ChapterAchieveType -> BookDetailEvent.ChapterAchieved
                AchieveType.BookAchieveType -> BookDetailEvent.BookAchieved
                AchieveType.PrirovexFreeTrialExpiredType -> BookDetailEvent.FreeTrialExpired
                else -> BookDetailEvent.None
            }
            updateUiState { copy(event = event, showInterstitial = AchieveType.NoneAchieveType) }
        }
    }

    /** The daily goal screen shows once a day, when today's studied words ([level]) reach the goal that the user set. */
    fun canStudyTodayFor(context: Context, level: Int): Boolean {
        val goal = getUserManager().getDailyGoal(context)
        return goal > 0 && level >= goal && prefs(context).getString(KEY_GOAL_SHOWN_DATE, null) != LocalDate.now().toString()
    }

    /** The quick (syunkan) mode's how-to is for a syunkan book; the word books loaded here are none. */
    fun isReadyToPlay(context: Context, bookType: app.study.input.BookType): Boolean = uiState.isSyunkanBook

    /** The yesterday-study prompt, which this screen opens nothing for (openInterstitialAd): asked only of a syunkan book being played. */
    fun shouldShowAdFor(isSyunkan: Boolean, isPlay: Boolean, context: Context): Boolean = isSyunkan && isPlay

    fun markReviewDeclarationShown() {
        updateUiState { copy(hasShownOneHourTotalReviewDialog = true) }
    }

    /** Today's study is still open when nothing was learned today. */
    fun canStudyTodayForInitialEntry(context: Context?, isRecommend: Boolean): Boolean = !uiState.isTodayLearned

    fun requestEvent(event: BookDetailEvent) = setEvent(event)

    fun setEvent(event: BookDetailEvent) {
        updateUiState { copy(event = event) }
    }

    fun shouldShowOnboardingTutorial(context: Context?): Boolean = context != null && !prefs(context).getBoolean(KEY_TUTORIAL_DONE, false)

    fun completeOnboardingTutorial(context: Context?) {
        context?.let { prefs(it).edit().putBoolean(KEY_TUTORIAL_DONE, true).apply() }
    }

    /** Gets a chapter ready for the prepare sheet: the chapter chosen and where the study starts from. */
    fun prepareLearn(context: Context, startPoint: LearnStartPoint, isFirstLearning: Boolean = false, chapterIndex: Int = uiState.topChapterIndex) {
        val index = if (isFirstLearning) 0 else chapterIndex
        updateUiState { copy(learnStartPoint = startPoint, chapterSelectedIndex = index.coerceIn(0, chapters.lastIndex.coerceAtLeast(0))) }
    }

    /** Keeps [action] to run once the chapter selection has reached the state; none clears it. */
    fun setPendingAction(action: (() -> Unit)? = null) {
        pendingAction = action
        if (action != null) viewModelScope.launch { pendingAction?.invoke(); pendingAction = null }
    }

    fun markChapterAchievementShown(context: Context?) {
        val chapter = uiState.chapters.getOrNull(uiState.topChapterIndex) ?: return
        context?.let { getUserManager().setChapterAchieveShown(it, chapter.name) }
    }

    fun markBookAchievementShown(context: Context?) {
        context?.let { getUserManager().setBookAchieveShown(it, uiState.bookDetail.id) }
    }

    fun onAudioPlayTapped() = Unit

    /** Books and audio download on mobile data only when the setting allows it. */
    fun isEbookDownloadPermitted(context: Context?): Boolean =
        context != null && (isWifiConnected(context) || !prefs(context).getBoolean(KEY_WIFI_ONLY, false))

    fun isWifiConnected(context: Context?): Boolean = hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI)

    fun isCellularConnected(context: Context?): Boolean = hasTransport(context, NetworkCapabilities.TRANSPORT_CELLULAR)

    private fun hasTransport(context: Context?, transport: Int): Boolean {
        val manager = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(transport) == true
    }

    fun onEbookChapterTapped(chapterIndex: Int) = setSelectedEbookChapter(chapterIndex)

    fun setSelectedEbookChapter(chapterIndex: Int) {
        updateUiState { copy(currentEbookIndex = chapterIndex) }
    }

    fun updateDownloadStatus(chapterIndex: Int, status: DownloadStatus) {
        updateUiState { copy(eBookUiData = eBookUiData?.mapIndexed { i, e -> if (i == chapterIndex) e.copy(downloadStatus = status) else e }) }
    }

    /**
     * Downloads the chapter's e-book through the book repository, its progress shown on the row; the row ends
     * Downloaded or Failed, unless a tap cancelled it meanwhile.
     */
    fun learnChapter(chapterIndex: Int) {
        val ebook = uiState.eBookUiData?.getOrNull(chapterIndex) ?: return
        updateDownloadStatus(chapterIndex, DownloadStatus.Downloading)
        viewModelScope.launch {
            val result = bookRepository.downloadResource(uiState.bookDetail.id, ebook.eBookResource.objectPath) { invokeWithProgress(chapterIndex, it) }
            if (uiState.eBookUiData?.getOrNull(chapterIndex)?.downloadStatus == DownloadStatus.Downloading) {
                updateDownloadStatus(chapterIndex, if (result.isSuccess) DownloadStatus.Downloaded else DownloadStatus.Failed)
            }
        }
    }

    /** The downloaded e-book's file, as the book repository keeps it. */
    fun getEbookUri(chapterIndex: Int): Uri? =
        uiState.eBookUiData?.getOrNull(chapterIndex)?.takeIf { it.downloadStatus == DownloadStatus.Downloaded || it.downloadStatus == DownloadStatus.Cached }
            ?.let { bookRepository.removeDownload(it.eBookResource.objectPath).getOrNull() }

    fun startSelectedLearn() {
        updateUiState { copy(event = BookDetailEvent.LearnStart) }
    }

    /** The bookmark dialog's close (今はしない, or its only button): the dialog goes. */
    fun fixShowRegisterDialogFlow() {
        updateUiState { copy(dialogType = link.prirovex.mikanandroid.ui.book_detail.BookmarkDialogState.NoShow) }
    }

    /** The relearn caution's close. */
    fun fixShowUpdateReviewLimitDialogFlow() {
        updateUiState { copy(dialogType = link.prirovex.mikanandroid.ui.book_detail.BookmarkDialogState.NoShow) }
    }

    fun selectChapter(chapterIndex: Int) {
        updateUiState { copy(chapterSelectedIndex = chapterIndex) }
    }

    /** Asks for (or, with false, closes) the rank-up dialog of a locked chapter. */
    fun setShowRankUpDialog(chapterIndex: Int, isShown: Boolean) {
        updateUiState { copy(shouldShowRankUpDialog = isShown, topChapterIndex = if (isShown) chapterIndex else topChapterIndex) }
    }

    fun loadQuestionList(context: Context?, bookId: String) {
        updateUiState { copy(isQuestionDataLoading = true) }
    }

    fun startQuestionList(context: Context, startPoint: LearnStartPoint, chapterIndex: Int, isRankUpRequired: Boolean, onReady: () -> Unit) {
        updateUiState { copy(learnStartPoint = startPoint, chapterSelectedIndex = chapterIndex, isQuestionDataLoading = false) }
        onReady()
    }

    fun changeNetwork(isEnablingNetwork: Boolean, onChanged: () -> Unit) {
        prefs(application).edit().putBoolean(KEY_WIFI_ONLY, !isEnablingNetwork).apply()
        onChanged()
    }

    fun setTapReaderFlow() {
        updateUiState { copy(currentEbookIndex = 0) }
    }

    fun setTapMenuAndGetLearnType(learnType: StudyMode): StudyMode = learnType

    fun closeBanner() {
        updateUiState { copy(isBusinessCampaign = false) }
    }

    /** The rank-up test's difficulty, as last chosen (Hard until then). */
    fun getGameMode(context: Context?): Difficulty =
        context?.let { Difficulty.fromKey(prefs(it).getString(KEY_GAME_MODE, null) ?: "") } ?: Difficulty.default()

    fun startRankUpTest(context: Context?, gameMode: Difficulty) {
        context?.let { prefs(it).edit().putString(KEY_GAME_MODE, gameMode.name).apply() }
    }

    fun getWordCount(context: Context?): Int = context?.let { prefs(it).getInt(KEY_WORD_COUNT, DEFAULT_WORD_COUNT) } ?: DEFAULT_WORD_COUNT

    fun setWordCount(context: Context?, wordCount: Int) {
        context?.let { prefs(it).edit().putInt(KEY_WORD_COUNT, wordCount).apply() }
    }

    /** A rank-up test asks at most the set number of words of the chapter. */
    fun adjustTotalNewWordsBySetting(context: Context?, totalNewWords: Int): Int = minOf(totalNewWords, getWordCount(context))

    fun consumePendingToast() {
        updateUiState { copy(hasPendingToast = false) }
    }

    fun setTapConfirm() = Unit

    fun setTapDialogCancel() = Unit

    fun onChapterConfirmDialogShown() = Unit

    fun onLearnStartDialogShown() = Unit

    /** Leaving for the plans: the book list reloads when the user comes back. */
    fun backToBookListIfNeeded() {
        loadedBookId = null
    }

    // The prepare sheet (PrepareForWordBottomSheetDialogFragment): the chosen level, mode and format of the study,
    // and its settings, kept where the learn screens read them (AppPreferences, SettingsStore).

    /** Opening the sheet: the stored choices and settings are read into its state. */
    fun shareWord(caller: String, quizMode: Boolean, context: Context) {
        val store = AppPreferences.getInstance()
        updateUiState {
            copy(
                prepareSheetUiState = prepareSheetUiState.copy(
                    selectedProficiencyType = RememberLevel.entries.firstOrNull { it.proficiency == (prefs(context).getString(KEY_PROFICIENCY, null) ?: store.getProficiency(context)) } ?: RememberLevel.OMAKASE,
                    selectedStudyMode = store.getStudyMode(context) ?: StudyMode.CHOICE,
                    selectedStudyFormat = StudyFormat.entries.firstOrNull { it.name == prefs(context).getString(KEY_STUDY_FORMAT, null) } ?: StudyFormat.EN_TO_JA,
                ),
                wordSettingDetailUiState = wordSettingDetailUiState.copy(
                    isSubscriptionFree = subscriptionStatus.isFree,
                    currentRedSheetEnabled = SettingsStore.isRedSheetEnabled(context),
                    currentAutoShowMean = store.isDisplayedJapaneseWithoutTapping(context),
                    currentAutoSetting = ExplanationDisplayMode.entries.firstOrNull { it.key == store.getAutoDescriptionShow(context) } ?: ExplanationDisplayMode.ALL,
                    currentWordMetadataAutoSetting = ExplanationDisplayMode.entries.firstOrNull { it.key == store.getAutoWordMetadataShow(context) } ?: ExplanationDisplayMode.ONLY_MISTAKE,
                    currentPronounceVolume = SettingsStore.getVolume(context) / 100f,
                ),
            )
        }
    }

    fun updateProficiency(level: RememberLevel, onUpdated: () -> Unit) {
        updateUiState { copy(prepareSheetUiState = prepareSheetUiState.copy(selectedProficiencyType = level)) }
        // the learn starts, unless saved words are asked beyond the free plan's limit (checkBookmarkForLearning opens the
        // restriction dialog then): for a user of the study-time service, today's studied time so far is kept as its base first
        viewModelScope.launch {
            checkBookmarkForLearning(level) {
                viewModelScope.launch {
                    if (getUserManager().getUserKeyBrabeBex(application).isNotBlank()) recordToBrabeBex(application, onUpdated) else recordToBrabeBexDone(onUpdated)
                }
            }
        }
    }

    fun selectProficiencyType(context: Context, level: RememberLevel) = prefs(context).edit().putString(KEY_PROFICIENCY, level.proficiency).apply()

    fun startStudyMode(context: Context, mode: StudyMode) {
        AppPreferences.getInstance().setStudyMode(context, mode)
        updateUiState { copy(prepareSheetUiState = prepareSheetUiState.copy(selectedStudyMode = mode)) }
    }

    fun applyStudyFormat(context: Context, format: StudyFormat) {
        AppPreferences.getInstance().setStudyFormat(context, format.name)
        prefs(context).edit().putString(KEY_STUDY_FORMAT, format.name).apply()
        updateUiState { copy(prepareSheetUiState = prepareSheetUiState.copy(selectedStudyFormat = format)) }
    }

    private fun updateSettings(update: WordSettingDetailUiState.() -> WordSettingDetailUiState) {
        updateUiState { copy(wordSettingDetailUiState = wordSettingDetailUiState.update()) }
    }

    // Choice and card answer times step by one second, at least one; the question count steps by five.
    fun nextChapter(context: Context) = updateSettings { copy(currentChoiceTime = currentChoiceTime + 1) }
    fun previousChapter(context: Context) = updateSettings { copy(currentChoiceTime = (currentChoiceTime - 1).coerceAtLeast(1)) }
    fun nextPage(context: Context) = updateSettings { copy(currentCardTime = currentCardTime + 1) }
    fun previousPage(context: Context) = updateSettings { copy(currentCardTime = (currentCardTime - 1).coerceAtLeast(1)) }
    fun addStudyTime(context: Context) = updateSettings { copy(currentCount = currentCount + 5) }
    fun subtractStudyTime(context: Context) = updateSettings { copy(currentCount = (currentCount - 5).coerceAtLeast(0)) }

    fun applyNotificationSetting(context: Context, enabled: Boolean) {
        SettingsStore.setRedSheetEnabled(context, enabled)
        updateSettings { copy(currentRedSheetEnabled = enabled) }
    }

    fun updateAutoPlaySetting(context: Context, enabled: Boolean) {
        AppPreferences.getInstance().setAutoShowed(context, enabled)
        updateSettings { copy(currentAutoShowMean = enabled) }
    }

    fun setAutoShowDescription(context: Context, mode: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(context, mode.key)
        updateSettings { copy(currentAutoSetting = mode) }
    }

    fun setAutoShowDescription2(context: Context, mode: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoWordMetadataShow(context, mode.key)
        updateSettings { copy(currentWordMetadataAutoSetting = mode) }
    }

    fun setVoiceEnabled(context: Context, enabled: Boolean) = updateSettings { copy(currentMannerModeEnabled = enabled) }

    fun setFontSize(context: Context, volume: Float) = updateSettings { copy(currentSeVolume = volume) }

    fun setFontSize2(context: Context, volume: Float) {
        SettingsStore.setVolume(context, (volume * 100).toInt())
        updateSettings { copy(currentPronounceVolume = volume) }
    }

    fun setLoading(isShowing: Boolean) = updateUiState { copy(isInnerModalSheetShowing = isShowing) }

    /** The interstitial that an ended session earned (openInterstitialAd, the same thing under its fuller name). */
    fun showAdvertisement(context: Context) = openInterstitialAd()

    /** The prepare sheet's record button: the studied time it shows goes to the study-record service (study cast) under the user's key; the sheet says whether it was recorded. */
    fun checkPermission(onError: () -> Unit, onSuccess: () -> Unit, context: Context) {
        viewModelScope.launch {
            brabeBexRepository.postTimeAdd(context, uiState.wordSettingDetailUiState.totalStudiedTimeForBrabeBex)
                .onSuccess { onSuccess() }
                .onFailure { onError() }
        }
    }

    /** The prepare sheet starts a chapter: a sentence study (the exam) is logged as an exam's start, a test only in quiz mode. */
    fun logSentenceStudy(quizMode: Boolean, context: Context) {
        if (uiState.prepareSheetUiState.selectedStudyMode != StudyMode.SENTENCE) return
        val chapter = uiState.chapters.getOrNull(uiState.chapterSelectedIndex)
        analytics.EventLogger.logStartExam(uiState.bookDetail.name, uiState.chapterSelectedIndex + 1, quizMode, chapter?.totalCount ?: 0,
            uiState.bookDetail.bookType == app.study.input.BookType.GENERATED_BOOK, context)
    }

    // the total-review declaration sheet, written from its calls
    /** The minutes after study that the one-hour total review asks a word again (the user's interval). */
    fun getRemainingCount(): Int = getUserManager().getOneHourTotalReviewIntervalMinutes(application)

    fun logRemainingCounts() = app.util.Logger.d("total review: ${uiState.oneHourTotalReviewWordCount} words, targets ${uiState.targetWordCounts}")

    fun setAutoPlayInterval(wordCount: Int) = updateUiState { copy(oneHourTotalReviewWordCount = wordCount) }

    /**
     * The one-hour total review of the book: the words it asks (the user's count) and, of the words studied within the
     * interval and four hours, how many fall due when (the review words kept on the device; the book is not read again).
     */
    fun refreshTargetWordCounts(bookId: String) {
        viewModelScope.launch {
            val since = java.util.Date(System.currentTimeMillis() - (getRemainingCount() + 4 * 60) * 60 * 1000L)
            val targets = oneHourTotalReviewWordsRepository.fetchDailyStats(application, bookId, since).getOrNull().orEmpty()
            updateUiState {
                copy(oneHourTotalReviewWordCount = getUserManager().getLearnWordCountForTotalReview(application),
                    targetWordCounts = targets.map { Pair2(it.first, it.second) })
            }
        }
    }

    // the word-list sheet, app.bookdetail.QuestionListForWordBottomSheetDialogFragment, written from its
    // calls: the chosen chapter's words from the backend in the chosen order, their selection, and adding the
    // selected words to a chapter of my words book (the user's generated book).

    /** True while the selected words wait for the user's choice, some of them being in my words book already. */
    val duplicateFlagFlow = MutableStateFlow(false)
    private var duplicatedWords: List<GeneratedWord> = emptyList()
    private var sheetOpenedAt = 0L

    val selectedWords: List<GeneratedWord>
        get() = uiState.questionWordDetails.filter { it.isSelected }.map { GeneratedWord(it.id, it.englishWord, it.japaneseWord, it.partOfSpeech.rawValue) }

    /** The sheet opens: the list is loading, and my words book's chapters are read afresh for the import (no earlier result stays). */
    fun loadQuestions() {
        updateUiState { copy(isQuestionDataLoading = true, generatedWordImportUiState = GeneratedWordImportUiState()) }
        viewModelScope.launch { loadGeneratedBook().let { generated -> updateUiState { copy(generatedWordImportUiState = generated) } } }
    }

    /** Loads the words of [chapters] at [chapterIndex] in the chosen order. */
    fun showWordBottomSheet(context: Context, chapterId: Int, chapterIndex: Int, chapters: List<GetBookDetailInfoEntity.Chapter>, onFinish: () -> Unit) {
        val chapter = chapters.getOrNull(chapterIndex) ?: return
        viewModelScope.launch {
            val (orderBy, studiedFirst) = when (uiState.currentSelectSortType) {
                SortOrder.STUDIED_ASC -> WordOrderBy.STUDIED_AT to false
                SortOrder.STUDIED_DESC -> WordOrderBy.STUDIED_AT to true
                SortOrder.BOOK_RAW_CONTENT -> WordOrderBy.ORDER_NUMBER to false
                SortOrder.PROFICIENCY -> WordOrderBy.PROFICIENCY to false
                SortOrder.ALPHABET -> WordOrderBy.ENGLISH to false
            }
            val words = bookDetailUseCase.getQuestionListWordsByChapterId(chapter.id, orderBy, studiedFirst).getOrNull()?.words.orEmpty().map {
                QuestionWordDetails(
                    id = it.id,
                    japaneseWord = it.japanese,
                    englishWord = it.english,
                    proficiency = it.proficiency ?: Proficiency.NONE,
                    audioUrl = it.audioUrl ?: "",
                    partOfSpeech = PartOfSpeech.fromRawValue(it.partOfSpeech.rawValue),
                    isBookmarked = it.isStocked,
                )
            }
            updateUiState { copy(questionWordDetails = words, isQuestionDataLoading = false, isAllWordSelected = false, selectedWordCount = 0) }
            onFinish()
        }
    }

    fun updateSortType(sortOrder: SortOrder) = updateUiState { copy(currentSelectSortType = sortOrder) }

    /** Another order: the chapter's words are read again in it. */
    fun setWordOrder(sortOrder: SortOrder) {
        updateSortType(sortOrder)
        showWordBottomSheet(application, uiState.chapterSelectedIndex, uiState.chapterSelectedIndex, uiState.chapters) {}
    }

    fun resetWordsState() = resetGeneratedWordImportUiState(true)

    fun resetImportState() = resetWordsState()

    /** Checks or unchecks one word. */
    fun selectWordIndex(index: Int, wordId: String) = setSelection { i, word -> if (i == index && word.id == wordId) !word.isSelected else word.isSelected }

    fun toggleWordSelected(isAllSelected: Boolean) = setSelection { _, _ -> isAllSelected }

    private fun setSelection(selected: (Int, QuestionWordDetails) -> Boolean) {
        val words = uiState.questionWordDetails.mapIndexed { i, word -> word.copy(isSelected = selected(i, word)) }
        updateUiState { copy(questionWordDetails = words, selectedWordCount = words.count { it.isSelected }, isAllWordSelected = words.isNotEmpty() && words.all { it.isSelected }) }
    }

    /** The book is read again; with [withGeneratedBook], my words book's chapters too. */
    fun reloadWordBook(withGeneratedBook: Boolean = false) {
        backgroundLoadWithoutTotalReview(application)
        if (withGeneratedBook) viewModelScope.launch { loadGeneratedBook().let { generated -> updateUiState { copy(generatedWordImportUiState = generated) } } }
    }

    fun canUseNetwork(context: Context): Boolean = ConnectivityHelper.isNetworkAvailable(context)

    /** Adding to my words book needs at least [minimumCount] selected words. */
    fun canLaunchChapterActivity(minimumCount: Int): Boolean = uiState.selectedWordCount >= minimumCount

    fun showLaunchLimitMessage(context: Context?) {
        context?.let { Toast.makeText(it, "追加する単語を選んでください", Toast.LENGTH_SHORT).show() }
    }

    /** Adds the selected words to my words book's chosen chapter, or first asks when some are there already. */
    fun launchChapterActivity() {
        viewModelScope.launch {
            // The chapters are read now if the sheet's own read has not come back yet.
            val generated = uiState.generatedWordImportUiState.takeIf { it.chapters.isNotEmpty() }
                ?: loadGeneratedBook().also { loaded -> updateUiState { copy(generatedWordImportUiState = loaded) } }
            val chapter = generated.chapters.getOrNull(generated.selectedChapterIndex)
            if (chapter == null) {
                setImportState(ImportActionState.ImportErrorState)
                return@launch
            }
            val saved = generatedBookRepository.getGeneratedWordsByChapterId(chapter.id).getOrNull()?.words.orEmpty().map { it.english }.toSet()
            duplicatedWords = selectedWords.filter { it.english in saved }
            if (duplicatedWords.isEmpty()) importGeneratedWords(selectedWords) else duplicateFlagFlow.value = true
        }
    }

    fun getDuplicatedWords(): List<GeneratedWord> = duplicatedWords

    fun importGeneratedWords(words: List<GeneratedWord>) {
        duplicateFlagFlow.value = false
        val chapter = uiState.generatedWordImportUiState.chapters.getOrNull(uiState.generatedWordImportUiState.selectedChapterIndex) ?: return
        setImportState(ImportActionState.ImportProgressState)
        viewModelScope.launch {
            val input = AddWordsInput(chapter.id, words.map { AddWordsInput.Word(it.english, it.japanese, it.partOfSpeech) })
            setImportState(if (generatedBookRepository.addGeneratedWords(input).isSuccess) ImportActionState.ImportSuccessState else ImportActionState.ImportErrorState)
        }
    }

    private fun setImportState(state: ImportActionState) =
        updateUiState { copy(generatedWordImportUiState = generatedWordImportUiState.copy(importActionState = state)) }

    fun hideLoading() = updateUiState { copy(isQuestionDataLoading = false) }

    /** Chooses the chapter of my words book that the selected words go to. */
    fun openWordSearch(chapterIndex: Int) =
        updateUiState { copy(generatedWordImportUiState = generatedWordImportUiState.copy(selectedChapterIndex = chapterIndex)) }

    /** Adds a chapter to my words book, named after the chapter whose words are listed. */
    fun addNewChapter() = saveChapter { bookId, _ -> generatedBookRepository.addGeneratedChapter(bookId, uiState.chapters.getOrNull(uiState.chapterSelectedIndex)?.name ?: "") }

    /** Renames the chosen chapter of my words book. */
    fun renameChapter(chapterName: String) = saveChapter { _, chapterId -> generatedBookRepository.saveGeneratedChapter(chapterId, chapterName) }

    private fun saveChapter(save: suspend (bookId: String, chapterId: String) -> Result<String>) {
        val generated = uiState.generatedWordImportUiState
        viewModelScope.launch {
            // My words book's id comes from the server (found or created there): a book without chapters loads no
            // import state, so the state holds no id then.
            val bookId = bookRepository.fetchStats().getOrNull()?.id ?: ""
            val result = save(bookId, generated.chapters.getOrNull(generated.selectedChapterIndex)?.id ?: "")
            val state = if (result.isSuccess) AddChapterActionState.AddChapterSuccessState else AddChapterActionState.AddChapterErrorState
            updateUiState { copy(generatedWordImportUiState = generatedWordImportUiState.copy(addNewChapterActionState = state)) }
        }
    }

    /** The sheet shows from now; [logStudyDuration] logs how long. */
    fun recordStartTime() {
        sheetOpenedAt = System.currentTimeMillis()
    }

    fun logStudyDuration() = app.util.Logger.d("word list: ${System.currentTimeMillis() - sheetOpenedAt} ms")

    private fun prefs(context: Context) = context.getSharedPreferences("word_book_detail", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_TUTORIAL_DONE = "onboarding_tutorial_done"
        private const val KEY_WIFI_ONLY = "download_wifi_only"
        private const val KEY_GOAL_SHOWN_DATE = "daily_goal_achieve_shown_date"
        private const val KEY_GAME_MODE = "rank_up_game_mode"
        private const val KEY_WORD_COUNT = "rank_up_word_count"
        private const val DEFAULT_WORD_COUNT = 10
        private const val KEY_PROFICIENCY = "proficiency"
        private const val KEY_STUDY_FORMAT = "study_format"
    }


    private suspend fun loadGeneratedBook() : GeneratedWordImportUiState {
        // A missing stats result or id becomes an empty string, so the book lookup still runs and
        // receives "" instead of being skipped.
        val model = bookRepository.fetchStats().getOrNull()?.id ?: ""
        val book = bookDetailUseCase.getBookDetailInfo(model).getOrNull()
        // Chapters are numbered by their position in the response, starting at 0, not by any value
        // the server sends.
        val chapters = book?.chapters?.mapIndexed { i, query_response ->
            GeneratedChapter(id = query_response.id, name = query_response.name, totalCount = query_response.totalCount, orderNumber = i, progress = GeneratedChapter.ChapterProgress(mastered = query_response.progress.isMastered, locked = query_response.progress.isLocked, proficiencies = query_response.progress.proficiencies.map { ChapterProficiency(totalCount = it.totalCount, proficiency = ChapterProficiency.ProficiencyLevel.fromRawValue(it.proficiency.rawValue)) }))
        }?.takeIf {
            it.isNotEmpty()
        }
        val id = book?.bookDetail?.id
        if (id != null && chapters != null){
            return GeneratedWordImportUiState(bookId = id, chapters = chapters)
        } else {
            // No book id or no chapters: fall back to an empty import state
            return GeneratedWordImportUiState()
        }
    }
    
    private fun resetGeneratedWordImportUiState(isSingleSelection: Boolean) {
        // State changes run in viewModelScope and are dropped once the ViewModel is cleared.
        viewModelScope.launch {
            if (isSingleSelection) {
                uiState = uiState.copy(generatedWordImportUiState = uiState.generatedWordImportUiState.copy(importActionState = ImportActionState.ImportIdleState))
            } else {
                // Deselects every word and returns the chapter index to 0, so the counts and the
                // selection stay consistent.
                uiState = uiState.copy(generatedWordImportUiState = uiState.generatedWordImportUiState.copy(selectedChapterIndex = 0, importActionState = ImportActionState.ImportIdleState), questionWordDetails = uiState.questionWordDetails.map { it.copy(isSelected = false) }, isAllWordSelected = false, selectedWordCount = 0)
            }
        }
    }
}
