/*
 * Holds the state of the screen shown after a learning session in one Compose state object, read
 * through getUiState and nearly always replaced as a whole copy through setUiState. init starts
 * the load: it stores the chosen proficiency, builds the header, footer, proficiency report and
 * word list from the passed params and four parallel fetches, then reads the book's school
 * setting. Later user actions, such as bookmarking, changing a word's proficiency, ticking words
 * and a chapter for import into a generated book, adding a chapter or setting a one-hour review,
 * each copy the current state, change one part and write it back. The bookId, chapterId, session
 * id and other values overridden from TrackableResult are read live from that same state.
 */
package ui.learn.result

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.analytics2.TrackableResult
import app.analytics2.WordsTracker
import app.books.GeneratedBookUseCase
import app.books.ReadingRecorder
import app.books.UsageLimit
import app.brimetec.BrimeTecSession
import app.brimetec.LearnStateChecker
import app.content.ChapterProficiency
import app.content.GeneratedChapter
import app.content.GeneratedWord
import app.content.ReviewWordKey
import app.data.study.StudyRepository
import app.featureflags.FeatureFlagsRepository
import questionresult.ChapterFetcher
import questionresult.DailyStudyRepository
import questionresult.QuizListener as SaveWordProficiencyUseCase
import questionresult.WordCountFetcher
import app.learning.result.ChangeProficiencyBottomSheetContentUiState
import app.learning.result.ProficiencyReportUiState
import app.learning.result.QuestionResultFooterUiState
import app.learning2.LearningWordStore
import app.model.FeatureFlag
import app.model.RememberLevel
import app.notification.alarm.ReminderRepository
import java.time.ZoneId
import app.playback.PronunciationPlaybackUseCase
import app.util2.toCardStatus
import app.util.ConnectivityHelper
import app.util.DateUtils
import app.util.ErrorNotifier
import app.util.Logger
import app.word.entity.AddWordsInput
import billing.SubscriptionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import learn.result.LearnNotice
import learn.result.LearnResultParams
import learn.result.LearnResultUiState
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.mikan.mikanandroid.ui.book_detail.ImportActionState
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import repository.OfflineRepository
import repository.StudyRemoteSource
import repository.word_stock.CalriLioRepository
import calrilio.remainingCount
import app.learning.LearnRequest
import app.learning.result.QuestionResultHeaderUiState
import app.learning.result.QuestionResultWordListItemUiState
import app.learning.result.WordCount
import app.model.AnswerResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Receives each repository and use case through the constructor. fetchBrimeTecUseCase may be null,
 * and scheduleWordsForLearn then does nothing.
 */
class LearnResultViewModel(
    private val context: Context,
    private val subscriptionRepository: SubscriptionManager,
    private val bookRepository: OfflineRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val calriLioRepository: CalriLioRepository,
    private val learnTestingRepository: LearningWordStore,
    private val oneHourTotalReviewWordsRepository: StudyRemoteSource,
    private val bookDetailUseCase: StudyRepository,
    private val generatedBookUseCase: GeneratedBookUseCase,
    private val fetchIsGeneratedBookLearnAvailableUseCase: UsageLimit,
    private val fetchHasNextBrimeTecUseCase: LearnStateChecker,
    private val playPronunciationUseCase: PronunciationPlaybackUseCase,
    private val saveMonthlyCountOfLearnGeneratedWordUseCase: ReadingRecorder,
    private val fetchBrimeTecUseCase: BrimeTecSession?,
    private val fetchQuestionResultLearningStatsUseCase: DailyStudyRepository,
    private val saveWordProficiencyUseCase: SaveWordProficiencyUseCase,
    private val fetchQuestionListWordCountUseCase: WordCountFetcher,
    private val fetchChapterInfoUseCase: ChapterFetcher,
    private val userManager: AppPreferences,
) : ViewModel(),
    TrackableResult {
    companion object

    /**
     * The single source of screen state. Because it is a Compose MutableState, each value written
     * by setUiState is seen by the UI. Writes come from coroutines on Dispatchers.IO as well as
     * from the main dispatcher.
     */
    private val uiState = mutableStateOf(LearnResultUiState())

    /**
     * Proficiency filter the session was started with, set first thing in init. In a BOOKMARKED
     * session, both the load and toggleWordBookmark decide whether more questions exist from the
     * bookmark flags instead of from the fetched answer.
     */
    private var proficiencyType: RememberLevel? = null

    private suspend fun removeOneHourReviewWrongWord(wordId: String): Result<Unit> =
        oneHourTotalReviewWordsRepository.fetchSummary(wordId)

    /**
     * Queues one wrong word for the one-hour review, keyed by book and word, but only when the
     * user has that review turned on in preferences.
     */
    private suspend fun saveOneHourReviewWrongWord(bookId: String, wordId: String) {
        if (!(userManager.isOneHourTotalReviewEnabled(context))) {
            return
        }
        oneHourTotalReviewWordsRepository.saveItems(listOf(ReviewWordKey(bookId, wordId)))
    }

    /**
     * Queues every incorrectly answered word of this result for the one-hour review, keyed by the
     * current bookId. Nothing is saved during a total review (isRelearnStage), when every answer
     * was correct, or when the review is turned off. The relearn check runs before the list is
     * even built.
     */
    private suspend fun saveOneHourReviewWrongWords() {
        if (isRelearnStage) {
            return
        }
        val wrongWordIds: List<String> = getUiState()
            .questionResultUiState
            .wordListItems
            .filterNot { it.isCorrect }
            .map { it.id }

        if (
            wrongWordIds.isEmpty() ||
            !(userManager.isOneHourTotalReviewEnabled(context))
        ) {
            return
        }
        oneHourTotalReviewWordsRepository.saveItems(
            wrongWordIds.map { ReviewWordKey(bookId, it) }
        )
    }

    /**
     * Returns the ticked words whose English text already exists in the chapter chosen for import,
     * compared as exact strings. Example: ticking "apple" and "pear" for a chapter that holds
     * "apple" yields only apple. An out-of-range chapter index gives an empty result. A failed
     * word fetch gives an empty set, so no word counts as duplicate.
     */
    suspend fun getDuplicatedWords(): List<GeneratedWord> {
        val selectedChapterIndex =
            getUiState().generatedWordImportUiState.let { it.chapters.getOrNull(it.selectedChapterIndex) } ?: return emptyList()
        val chapterWordEnglishSet = generatedBookUseCase.getGeneratedWordsByChapterId(
            selectedChapterIndex.id,
        ).getOrNull()?.words?.map { it.english }?.toSet() ?: emptySet()

        return getSelectedWords().filter { chapterWordEnglishSet.contains(it.english) }
    }

    /**
     * Converts the words ticked for My Words into GeneratedWord, keeping list order and passing
     * the part of speech on as its raw value.
     */
    fun getSelectedWords(): List<GeneratedWord> =
        getUiState().questionResultUiState.wordListItems
            .filter { it.isCheckedOnMyWords }
            .map { GeneratedWord(it.id, it.englishText, it.japaneseText, it.partOfSpeech.rawValue) }

    /**
     * True when the user is neither registered for school nor on a plan for which isProExceptBooks
     * holds.
     */
    private fun isLearnRestricted(): Boolean =
        !userManager.hasRegisteredForSchool(context) && !subscriptionRepository.getBillingStore().isProExceptBooks()

    /**
     * Gates every one-hour review feature in this class. It requires the ONE_HOUR_REVIEW flag,
     * isLearnRestricted, and a result that is neither a sentence session nor a user-generated
     * book. The last two are read from current UI state, so the answer can differ before and after
     * init's load.
     */
    private fun isLearnAvailable(): Boolean =
        featureFlagsRepository.isEnabled(
            context,
            FeatureFlag.Item.ONE_HOUR_REVIEW,
        ) &&
                isLearnRestricted() &&
                !getUiState().isSentence && !isUserGenerated

    /**
     * Treats a missing active network as offline. Called once at the end of the load to fill
     * isOnline.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Writes the flag into hasNextBrimeTecWords and into isNextQuestionsEnabled of whichever
     * footer variant the header holds. The Unknown variant is kept as is. With no header yet, the
     * header stays null and only the top-level flag changes.
     */
    private fun applyAudioSetting(hasBookmarkedWords: Boolean) {
        val currentUiState = getUiState()
        val headerUiState = currentUiState.questionResultUiState.questionResultHeaderUiState
        val updatedHeaderUiState =
            headerUiState?.let {
                // Each footer variant is its own type, so each needs its own copy call even though
                // the change is the same.
                val nextUiState =
                    when (val nextDestinationUiState = it.questionResultNextDestinationUiState) {
                        is QuestionResultFooterUiState.FourChoicesOnTotalReview ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.FourChoicesNormal ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.FourChoicesNormalFailedToLoadProficiencyReportData ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.LearnOnTotalReviewWithSentence ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.LearnOnTotalReview ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.LearnNormalWithSentence ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.LearnNormal ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.LearnNormalFailedToLoadProficiencyReportData ->
                            nextDestinationUiState.copy(
                                isNextQuestionsEnabled = hasBookmarkedWords,
                            )
                        is QuestionResultFooterUiState.Unknown -> nextDestinationUiState
                    }
                it.copy(questionResultNextDestinationUiState = nextUiState)
            }
        setUiState(
            currentUiState.copy(
                hasNextBrimeTecWords = hasBookmarkedWords,
                questionResultUiState =
                    currentUiState
                        .questionResultUiState
                        .copy(questionResultHeaderUiState = updatedHeaderUiState),
            ),
        )
    }

    /**
     * Picks the notice after a successful bookmark add. With limited set and a known quota, the
     * notice is the limited-success one carrying remainingQuota; otherwise it is the plain success
     * notice. Either becomes NoShow when showDialog is false. Example: limited true, quota 50,
     * showDialog true gives BookmarkSuccessWithLimited(wordName, remainingQuota); limited true
     * with a null quota gives BookmarkSuccess.
     */
    private fun resolveDialogType(
        quota: Int?,
        remainingQuota: Int,
        wordName: String,
        showDialog: Boolean,
        limited: Boolean,
    ): LearnNotice =
        if (limited && quota !=
            null
        ) {
            if (showDialog) LearnNotice.BookmarkSuccessWithLimited(
                wordName,
                remainingQuota,
            ) else LearnNotice.NoShow
        } else if (showDialog) LearnNotice.BookmarkSuccess(wordName) else LearnNotice.NoShow

    /**
     * Sets isBookmarked on the item with the matching id and sets dialogType in the same write, so
     * the icon and the notice change together. The NoShow default also clears any notice still
     * pending.
     */
    private fun setWordCorrect(
        wordId: String,
        isBookmarked: Boolean,
        dialogType: LearnNotice = LearnNotice.NoShow,
    ) {
        val result =
            getUiState().questionResultUiState.wordListItems.map {
                if (it.id == wordId) it.copy(isBookmarked = isBookmarked) else it
            }
        getUiState().let {
            setUiState(
                it.copy(
                    dialogType = dialogType,
                    questionResultUiState = it.questionResultUiState.copy(wordListItems = result),
                ),
            )
        }
    }

    /**
     * Marks the book detail screen for refresh. It then replaces the proficiency of the matching
     * word in the result list, leaving every other item untouched. It runs on IO and returns the
     * launched Job.
     */
    fun refreshProficiency(wordId: String, proficiencyType: RememberLevel) = viewModelScope.launch(
        Dispatchers.IO,
    ) {
        userManager.setShouldUpdateBookDetail(context, true)
        setUiState(run {
            val currentUiState = getUiState()
            currentUiState.copy(
                questionResultUiState =
                    currentUiState.questionResultUiState.copy(
                        wordListItems =
                            currentUiState.questionResultUiState.wordListItems.map {
                                if (it.id == wordId) it.copy(proficiencyType = proficiencyType) else it
                            },
                    ),
            )
        })
    }

    /**
     * Puts the add-chapter flow back to idle, the state that addNewChapter moves away from at its
     * start.
     */
    fun resetAddNewChapterState() = viewModelScope.launch {
        val currentUiState = getUiState()
        setUiState(
            currentUiState.copy(
                generatedWordImportUiState =
                    currentUiState.generatedWordImportUiState.copy(
                        addNewChapterActionState = AddChapterActionState.AddChapterIdleState,
                    ),
            ),
        )
    }

    /**
     * Delegates to resetGeneratedWordImportUiState. True resets only the import action state;
     * false also clears the chapter choice and every tick.
     */
    fun setLoadingState(isLoading: Boolean) = viewModelScope.launch {
        resetGeneratedWordImportUiState(isLoading)
    }

    /**
     * Hands the ids in incorrectWordListItems to the BrimeTec session, if one was supplied.
     */
    fun scheduleWordsForLearn() {
        fetchBrimeTecUseCase?.setCardIds(
            getUiState().questionResultUiState.incorrectWordListItems.map { it.id },
        )
    }

    /**
     * Schedules a one-hour review reminder for the current book, using the system time zone. It
     * does so only when review features apply and the saved interval is positive. The stored
     * minutes are multiplied by 60 before being passed on, so 60 becomes 3600.
     */
    fun scheduleOneHourTotalReviewLocalPushIfNeeded() = viewModelScope.launch(Dispatchers.IO) {
        if (isLearnAvailable()) {
            val newUserManager =
                userManager
            val context = context
            val oneHourTotalReviewIntervalMinutes =
                newUserManager.getOneHourTotalReviewIntervalMinutes(context)
            // A zero or negative interval schedules nothing.
            if (oneHourTotalReviewIntervalMinutes > 0) {
                val i = oneHourTotalReviewIntervalMinutes * 60
                ReminderRepository.scheduleOneHourReview(
                    context,
                    bookId,
                    i.toLong(), ZoneId.systemDefault(),
                )
            }
        }
    }

    /**
     * Logs that the review schedule prompt was shown, tagged with the session id.
     */
    fun logLearnResult() {
        WordsTracker.logReviewScheduleImpression(learningChunkId)
    }

    /**
     * Maps the stored interval to an analytics label: 60 gives "1hour", 240 gives "4hour", 480
     * gives "8hour". Any other value, 20 included, keeps the starting "20min".
     */
    fun logOneHourTotalReviewInterval() {
        val minutes =
            userManager.getOneHourTotalReviewIntervalMinutes(
                context,
            )
        var newOneHourTotalReviewIntervalMinutes = "20min"
        if (minutes != 60) {
            newOneHourTotalReviewIntervalMinutes =
                if (minutes == 240
                ) "4hour" else if (minutes == 480) "8hour" else newOneHourTotalReviewIntervalMinutes
        } else {
            newOneHourTotalReviewIntervalMinutes = "1hour"
        }

        WordsTracker.logReviewScheduleNextClick(
            learningChunkId,
            newOneHourTotalReviewIntervalMinutes,
        )
    }

    /**
     * Logs that the user skipped the review schedule for this session.
     */
    fun logLearnFinish() {
        WordsTracker.logReviewScheduleSkipClick(learningChunkId)
    }

    /**
     * Runs when the user confirms a review interval. It logs the interval and records the set-at
     * time synchronously. Then, in one coroutine, it queues the wrong words, shows the report and
     * clears the declaration target, and only after saving starts the reminder job. The order
     * means the reminder is scheduled after the words are stored.
     */
    fun setOneHourTotalReviewIntervalTimeAndWords() {
        logOneHourTotalReviewInterval()
        userManager.saveOneHourTotalReviewSetAt(context)
        viewModelScope.launch {
            saveOneHourReviewWrongWords()
            getUiState().let {
                setUiState(
                    it.copy(
                        questionResultUiState =
                            it.questionResultUiState.copy(
                                isProficiencyReportVisible = true,
                                isTotalReviewDeclarationTarget = false,
                            ),
                    ),
                )
            }
            scheduleOneHourTotalReviewLocalPushIfNeeded()
        }
    }

    /**
     * Stores the interval in preferences. Scheduling and the analytics label both read it back
     * from there later.
     */
    fun saveIntervalMinutes(intervalMinutes: Int) = userManager.setOneHourTotalReviewIntervalMinutes(
        context,
        intervalMinutes,
    )

    /**
     * Every update in this class goes through here as a whole copy of the previous state.
     */
    fun setUiState(state: LearnResultUiState) {
        uiState.value = state
    }

    /**
     * Paid plans always get true. For free plans, the saved month is compared with the current
     * one: a different month allows it, otherwise only a saved count below 20 does. Example: same
     * month with count 19 gives true, and count 20 gives false. This method only reads the count.
     */
    fun canShowWordDetails(): Boolean {
        val planType = AppPreferences.getInstance().getPlanType(context)
        val isFree = planType.isFree()
        return if (!isFree) {
            true
        } else {
            // Get preferences
            val prefs =
                PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            val wordDetailsMonthKey = "wordDetailsMonth"
            val wordDetailsCountKey = "wordDetailsCount"

            // Get current year-month
            val currentYearMonth =
                DateUtils.yearMonthFormat()
                    .format(DateUtils.now())

            // Check if it's a new month
            val lastSavedYearMonth = prefs.getString(wordDetailsMonthKey, "") ?: ""
            if (lastSavedYearMonth != currentYearMonth) {
                // New month, can show details
                return true
            }

            // Same month, check count
            val count = prefs.getInt(wordDetailsCountKey, 0)
            return count < 20
        }
    }

    /**
     * Opens the proficiency sheet for a word. A sheet already open is first replaced with a fresh
     * default state, and after a 100 ms pause the visible sheet is written, so the closing and the
     * opening are separate writes. A null word id becomes empty and a null proficiency becomes
     * OMAKASE.
     */
    suspend fun showChangeProficiencyBottomSheet(
        wordId: String?,
        proficiencyType: RememberLevel?,
    ) {
        if (getUiState().changeProficiencyUiState.isVisible) {
            setUiState(
                getUiState().copy(
                    changeProficiencyUiState =
                        ChangeProficiencyBottomSheetContentUiState(),
                ),
            )
        }
        kotlinx.coroutines.delay(100)
        setUiState(
            getUiState().copy(
                changeProficiencyUiState =
                    ChangeProficiencyBottomSheetContentUiState(
                        isVisible = true,
                        wordId = wordId.orEmpty(),
                        proficiencyType = proficiencyType ?: RememberLevel.OMAKASE,
                    ),
            ),
        )
    }

    /**
     * Same close, pause and open sequence as the proficiency sheet, for the My Words sheet: a
     * visible sheet is hidden first, then shown again after 100 ms.
     */
    suspend fun showMyWordsBottomSheet() {
        if (getUiState().isMyWordsBottomSheetVisible) {
            setUiState(
                getUiState().copy(
                    isMyWordsBottomSheetVisible = false,
                ),
            )
        }
        kotlinx.coroutines.delay(100)
        setUiState(
            getUiState().copy(
                isMyWordsBottomSheetVisible = true,
            ),
        )
    }

    /**
     * Writes the given value into isProficiencyReportVisible and changes nothing else.
     */
    fun setLoadingFlag(isLoading: Boolean) = getUiState().let {
        setUiState(
            it.copy(
                questionResultUiState =
                    it.questionResultUiState.copy(isProficiencyReportVisible = isLoading),
            ),
        )
    }

    /**
     * Marks the result as a target for the total review declaration. Confirming, skipping or
     * hiding the report clears it again.
     */
    fun markResultShown() = getUiState().let {
        setUiState(
            it.copy(
                questionResultUiState =
                    it.questionResultUiState.copy(
                        isTotalReviewDeclarationTarget = true,
                    ),
            ),
        )
    }

    /**
     * Handles skipping the review setup. It logs the skip, shows the report and clears the
     * declaration target, matching setOneHourTotalReviewIntervalTimeAndWords but without saving
     * words or scheduling.
     */
    fun resetAndMarkLoaded() {
        logLearnFinish()
        val uiState = getUiState()
        setUiState(
            uiState.copy(
                questionResultUiState =
                    uiState.questionResultUiState.copy(
                        isProficiencyReportVisible = true,
                        isTotalReviewDeclarationTarget = false,
                    ),
            ),
        )
    }

    /**
     * Adds or removes the word through calriLioRepository. On success it updates the result item,
     * replaces the stored words of the learned chapter with the precomputed list, and logs the
     * action. limited holds for school books on an isProExceptBooks plan; it only affects which
     * success notice is picked.
     */
    fun toggleWordBookmark(
        wordId: String,
        wordName: String,
        bookmarked: Boolean,
    ) = viewModelScope.launch {
        val limited =
            subscriptionRepository.getBillingStore().isProExceptBooks() &&
                    getUiState().isForSchoolBook
        // The updated word list is computed before the network call, and the check at the end uses
        // it only when the add or remove succeeded.
        val updatedWords =
            learnTestingRepository.getWords().map {
                if (it.id == wordId) it.copy(isStocked = bookmarked) else it
            }
        // Set only on success, so the closing footer update is skipped after a failed request.
        var applied = false
        if (!bookmarked) {
            calriLioRepository
                .removeCalriLio(
                    wordId = wordId,
                ).onSuccess {
                    setWordCorrect(
                        wordId = wordId,
                        isBookmarked = false,
                    )
                    learnTestingRepository.replaceWords(
                        chapterId,
                        false,
                        updatedWords,
                    )
                    // saveAudioSetting only logs the bookmark action with the session id.
                    saveAudioSetting(false)
                    applied = true
                }.onFailure {
                    Logger.logError(it.toString())
                }
        } else {
            // Read before the request, so the preference in force at tap time decides whether a
            // notice shows.
            val showDialog =
                userManager.shouldShowBookmarkDialog(
                    context,
                )
            calriLioRepository
                .addCalriLio(
                    wordId = wordId,
                ).onSuccess {
                    // When the server reports the limit exceeded, only the not-allowed notice is
                    // set. return@launch leaves the whole coroutine, so no item, store, log or
                    // footer update follows.
                    if (it.isLimitExceeded) {
                        setUiState(
                            getUiState().copy(
                                dialogType =
                                    LearnNotice.BookmarkNotAllowedWithLimited(
                                        wordName,
                                    ),
                            ),
                        )
                        return@launch
                    } else {
                        setWordCorrect(
                            wordId = wordId,
                            isBookmarked = true,
                            dialogType =
                                resolveDialogType(
                                    it.quota,
                                    it.remainingCount(),
                                    wordName,
                                    showDialog,
                                    limited,
                                ),
                        )
                        // After the first successful add the dialog preference is turned off, so
                        // later adds pass showDialog false and get NoShow.
                        userManager.disableBookmarkDialog(context)
                        learnTestingRepository.replaceWords(
                            chapterId,
                            false,
                            updatedWords,
                        )
                        saveAudioSetting(true)
                        applied = true
                    }
                }.onFailure {
                    Logger.logError(it.toString())
                }
        }
        // Only in a BOOKMARKED session does the bookmark list decide whether more questions exist.
        // The footer is therefore enabled or disabled from whether any stored word is still
        // bookmarked. Example: removing the last bookmarked word gives false and disables the
        // next-questions button.
        if (proficiencyType == RememberLevel.BOOKMARKED && applied) {
            applyAudioSetting(hasBookmarkedWords = updatedWords.any { it.isStocked })
        }
    }

    /**
     * Creates a chapter in the generated book. A name that exactly matches an existing chapter
     * sets the duplicated-name state with no request. A failed request sets the error state.
     * Success appends the chapter locally and sets the success state. The progress state is
     * written first, before any of these outcomes.
     */
    fun addNewChapter(chapterName: String) = viewModelScope.launch {
        val currentUiState = getUiState()
        setUiState(
            currentUiState.copy(
                generatedWordImportUiState =
                    currentUiState.generatedWordImportUiState.copy(
                        addNewChapterActionState = AddChapterActionState.AddChapterProgressState,
                    ),
            ),
        )

        val chapters = getUiState().generatedWordImportUiState.chapters
        if (chapters.any { it.name == chapterName }) {
            val currentUiState = getUiState()
            setUiState(
                currentUiState.copy(
                    generatedWordImportUiState =
                        currentUiState.generatedWordImportUiState.copy(
                            addNewChapterActionState =
                                AddChapterActionState.AddChapterDuplicatedNameErrorState,
                        ),
                ),
            )
            return@launch
        }
        // Numbering continues from the last chapter's orderNumber. Example: chapters numbered 0,
        // 1, 2 give the new one 3, and an empty list gives 1.
        val lastOrderNumber = if (chapters.isEmpty()) 0 else chapters.lastOrNull()?.orderNumber
        if (lastOrderNumber == null) {
            getUiState().let {
                setUiState(
                    it.copy(
                        generatedWordImportUiState = it.generatedWordImportUiState.copy(
                            addNewChapterActionState = AddChapterActionState.AddChapterErrorState,
                        ),
                    ),
                )
            }
            return@launch
        }
        generatedBookUseCase.addGeneratedChapter(
            getUiState().generatedWordImportUiState.bookId,
            chapterName,
        ).onSuccess { id ->
            val updatedChapters = chapters.toMutableList()
                .also {
                    // The new chapter starts with no words, not mastered, not locked and without
                    // proficiency breakdown, matching the positional order used in
                    // loadGeneratedBook.
                    it.add(
                        GeneratedChapter(
                            id = id,
                            name = chapterName,
                            totalCount = 0,
                            orderNumber = lastOrderNumber + 1,
                            progress =
                                GeneratedChapter.ChapterProgress(
                                    false,
                                    false,
                                    emptyList(),
                                ),
                        ),
                    )
                }
            getUiState().let {
                setUiState(
                    it.copy(
                        generatedWordImportUiState = it.generatedWordImportUiState.copy(
                            chapters = updatedChapters,
                            addNewChapterActionState =
                                AddChapterActionState
                                    .AddChapterSuccessState,
                        ),
                    ),
                )
            }
        }.onFailure { error ->
            Logger.logError(error.toString())
            getUiState().let {
                val uiState = it.generatedWordImportUiState
                setUiState(
                    it.copy(
                        generatedWordImportUiState = uiState.copy(
                            addNewChapterActionState = AddChapterActionState.AddChapterErrorState,
                        ),
                    ),
                )
            }
        }
    }

    /**
     * Hides the report and clears the declaration target in one write.
     */
    fun hideProficiencyReport() = getUiState().let {
        setUiState(
            it.copy(
                questionResultUiState =
                    it.questionResultUiState.copy(
                        isProficiencyReportVisible = false,
                        isTotalReviewDeclarationTarget = false,
                    ),
            ),
        )
    }

    /**
     * Flips select-all from the stored flag rather than recounting. If all were selected, every
     * item is unticked and the count becomes 0. Otherwise every item is ticked and the count
     * becomes the list size, e.g. 7 for seven words.
     */
    fun toggleAllWordsDisplay() = getUiState().let {
        val allWordSelected = it.isAllWordSelected
        val result =
            it.questionResultUiState.wordListItems.map { it.copy(isCheckedOnMyWords = !allWordSelected) }
        setUiState(
            it.copy(
                isAllWordSelected = !allWordSelected,
                selectedWordCount = if (allWordSelected) 0 else result.size,
                questionResultUiState = it.questionResultUiState.copy(wordListItems = result),
            ),
        )
    }

    /**
     * These overrides read live from UI state, so tracking sees whatever the load or later updates
     * last wrote.
     */
    override val bookId: String get() = getUiState().bookId

    override val learningChunkId: String get() = getUiState().sessionId

    /**
     * Closes the duplicate warning by writing false straight into the observable event held in
     * state, without replacing the state object.
     */
    fun dismissImportWarning() = getUiState().showDialogEvent.let {
        it.value = false
    }

    override val isUserGenerated: Boolean get() = getUiState().isUserGenerated

    /**
     * A total review session counts as the relearn stage, which stops its wrong words from being
     * queued for review again.
     */
    override val isRelearnStage: Boolean get() = getUiState().isTotalReview

    /**
     * Records the chapter index the import targets. Readers of it use getOrNull, so an
     * out-of-range value is tolerated.
     */
    fun setBookDetailIndex(chapterIndex: Int) = getUiState().let {
        setUiState(
            it.copy(
                generatedWordImportUiState = it.generatedWordImportUiState.copy(
                    selectedChapterIndex = chapterIndex,
                ),
            ),
        )
    }

    /**
     * Resets the notice to NoShow.
     */
    fun clearDialogType() {
        setUiState(getUiState().copy(dialogType = LearnNotice.NoShow))
    }

    /**
     * Saves a proficiency change on IO. On success the result list is updated through
     * refreshProficiency. When review features apply, an incorrect level queues the word and
     * schedules the reminder, and a correct level calls removeOneHourReviewWrongWord; either way
     * the book detail is marked for refresh. On failure the error is logged and reported to the
     * user.
     */
    fun updateProficiency(state: ChangeProficiencyBottomSheetContentUiState) =
        viewModelScope.launch(Dispatchers.IO) {
        saveWordProficiencyUseCase(
                wordId = state.wordId,
                cardStatus = state.proficiencyType.toCardStatus(),
                isManualChange = getUiState().isUserGenerated,
            ).onSuccess {
                refreshProficiency(
                    state.wordId,
                    state.proficiencyType,
                )
                if (isLearnAvailable()) {
                    if (!state.proficiencyType.isCorrect) {
                        saveOneHourReviewWrongWord(
                            bookId,
                            state.wordId,
                        )
                        scheduleOneHourTotalReviewLocalPushIfNeeded()
                    } else {
                        removeOneHourReviewWrongWord(state.wordId)
                    }
                    userManager.setShouldUpdateBookDetail(context, true)
                }
            }.onFailure {
                Logger.logError(it.toString())
                ErrorNotifier.reportCommonError(context, it)
            }
    }

    /**
     * Adds the words to import to the selected chapter's current total and refuses anything over
     * 200. Example: 190 + 10 = 200 gives false, and 190 + 11 gives true. An out-of-range index
     * counts as 0 existing words.
     */
    fun wouldExceedWordLimit(wordCount: Int): Boolean {
        val chapter =
            getUiState().generatedWordImportUiState.chapters
                .getOrNull(getUiState().generatedWordImportUiState.selectedChapterIndex)
        val totalWordsAfterImport = (chapter?.totalCount ?: 0) + wordCount
        return totalWordsAfterImport > 200
    }

    /**
     * Deletes every word now at a correct proficiency from the one-hour review store, only when
     * review features apply.
     */
    suspend fun updateTotalReviewWords() {
        if (!isLearnAvailable()) {
            return
        }
        oneHourTotalReviewWordsRepository.deleteItems(
            getUiState().questionResultUiState.wordListItems
                .filter { it.proficiencyType.isCorrect }
                .map { it.id },
        )
    }

    /**
     * Toggles the tick at one position, then recounts select-all and the selected count from the
     * new list. Example: three items with two ticked, toggling the third gives count 3 and
     * select-all true. An out-of-range position changes no item. An empty list counts as all
     * selected, since 0 == 0.
     */
    fun toggleWordAt(position: Int) = getUiState().let {
        val result =
            it.questionResultUiState.wordListItems.mapIndexed { index, item ->
                if (index == position) item.copy(isCheckedOnMyWords = !item.isCheckedOnMyWords) else
                    item
            }
        it.copy(
            isAllWordSelected = result.count { it.isCheckedOnMyWords } == result.size,
            selectedWordCount = result.count { it.isCheckedOnMyWords },
            questionResultUiState = it.questionResultUiState.copy(wordListItems = result),
        ).let { state -> setUiState(state) }
    }

    /**
     * Reported to tracking as whether the proficiency report is currently visible.
     */
    override val isUserChoice: Boolean get() =
        getUiState().questionResultUiState.isProficiencyReportVisible

    /**
     * The declaration prompt applies only when review features apply, at least one word has an
     * incorrect proficiency, and the preference still asks for the prompt.
     */
    fun isOneHourTotalReviewDeclarationTarget(): Boolean =
        isLearnAvailable() &&
                getUiState().questionResultUiState.wordListItems
                    .any { !it.proficiencyType.isCorrect } &&
                userManager.shouldShowOneHourTotalReviewPrompt(context)

    fun getUiState(): LearnResultUiState = uiState.value

    /**
     * When any ticked word already exists in the chosen chapter, it raises the warning event and
     * imports nothing; otherwise it imports the ticked words directly.
     */
    fun handleImportGeneratedWords() {
        viewModelScope.launch {
            if (getDuplicatedWords().isNotEmpty()) {
                getUiState().showDialogEvent.value = true
            } else {
                importGeneratedWords(getSelectedWords())
            }
        }
    }

    /**
     * Sets the word-limit-exceeded import state; importGeneratedWords calls it when
     * wouldExceedWordLimit is true.
     */
    fun showDuplicateWordsDialog() = getUiState().let {
        setUiState(
            it.copy(
                generatedWordImportUiState =
                    it.generatedWordImportUiState.copy(
                        importActionState = ImportActionState.WordLimitExceedErrorState,
                    ),
            ),
        )
    }

    /**
     * Replaces the sheet state with a fresh default instance, dropping the word id and
     * proficiency.
     */
    fun hideProficiencyBottomSheet() {
        setUiState(
            getUiState().copy(
                changeProficiencyUiState =
                    ChangeProficiencyBottomSheetContentUiState(),
            ),
        )
    }

    /**
     * Hides the My Words sheet.
     */
    fun hideMyWordsBottomSheet() {
        setUiState(
            getUiState().copy(
                isMyWordsBottomSheetVisible = false,
            ),
        )
    }

    fun importGeneratedWords(words: List<GeneratedWord>) = viewModelScope.launch {
        // The limit check runs before the chapter lookup below. Both use getOrNull; the lookup
        // reports an import error if selectedChapterIndex is out of range.
        if (wouldExceedWordLimit(words.size)) {
            showDuplicateWordsDialog()
            return@launch
        }
        // A missing chapter ends the import in the error state without any request.
        val currentUiState = getUiState()
        val chapter =
            currentUiState.generatedWordImportUiState.chapters.getOrNull(
                currentUiState.generatedWordImportUiState.selectedChapterIndex,
            ) ?: run {
                val errorUiState = currentUiState.generatedWordImportUiState.copy(importActionState = ImportActionState.ImportErrorState)
                setUiState(currentUiState.copy(generatedWordImportUiState = errorUiState))
                return@launch
            }

        // Each word is sent with its English, Japanese and part of speech to the chapter's id.
        generatedBookUseCase.addGeneratedWords(
            AddWordsInput(
                chapterId = chapter.id,
                words =
                    words.map {
                        AddWordsInput.Word(
                            it.english,
                            it.japanese,
                            it.partOfSpeech,
                        )
                    },
            ),
        ).onSuccess {
            getUiState().let {
                setUiState(
                    it.copy(
                        generatedWordImportUiState =
                            it.generatedWordImportUiState.copy(
                                importActionState = ImportActionState.ImportSuccessState,
                            ),
                    ),
                )
            }
        }.onFailure {
            // With an empty word list, a failed request still ends in the success state; otherwise
            // it ends in the error state.
            Logger.logError(it.toString())
            val importActionState =
                if (words.isEmpty()) {
                    ImportActionState.ImportSuccessState
                } else {
                    ImportActionState.ImportErrorState
                }
            getUiState().let {
                setUiState(
                    it.copy(
                        generatedWordImportUiState =
                            it.generatedWordImportUiState.copy(
                                importActionState = importActionState,
                            ),
                    ),
                )
            }
        }
    }

    /**
     * Entry point the screen calls with the session parameters. It stores the proficiency filter,
     * then waits for the load, because coroutineScope returns only when the coroutine launched
     * inside loadLearnResultCoroutine ends. Only after that does it read bookId from state to
     * fetch book settings, and on success isForSchoolBook is overwritten with the fetched value.
     */
    fun init(
        params: LearnResultParams,
        proficiency: RememberLevel,
        isSentence: Boolean,
        isForTotalReview: Boolean,
    ) = viewModelScope.launch(Dispatchers.IO) {
        this@LearnResultViewModel.proficiencyType = proficiency
        coroutineScope {
            loadLearnResultCoroutine(
                isForTotalReview,
                params,
                isSentence,
                proficiency,
            )
        }
        bookDetailUseCase
            .loadSettings(bookId)
            .onSuccess { stats ->
                getUiState().let {
                    setUiState(
                        it.copy(isForSchoolBook = stats.hasForSchoolBook),
                    )
                }
            }.onFailure { Logger.logError(it.toString()) }
    }

    /**
     * Reported to tracking from the header's proficiency report. It is null before the load and
     * when the report data failed to load.
     */
    override val resultStats: ProficiencyReportUiState? get() =
        getUiState().questionResultUiState.questionResultHeaderUiState?.questionResultHeaderProficiencyReportUiState

    /**
     * Checks connectivity through ConnectivityHelper at call time, separate from the isOnline
     * value captured during the load.
     */
    fun isPushAllowed(): Boolean = ConnectivityHelper.isConnected(context)

    /**
     * Loads the generated book for the import picker: it fetches the stats id, then the book, and
     * rebuilds each chapter. The import state gets the book id and chapters only when both exist
     * and there is at least one chapter; otherwise, including a failed book fetch, it is reset to
     * its default. A failed stats fetch only logs.
     */
    fun loadGeneratedBook() = viewModelScope.launch(Dispatchers.IO) {
        bookRepository.fetchStats()
            .onSuccess { stats ->
                val book = generatedBookUseCase.getBook(stats.id).getOrNull()
                // orderNumber is set to the list position, so chapters A, B, C become 0, 1, 2,
                // which addNewChapter then extends by one.
                val modifiedChapters =
                    book?.chapters?.mapIndexed { index, item ->
                        GeneratedChapter(
                            id = item.id,
                            name = item.name,
                            totalCount = item.totalCount,
                            orderNumber = index,
                            progress =
                                item.progress.run {
                                    GeneratedChapter.ChapterProgress(
                                        this.isMastered,
                                        this.isLocked,
                                        proficiencies =
                                            this.proficiencies.map {
                                                ChapterProficiency(
                                                    it.totalCount,
                                                        ChapterProficiency.ProficiencyLevel.fromRawValue(
                                                            it.proficiency.rawValue,
                                                        ),
                                                )
                                            },
                                    )
                                },
                        )
                    }

                setUiState(
                    getUiState().copy(
                        generatedWordImportUiState =
                            if (book?.bookDetail?.id != null && modifiedChapters != null && modifiedChapters.isNotEmpty()) {
                                GeneratedWordImportUiState(
                                    book.bookDetail.id,
                                    modifiedChapters,
                                )
                            } else {
                                GeneratedWordImportUiState()
                            },
                    ),
                )
            }.onFailure {
                Logger.logError(it.toString())
            }
    }

    /**
     * Shows a notice and stores the English label of the word last acted on.
     */
    fun showDialog(dialogType: LearnNotice, englishLabel: String = "") {
        setUiState(
            getUiState().copy(dialogType = dialogType, detailWordLastClickSave = englishLabel),
        )
    }

    /**
     * Playback is launched on the main dispatcher.
     */
    fun playPronunciation(audioUrl: String, englishLabel: String) {
        viewModelScope.launch(Dispatchers.Main) {
            playPronunciationUseCase.playPronunciation(audioUrl, englishLabel)
        }
    }

    /**
     * The learned chapter id is also the chapter whose stored words toggleWordBookmark replaces.
     */
    override val chapterId: String get() = getUiState().learnedChapterId

    // the result screen's events (LearnResultScreen's calls), through the tracking
    // that TrackableResult holds for every result screen.
    /** The session id, sent on as the previous study session of the four-choice test it opens. */
    val gradeLevel: String get() = learningChunkId

    /**
     * Apart from the word id, each tracking call gets its data only from this object, passed as
     * this.
     */
    fun onProceedNext() = TrackableResult.TrackableResultTracker.trackNextQuestionsStart(this)

    fun onReviewClicked() = TrackableResult.TrackableResultTracker.trackChoiceTestStart(this)

    fun onFinishClicked() = TrackableResult.TrackableResultTracker.trackQuitResult(this)

    fun onUpgradeClicked() = TrackableResult.TrackableResultTracker.trackWeakArea(this)

    fun onPlayAudio(wordId: String) = TrackableResult.TrackableResultTracker.trackSoundButton(this, wordId)

    fun onOpenDictionary(wordId: String) = TrackableResult.TrackableResultTracker.trackWordDetails(this, wordId)

    fun onChangeProficiency(wordId: String) = TrackableResult.TrackableResultTracker.trackChangeProficiency(this, wordId)

    /**
     * Only logs a bookmark add (true) or remove (false) with the session id.
     */
    private fun saveAudioSetting(calriLio: Boolean) {
        WordsTracker.logBookmarkAction(calriLio, learningChunkId)
    }

    /**
     * Runs the main load as one child of the caller's scope. It remembers the last chapter, counts
     * and checks generated-book usage, and runs four fetches in parallel, awaiting all before
     * building state. Failures fall back to defaults: no next words, study time 0. A missing
     * chapter or count result drops the proficiency report.
     */
    private fun CoroutineScope.loadLearnResultCoroutine(
        isGeneratedBook: Boolean,
        params: LearnResultParams,
        isReviewMode: Boolean,
        rememberLevel: RememberLevel
    ) {
        launch {
            coroutineScope {
                // loadGeneratedBook launches in viewModelScope, not in this scope, so the load
                // does not wait for it. Each of the two writes copies whatever state is current
                // when it runs.
                loadGeneratedBook()
                if (!isGeneratedBook) {
                    // Skipped when isGeneratedBook is true; an absent chapter id is stored as
                    // empty.
                    AppPreferences.instance.setLastSelectedChapterId(context, params.bookId, params.learnedChapterId.orEmpty())
                }
                // 自作問題集の場合は、回答数を保存する
                if (params.isUserGenerated) {
                    saveMonthlyCountOfLearnGeneratedWordUseCase.addPages(params.learnedWords.size)
                }
                // 自作問題集の場合は、学習可能かチェックする
                val isGeneratedBookLearnAvailable = if (params.isUserGenerated) {
                    fetchIsGeneratedBookLearnAvailableUseCase.isAllowed()
                } else {
                    true
                }
                // An absent learned chapter id becomes empty for the fetches and for
                // learnedChapterId in state.
                val currentChapterId = params.learnedChapterId.orEmpty()

                // Started together so the four requests overlap. Each yields a Result, so a failed
                // request shows up at its getOrNull or getOrDefault below rather than as a thrown
                // error.
                val deferredHasNextBrimeTecResult = async {
                    fetchHasNextBrimeTecUseCase.isApplicable(
                        LearnRequest(
                            bookId = params.bookId,
                            chapterId = params.learnedChapterId.orEmpty(),
                            proficiencyType = rememberLevel.toCardStatus(),
                            isUserGenerated = params.isUserGenerated,
                            isReviewMode = isReviewMode,
                            isForSchoolBook = isGeneratedBook,
                            isOmakase = rememberLevel == RememberLevel.OMAKASE,
                        )
                    )
                }
                val deferredFetchChapterTaskResult = async {
                    fetchChapterInfoUseCase(currentChapterId)
                }
                val deferredFetchDailyStudiedCountResult = async {
                    fetchQuestionListWordCountUseCase()
                }
                val deferredFetchCurrentWordCountResult = async {
                    fetchQuestionResultLearningStatsUseCase(currentChapterId)
                }

                val fetchHasNextBrimeTecWordResult = deferredHasNextBrimeTecResult.await()
                val fetchChapterResult = deferredFetchChapterTaskResult.await()
                val fetchDailyStudiedCountResult = deferredFetchDailyStudiedCountResult.await()
                val fetchCurrentWordCountResult = deferredFetchCurrentWordCountResult.await()

                // In a BOOKMARKED session the fetched answer is ignored, and more questions exist
                // when any learned word is bookmarked. Example: five words with one bookmarked
                // gives true.
                val hasNextBrimeTecWords = if (proficiencyType == RememberLevel.BOOKMARKED) {
                    params.learnedWords.count { it.isBookmarked } > 0
                } else {
                    fetchHasNextBrimeTecWordResult.getOrDefault(false)
                }
                val chapter = fetchChapterResult.getOrNull()?.chapter
                // Study time falls back to 0 when the daily fetch fails or has no total.
                val studyTime = fetchDailyStudiedCountResult.getOrNull()?.progress?.count?.total ?: 0
                val previousWordCountResult = params.previousWordCountResult?.getOrNull()
                val currentWordCountResult = fetchCurrentWordCountResult.getOrNull()
                val bookTitle = AppPreferences.instance.getUserName(context)
                val totalCount = chapter?.totalCount ?: 0
                // The report needs the chapter and both the before and after counts. If any is
                // missing, every available error is reported at once and the report is null. A
                // null report also selects the failed-to-load footer variant below.
                val proficiencyReportUiState = if (chapter == null || previousWordCountResult == null || currentWordCountResult == null) {
                    ErrorNotifier.reportErrors(context, listOfNotNull(
                        fetchChapterResult.exceptionOrNull(),
                        params.previousWordCountResult?.exceptionOrNull(),
                        fetchCurrentWordCountResult.exceptionOrNull(),
                    ))
                    null
                } else {
                    val goalTime = AppPreferences.instance.getGoalCount(context)
                    // Both WordCount values share the chapter's totalCount, so before and after
                    // differ only in the four proficiency counts.
                    ProficiencyReportUiState.create(
                        context = context,
                        chapter.orderNumber,
                        chapter.name,
                        WordCount(
                            perfectCount = previousWordCountResult.perfectCount,
                            certainCount = previousWordCountResult.certainCount,
                            uncertainCount = previousWordCountResult.uncertainCount,
                            notRememberedCount = previousWordCountResult.notRememberedCount,
                            totalLearnedCount = totalCount,
                        ),
                        WordCount(
                            perfectCount = currentWordCountResult.perfectCount,
                            certainCount = currentWordCountResult.certainCount,
                            uncertainCount = currentWordCountResult.uncertainCount,
                            notRememberedCount = currentWordCountResult.notRememberedCount,
                            totalLearnedCount = totalCount,
                        ),
                        studyTime,
                        goalTime,
                        bookTitle,
                        totalCount,
                    )
                }
                // The footer variant follows from next words, review mode, sentence mode and
                // whether the report failed.
                val footerUiState = QuestionResultFooterUiState.createVariant(
                    hasNextBrimeTecWords,
                    isReviewMode,
                    params.isSentence,
                    proficiencyReportUiState == null,
                )
                val headerUiState = QuestionResultHeaderUiState.create(
                    context = context,
                    bookTitle,
                    params.correctWordCount,
                    params.learnedWordCount,
                    params.learnTime.toLong(),
                    studyTime,
                    proficiencyReportUiState,
                    footerUiState,
                )
                // Each learned word becomes an item that is correct only when its answer is
                // CORRECT. It starts unticked and not skipped, with its bookmark and result
                // proficiency carried over.
                val wordListItems = params.learnedWords.map { wordCardUiState ->
                    val result = wordCardUiState.result == AnswerResult.CORRECT
                    QuestionResultWordListItemUiState(
                        id = wordCardUiState.wordId,
                        englishText = wordCardUiState.englishText,
                        japaneseText = wordCardUiState.japaneseText,
                        isCorrect = result,
                        audioUrl = wordCardUiState.audioUrl,
                        partOfSpeech = app.model.PartOfSpeech.fromRawValue(wordCardUiState.partOfSpeech.rawValue),
                        proficiencyType = wordCardUiState.resultProficiencyType,
                        isSkip = false,
                        isCheckedOnMyWords = false,
                        isBookmarked = wordCardUiState.isBookmarked,
                        isUserGenerated = params.isUserGenerated,
                    )
                }
                // Only the header and word list change here; the report visibility and declaration
                // flags keep their current values.
                val questionResultUiState = getUiState().questionResultUiState.copy(
                    questionResultHeaderUiState = headerUiState,
                    wordListItems = wordListItems,
                )
                // The load's final write; isOnline is captured once here. isForSchoolBook comes
                // from the flag passed in as isGeneratedBook until init's settings fetch
                // overwrites it.
                setUiState(
                    getUiState().copy(
                        bookId = params.bookId,
                        chapterIds = params.chapterIds ?: listOf(),
                        chapterNumber = params.chapterNumber,
                        chapterName = params.chapterName,
                        learnedChapterId = currentChapterId,
                        learnWordCount = params.learnedWords.size,
                        hasNextBrimeTecWords = hasNextBrimeTecWords,
                        beforeTotalLearnedCount = params.beforeTotalLearnedCount,
                        afterTotalLearnedCount = params.afterTotalLearnedCount,
                        personalBestLearnedCount = params.personalBestLearnedCount,
                        countToAchieveGoalOfToday = params.countToAchieveGoalOfToday,
                        swipeCount = params.swipeCount,
                        learnTime = params.learnTime,
                        isUserGenerated = params.isUserGenerated,
                        sessionId = params.sessionId,
                        isSentence = params.isSentence,
                        isOnline = isNetworkConnected(),
                        isUserGeneratedLearnAvailable = isGeneratedBookLearnAvailable,
                        questionResultUiState = questionResultUiState,
                        isForSchoolBook = isGeneratedBook,
                    )
                )
            }
        }
    }

    /**
     * Launches the reset. True only returns the import action to idle. False also sets the chapter
     * choice to index 0, clears select-all and the selected count, and unticks every word. It
     * rebuilds the list from orderedWordListItems rather than from wordListItems.
     */
    internal fun resetGeneratedWordImportUiState(isGeneratedWordImport: Boolean) {
        viewModelScope.launch {
            if (isGeneratedWordImport) {
                val generatedWordImportUiState = getUiState().generatedWordImportUiState.copy(importActionState = ImportActionState.ImportIdleState)
                setUiState(getUiState().copy(generatedWordImportUiState = generatedWordImportUiState))
            } else {
                val generatedWordImportUiState = getUiState().generatedWordImportUiState.copy(
                    selectedChapterIndex = 0,
                    importActionState = ImportActionState.ImportIdleState,
                )

                val wordListItems = getUiState().questionResultUiState.orderedWordListItems.map {
                    it.copy(isCheckedOnMyWords = false)
                }
                val questionResultUiState = getUiState().questionResultUiState.copy(
                    wordListItems = wordListItems,
                )
                setUiState(
                    getUiState().copy(
                        generatedWordImportUiState = generatedWordImportUiState,
                        isAllWordSelected = false,
                        selectedWordCount = 0,
                        questionResultUiState = questionResultUiState,
                    )
                )
            }
        }
    }
}
