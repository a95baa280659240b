/*
 * Backs the screen shown after a four-choice quiz: it loads the answered words, builds the header,
 * word list and proficiency report, and publishes all screen state through one StateFlow. The flow
 * starts with init, which reads the chapter's learning stats as the before figures and then takes
 * one of two branches, one for user-generated books and one for regular books. Each branch reads
 * the studied words (retrying while they are not readable yet), fetches chapter, word-count and
 * stats data in parallel, and emits a single result state. Later user actions change copies of
 * that state: bookmarking words, changing proficiency, importing selected words into a generated
 * chapter, and setting up the one-hour review. The one-hour review features work only when
 * canShowInterstitial allows them, and saveDalvaZa needs init to have run first so it has inputs
 * to save.
 */
package link.prirovex.mikanandroid.ui.four_choices

import analytics.ResultTracker
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.study.StudyRepository
import app.content.ChapterProficiency
import app.content.GeneratedChapter
import app.content.GeneratedWord
import app.content.ReviewWordKey
import learn.result.LearnNotice
import app.featureflags.FeatureFlagsRepository
import repository.four_choices.FourChoicesLearnRepository
import ui.four_choices.state.FourChoicesResultUiState
import app.books.GeneratedBookUseCase
import app.books.ReadingRecorder
import app.books.UsageLimit
import app.word.entity.AddWordsInput
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import wordcount.WordCountResult
import app.learning2.LearningWordStore
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.notification.ReminderScheduler
import link.mikan.mikanandroid.ui.book_detail.AddChapterActionState
import link.mikan.mikanandroid.ui.book_detail.GeneratedWordImportUiState
import link.mikan.mikanandroid.ui.book_detail.ImportActionState
import link.mikan.mikanandroid.ui.subscribe.isFree
import app.util2.toRememberLevel
import app.util2.toCardStatus
import app.model.FeatureFlag
import app.model.PartOfSpeech
import app.model.RememberLevel
import repository.word_stock.CalriLioRepository
import app.playback.PronunciationPlaybackUseCase
import app.playback.SoundEffectPlaybackUseCase
import app.study.input.Proficiency
import app.notification.alarm.ReminderRepository
import java.time.ZoneId
import questionresult.ChapterFetcher
import questionresult.DailyStudyRepository
import questionresult.QuizListener
import questionresult.WordCountFetcher
import repository.OfflineRepository
import repository.DailyStudyRecordRepository
import repository.StudyRemoteSource
import app.learning.result.ChangeProficiencyBottomSheetContentUiState
import app.learning.result.WordCount
import app.learning.result.ProficiencyReportUiState
import app.learning.result.QuestionResultFooterUiState
import app.learning.result.QuestionResultHeaderUiState
import app.learning.result.QuestionResultWordListItemUiState
import app.quiz.settings.PreferenceStore
import billing.RatingPromptController
import billing.SubscriptionManager
import app.study2.FourChoiceStudiedWords
import app.study2.GeneratedStudiedWords
import app.study2.SaveWordFourChoiceDalvaZaInputs
import app.util.ConnectivityHelper
import app.util.ErrorNotifier
import app.util.Logger
import calrilio.remainingCount

class FourChoicesResultViewModel(
    private val context: Context,
    private val subscriptionRepository: SubscriptionManager,
    private val reviewRepository: PreferenceStore,
    private val fourChoicesLearnRepository: FourChoicesLearnRepository,
    private val calriLioRepository: CalriLioRepository,
    private val learnTestingRepository: LearningWordStore,
    private val bookRepository: OfflineRepository,
    private val oneHourTotalReviewWordsRepository: StudyRemoteSource,
    private val generatedBookUseCase: GeneratedBookUseCase,
    private val saveMonthlyCountOfLearnGeneratedWordUseCase: ReadingRecorder,
    private val fetchQuestionResultLearningStatsUseCase: DailyStudyRepository,
    private val saveWordProficiencyUseCase: QuizListener,
    private val fetchQuestionListWordCountUseCase: WordCountFetcher,
    private val fetchChapterInfoUseCase: ChapterFetcher,
    private val userManager: AppPreferences,
    private val notificationManager: ReminderScheduler,
    private val playPronunciationUseCase: PronunciationPlaybackUseCase,
    private val fetchIsGeneratedBookLearnAvailableUseCase: UsageLimit,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val bookDetailUseCase: StudyRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Stored by init and read by toggleWordBookmark: when it is BOOKMARKED, toggling a bookmark
     * also recomputes whether the next-questions button is enabled.
     */
    private var proficiencyType: RememberLevel? = null
    private val dateFormatPattern = "yyyy-MM-dd"
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    /**
     * Every change copies the current value and assigns it back, so each update keeps all fields
     * it does not name.
     */
    private val _uiState = MutableStateFlow(FourChoicesResultUiState())
    /**
     * Read-only view that the screen collects; only this class writes to _uiState.
     */
    val uiState: StateFlow<FourChoicesResultUiState> = _uiState

    // Grows with every retry while the recorded words cannot be read yet.
    private var attemptCount: Int = 1

    /**
     * Navigation arguments are read once on first access; a missing key gives an empty string,
     * false or zero instead of failing.
     */
    val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    val isUserGenerated: Boolean by lazy { savedStateHandle.get<Boolean>("key_is_user_generated") ?: false }
    val isTotalReview: Boolean by lazy { savedStateHandle.get<Boolean>("key_is_total_review") ?: false }
    val studySessionId: String by lazy { savedStateHandle.get<String>("key_study_session_id") ?: "" }
    private val isRankUpTesting: Boolean by lazy { savedStateHandle.get<Boolean>("key_is_rank_up_testing") ?: false }
    private val currentChapterTotalQuestionCount: Int by lazy {
        savedStateHandle.get<Int>("key_current_chapter_total_question_count") ?: 0
    }
    /**
     * Added to the session's own duration in the header, so the shown time covers both, e.g. 120 s
     * studied plus 30 s stored here gives 150 s.
     */
    private val wrongTotalReviewsStudiedDurationTimeSec: Long by lazy {
        savedStateHandle.get<Long>("key_wrong_total_reviews_studied_duration_time_sec") ?: 0L
    }

    /**
     * Reflects the flag that processAfterStudyRecorded copies from isRankUpResult into the result
     * state.
     */
    val isRankUpTestingResult: Boolean
        get() = uiState.value.questionResultUiState.isRankUpTesting

    /**
     * Null until the result state is emitted, and also null when the report could not be built
     * because chapter info or stats were missing.
     */
    val proficiencyReport: ProficiencyReportUiState?
        get() = uiState.value.questionResultUiState.questionResultHeaderUiState?.questionResultHeaderProficiencyReportUiState

    fun init(
        bookId: String,
        chapterId: String,
        inputsEntity: SaveWordFourChoiceDalvaZaInputs,
        isReview: Boolean,
        isRetry: Boolean,
        proficiencyType: RememberLevel?,
        isWrongOnly: Boolean,
        isRankUpResult: Boolean,
        isGeneratedReview: Boolean,
    ) {
        // Kept so saveDalvaZa can save the same inputs later; saveDalvaZa does nothing when this
        // is still null.
        this.proficiencyType = proficiencyType
        savedInputs = inputsEntity
        viewModelScope.launch(Dispatchers.IO) {
            supervisorScope {
                // This first read is passed on as the before figures; each branch fetches the
                // stats again for the after figures, and a failure here gives null, which leaves
                // the proficiency report out.
                val learningStatsBeforeStudy = fetchQuestionResultLearningStatsUseCase(chapterId).getOrNull()
                // The branch is chosen from the saved-state flag, not from a parameter of init.
                if (isUserGenerated) {
                    processAfterUserGeneratedStudyRecorded(
                        bookId,
                        chapterId,
                        inputsEntity,
                        proficiencyType,
                        isGeneratedReview,
                        learningStatsBeforeStudy,
                    )
                } else {
                    processAfterStudyRecorded(
                        bookId,
                        chapterId,
                        inputsEntity,
                        proficiencyType,
                        isReview,
                        isRetry,
                        learningStatsBeforeStudy,
                        isWrongOnly,
                        isRankUpResult,
                    )
                }
            }
        }
    }

    /**
     * Stores the wrong words of the result list for the one-hour review, keyed by book and word
     * id, unless this session is itself a total review, there are no wrong words, or the user has
     * turned the feature off.
     */
    private suspend fun saveOneHourReviewWrongWords() {
        if (isTotalReview) {
            return
        }
        // Wrong means isCorrect is false in the list item, which was set from the proficiency
        // level when the list was built.
        val wrongWordIds =
            uiState.value.questionResultUiState.wordListItems
                .filter { !it.isCorrect }
                .map { it.id }
        if (wrongWordIds.isEmpty() || !userManager.isOneHourTotalReviewEnabled(context)) {
            return
        }
        oneHourTotalReviewWordsRepository.saveItems(wrongWordIds.map { ReviewWordKey(bookId, it) })
    }

    /**
     * Builds and emits the result for a regular book. The word list comes from the answered word
     * ids, the header from the counts, duration and report, and the footer from bookmark
     * availability, review mode and whether the report exists.
     */
    private suspend fun processAfterStudyRecorded(
        bookId: String,
        chapterId: String,
        inputs: SaveWordFourChoiceDalvaZaInputs,
        proficiencyType: RememberLevel?,
        isReview: Boolean,
        isRetry: Boolean,
        learningStatsBeforeStudy: WordCountResult?,
        isWrongOnly: Boolean,
        isRankUpResult: Boolean,
    ) {
        withContext(Dispatchers.IO) {
            var studiedWords = getStudiedWords(inputs)
            // The recorded result may not be readable yet, so retry with a growing delay, at most
            // five times.
            while (studiedWords.studiedWords.isEmpty() && inputs.records.isNotEmpty() && isNetworkAvailable() && attemptCount <= 5) {
                delay(attemptCount * 1000L)
                studiedWords = getStudiedWords(inputs)
                attemptCount++
            }

            // A notification is scheduled only when some word matches; an empty string means no
            // match.
            val firstWeakWord = findFirstWeakWord(studiedWords.studiedWords)
            if (firstWeakWord.isNotEmpty()) {
                createNotificationData(bookId, firstWeakWord)
            }

            // Started early so it runs in parallel with the other fetches; it only asks whether
            // the chapter has at least one stocked word, and a failed call counts as none.
            val hasBookmarkedWordsDeferred =
                async {
                    fourChoicesLearnRepository.getLearnStockedWordsFromChapter(chapterId, 1).map { it.learnWords.isNotEmpty() }.getOrDefault(false)
                }
            // The three fetches run at once; awaiting them in turn costs only as long as the
            // slowest one.
            val chapterInfoDeferred = async { fetchChapterInfoUseCase(chapterId) }
            val studiedWordCountDeferred = async { fetchQuestionListWordCountUseCase() }
            val learningStatsDeferred = async { fetchQuestionResultLearningStatsUseCase(chapterId) }
            val chapterInfoResult = chapterInfoDeferred.await()
            val studiedWordCountResult = studiedWordCountDeferred.await()
            val learningStatsResult = learningStatsDeferred.await()

            val chapterInfo = chapterInfoResult.getOrNull()?.chapter
            val learningStats = learningStatsResult.getOrNull()
            // Missing progress data counts as zero studied words rather than failing the screen.
            val studiedWordCount = studiedWordCountResult.getOrNull()?.progress?.count?.total ?: 0
            val chapterTotalWordCount = chapterInfo?.totalCount ?: 0
            val userName = userManager.getUserName(context)
            // The report needs chapter info and both stat snapshots; if any one is null the report
            // is null, and the footer is told so through its last argument.
            val proficiencyReport =
                if (chapterInfo != null && learningStatsBeforeStudy != null && learningStats != null) {
                    val goalCount = userManager.getGoalCount(context)
                    ProficiencyReportUiState.create(
                        context,
                        chapterInfo.orderNumber,
                        chapterInfo.name,
                        WordCount(
                            learningStatsBeforeStudy.perfectCount,
                            learningStatsBeforeStudy.certainCount,
                            learningStatsBeforeStudy.uncertainCount,
                            learningStatsBeforeStudy.notRememberedCount,
                            chapterTotalWordCount,
                        ),
                        WordCount(
                            learningStats.perfectCount,
                            learningStats.certainCount,
                            learningStats.uncertainCount,
                            learningStats.notRememberedCount,
                            chapterTotalWordCount,
                        ),
                        studiedWordCount,
                        goalCount,
                        userName,
                        chapterInfo.totalCount,
                    )
                } else {
                    // On a retry the errors are not shown again; the report is still null.
                    if (!isRetry) {
                        ErrorNotifier.reportErrors(
                            context,
                            listOfNotNull(chapterInfoResult.exceptionOrNull(), learningStatsResult.exceptionOrNull()),
                        )
                    }
                    null
                }

            val wordListItems =
                studiedWords.studiedWords.map { word ->
                    val isMarked = inputs.records.firstOrNull { it.wordId == word.id }?.isSkip ?: false
                    // The list item's correctness and level both come from this converted level,
                    // so the correct count below follows the stored proficiency and not the raw
                    // answers.
                    val wordProficiencyType = word.proficiency?.proficiency.toRememberLevel()
                    QuestionResultWordListItemUiState(
                        word.id,
                        word.english,
                        word.japanese,
                        wordProficiencyType.isCorrect,
                        word.audioUrl,
                        PartOfSpeech.fromRawValue(word.partOfSpeech.rawValue),
                        wordProficiencyType,
                        false,
                        isMarked,
                        word.isBookmarked,
                        isUserGenerated,
                    )
                }
            // For example, 10 studied words of which 7 convert to a correct level give 7 of 10 in
            // the header.
            val correctCount = wordListItems.count { it.isCorrect }
            val totalCount = wordListItems.size
            val studiedDurationTimeSec = inputs.durationSeconds
            // In a bookmarked-only session the answered words already show whether any bookmark
            // remains, so the chapter-wide check is not awaited; otherwise the early fetch
            // decides.
            val hasBookmarkedWords =
                if (proficiencyType == RememberLevel.BOOKMARKED) {
                    wordListItems.any { it.isBookmarked }
                } else {
                    hasBookmarkedWordsDeferred.await()
                }

            // One emit replaces the loading view with the full result, so the screen never shows a
            // partly built header.
            _uiState.emit(
                _uiState.value.copy(
                    isVisibleLoading = false,
                    questionResultUiState =
                        _uiState.value.questionResultUiState.copy(
                            questionResultHeaderUiState =
                                QuestionResultHeaderUiState.create(
                                    context,
                                    userName,
                                    correctCount,
                                    totalCount,
                                    studiedDurationTimeSec + wrongTotalReviewsStudiedDurationTimeSec,
                                    studiedWordCount,
                                    proficiencyReport,
                                    QuestionResultFooterUiState.create(hasBookmarkedWords, isReview, proficiencyReport == null),
                                ),
                            wordListItems = wordListItems,
                            isRankUpTesting = isRankUpResult,
                        ),
                ),
            )
            // Played after the state is emitted, so the sound goes with the shown result.
            playQuestionResultFinishedSoundEffect(correctCount, totalCount)
        }
    }

    /**
     * Runs on the main dispatcher in its own coroutine, so the caller on the IO dispatcher does
     * not wait for playback.
     */
    private fun playQuestionResultFinishedSoundEffect(
        correctCount: Int,
        totalCount: Int,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playQuestionResultFinishedSoundEffect(correctCount, totalCount)
        }
    }

    /**
     * Same steps as processAfterStudyRecorded for a user-generated book, with these differences:
     * words come from the generated-word query, the stocked check covers the whole book, bookmarks
     * come from isStocked, errors are always reported, and the rank-up flag is left unchanged.
     */
    private suspend fun processAfterUserGeneratedStudyRecorded(
        bookId: String,
        chapterId: String,
        inputs: SaveWordFourChoiceDalvaZaInputs,
        proficiencyType: RememberLevel?,
        isReview: Boolean,
        learningStatsBeforeStudy: WordCountResult?,
    ) {
        withContext(Dispatchers.IO) {
            // Failures in the read become an empty list, which keeps the retry loop going under
            // the same limits as the regular branch.
            var studiedWords = getGeneratedStudiedWords(inputs)
            // The recorded result may not be readable yet, so retry with a growing delay, at most
            // five times.
            while (studiedWords.studiedWords.isEmpty() && inputs.records.isNotEmpty() && isNetworkAvailable() && attemptCount <= 5) {
                delay(attemptCount * 1000L)
                studiedWords = getGeneratedStudiedWords(inputs)
                attemptCount++
            }

            val firstWeakWord = findFirstWeakWordText(studiedWords.studiedWords)
            if (firstWeakWord.isNotEmpty()) {
                createNotificationData(bookId, firstWeakWord)
            }

            val hasBookmarkedWordsDeferred =
                async {
                    // The stocked-word check here asks about the whole book, not only this
                    // chapter.
                    fourChoicesLearnRepository.getLearnStockedWordsFromBook(bookId, 1).map { it.learnWords.isNotEmpty() }.getOrDefault(false)
                }
            val chapterInfoDeferred = async { fetchChapterInfoUseCase(chapterId) }
            val studiedWordCountDeferred = async { fetchQuestionListWordCountUseCase() }
            val learningStatsDeferred = async { fetchQuestionResultLearningStatsUseCase(chapterId) }
            val chapterInfoResult = chapterInfoDeferred.await()
            val studiedWordCountResult = studiedWordCountDeferred.await()
            val learningStatsResult = learningStatsDeferred.await()

            val chapterInfo = chapterInfoResult.getOrNull()?.chapter
            val learningStats = learningStatsResult.getOrNull()
            val studiedWordCount = studiedWordCountResult.getOrNull()?.progress?.count?.total ?: 0
            val chapterTotalWordCount = chapterInfo?.totalCount ?: 0
            val userName = userManager.getUserName(context)
            val proficiencyReport =
                if (chapterInfo != null && learningStatsBeforeStudy != null && learningStats != null) {
                    val goalCount = userManager.getGoalCount(context)
                    ProficiencyReportUiState.create(
                        context,
                        chapterInfo.orderNumber,
                        chapterInfo.name,
                        WordCount(
                            learningStatsBeforeStudy.perfectCount,
                            learningStatsBeforeStudy.certainCount,
                            learningStatsBeforeStudy.uncertainCount,
                            learningStatsBeforeStudy.notRememberedCount,
                            chapterTotalWordCount,
                        ),
                        WordCount(
                            learningStats.perfectCount,
                            learningStats.certainCount,
                            learningStats.uncertainCount,
                            learningStats.notRememberedCount,
                            chapterTotalWordCount,
                        ),
                        studiedWordCount,
                        goalCount,
                        userName,
                        chapterInfo.totalCount,
                    )
                } else {
                    // Unlike the regular branch, there is no retry flag here, so missing data is
                    // always reported.
                    ErrorNotifier.reportErrors(
                        context,
                        listOfNotNull(chapterInfoResult.exceptionOrNull(), learningStatsResult.exceptionOrNull()),
                    )
                    null
                }

            val wordListItems =
                studiedWords.studiedWords.map { word ->
                    val isMarked = inputs.records.firstOrNull { it.wordId == word.id }?.isSkip ?: false
                    val wordProficiencyType = word.proficiency?.proficiency.toRememberLevel()
                    QuestionResultWordListItemUiState(
                        word.id,
                        word.english,
                        word.japanese,
                        wordProficiencyType.isCorrect,
                        word.audioUrl,
                        PartOfSpeech.fromRawValue(word.partOfSpeech.rawValue),
                        wordProficiencyType,
                        false,
                        isMarked,
                        word.isStocked,
                        isUserGenerated,
                    )
                }
            val correctCount = wordListItems.count { it.isCorrect }
            val totalCount = wordListItems.size
            val studiedDurationTimeSec = inputs.durationSeconds
            val hasBookmarkedWords =
                if (proficiencyType == RememberLevel.BOOKMARKED) {
                    wordListItems.any { it.isBookmarked }
                } else {
                    hasBookmarkedWordsDeferred.await()
                }

            _uiState.emit(
                _uiState.value.copy(
                    isVisibleLoading = false,
                    questionResultUiState =
                        _uiState.value.questionResultUiState.copy(
                            questionResultHeaderUiState =
                                QuestionResultHeaderUiState.create(
                                    context,
                                    userName,
                                    correctCount,
                                    totalCount,
                                    studiedDurationTimeSec + wrongTotalReviewsStudiedDurationTimeSec,
                                    studiedWordCount,
                                    proficiencyReport,
                                    QuestionResultFooterUiState.create(hasBookmarkedWords, isReview, proficiencyReport == null),
                                ),
                            wordListItems = wordListItems,
                        ),
                ),
            )
            playQuestionResultFinishedSoundEffect(correctCount, totalCount)
        }
    }

    /**
     * Any failure becomes an empty list, so the caller cannot tell a failed read from words that
     * are not stored yet; both lead to a retry.
     */
    private suspend fun getStudiedWords(inputs: SaveWordFourChoiceDalvaZaInputs): FourChoiceStudiedWords =
        fourChoicesLearnRepository
            .getFourChoicesStudiedWordsByWordIds(inputs.records.map { it.wordId })
            .getOrDefault(FourChoiceStudiedWords(emptyList()))

    /**
     * Same as getStudiedWords but for generated words; the ids are taken from the records in
     * order.
     */
    private suspend fun getGeneratedStudiedWords(inputs: SaveWordFourChoiceDalvaZaInputs): GeneratedStudiedWords =
        fourChoicesLearnRepository
            .getFourChoicesGeneratedStudiedWordsByWordIds(inputs.records.map { it.wordId })
            .getOrDefault(GeneratedStudiedWords(emptyList()))

    /**
     * Loads the user's generated book and its chapters for the import sheet. If the chapter list
     * cannot be read, the state is still replaced: with the book id and no chapters, or with the
     * default state when no id is present.
     */
    fun loadGeneratedBook(): Job =
        viewModelScope.launch(Dispatchers.IO) {
            bookRepository
                .fetchStats()
                .onSuccess { generatedBook ->
                    val chapterList = generatedBookUseCase.getBook(generatedBook.id).getOrNull()
                    // Each chapter's order number is its index in the loaded list, so three
                    // chapters get 0, 1 and 2.
                    val chapters =
                        chapterList?.chapters?.mapIndexed { index, chapter ->
                            val progressInfo =
                                GeneratedChapter.ChapterProgress(
                                    chapter.progress.isMastered,
                                    chapter.progress.isLocked,
                                    chapter.progress.proficiencies.map {
                                        ChapterProficiency(
                                            it.totalCount,
                                            ChapterProficiency.ProficiencyLevel.fromRawValue(it.proficiency.rawValue),
                                        )
                                    },
                                )
                            GeneratedChapter(chapter.id, chapter.name, chapter.totalCount, index, progressInfo)
                        }
                    val generatedBookId = chapterList?.bookDetail?.id
                    val generatedBookUiState =
                        if (generatedBookId != null) {
                            // An empty chapter list here makes addNewChapter number the first new
                            // chapter 1.
                            GeneratedWordImportUiState(generatedBookId, chapters ?: emptyList())
                        } else {
                            GeneratedWordImportUiState()
                        }
                    // Only the import part of the state is replaced; the result list and header
                    // stay as they are.
                    _uiState.value = uiState.value.copy(generatedWordImportUiState = generatedBookUiState)
                }.onFailure {
                    // On failure the import state is left as it was and the error is only logged.
                    Logger.logError(it)
                }
        }

    /**
     * Adds a chapter to the generated book. It shows progress, rejects a name already used by a
     * loaded chapter, works out the next order number, and on success appends the new chapter
     * locally without reloading the book.
     */
    fun addNewChapter(chapterName: String): Job =
        viewModelScope.launch {
            val loadingUiState =
                uiState.value.generatedWordImportUiState.copy(addNewChapterActionState = AddChapterActionState.AddChapterProgressState)
            _uiState.value = uiState.value.copy(generatedWordImportUiState = loadingUiState)

            // The duplicate check compares exact names against the loaded chapters only.
            if (uiState.value.generatedWordImportUiState.chapters.any { it.name == chapterName }) {
                val duplicateUiState =
                    uiState.value.generatedWordImportUiState.copy(addNewChapterActionState = AddChapterActionState.AddChapterDuplicatedNameErrorState)
                _uiState.value = uiState.value.copy(generatedWordImportUiState = duplicateUiState)
                return@launch
            }

            // An empty list gives 0, so the first chapter gets 1; otherwise the last chapter's
            // order number is used, e.g. 2 becomes 3 for the new chapter.
            val lastChapterOrder: Int? =
                if (uiState.value.generatedWordImportUiState.chapters.isEmpty()) {
                    0
                } else {
                    uiState.value.generatedWordImportUiState.chapters.lastOrNull()?.orderNumber
                }
            // A null order number ends in the error state without calling the repository.
            if (lastChapterOrder == null) {
                val failedUiState =
                    uiState.value.generatedWordImportUiState.copy(addNewChapterActionState = AddChapterActionState.AddChapterErrorState)
                _uiState.value = uiState.value.copy(generatedWordImportUiState = failedUiState)
                return@launch
            }

            generatedBookUseCase
                .addGeneratedChapter(uiState.value.generatedWordImportUiState.bookId, chapterName)
                .onSuccess { newChapterId ->
                    val chapters = uiState.value.generatedWordImportUiState.chapters.toMutableList()
                    chapters.add(
                        GeneratedChapter(
                            newChapterId,
                            chapterName,
                            0,
                            lastChapterOrder + 1,
                            GeneratedChapter.ChapterProgress(false, false, emptyList()),
                        ),
                    )
                    val completedUiState =
                        uiState.value.generatedWordImportUiState.copy(
                            chapters = chapters,
                            addNewChapterActionState = AddChapterActionState.AddChapterSuccessState,
                        )
                    _uiState.value = uiState.value.copy(generatedWordImportUiState = completedUiState)
                }.onFailure {
                    Logger.logError(it)
                    val failedUiState =
                        uiState.value.generatedWordImportUiState.copy(addNewChapterActionState = AddChapterActionState.AddChapterErrorState)
                    _uiState.value = uiState.value.copy(generatedWordImportUiState = failedUiState)
                }
        }

    /**
     * Puts the add-chapter state back to idle so the same success or error state is not handled
     * twice.
     */
    fun resetGeneratedAddNewChapterUiState(): Job =
        viewModelScope.launch {
            val generatedBookUiState =
                uiState.value.generatedWordImportUiState.copy(addNewChapterActionState = AddChapterActionState.AddChapterIdleState)
            _uiState.value = uiState.value.copy(generatedWordImportUiState = generatedBookUiState)
        }

    /**
     * When some selected words are already in the chosen chapter, a confirmation dialog is shown
     * and nothing is imported yet; otherwise all selected words are imported at once.
     */
    fun handleImportGeneratedWords() {
        viewModelScope.launch {
            if (getDuplicatedWords().isNotEmpty()) {
                uiState.value.showDialogEvent.value = true
            } else {
                importGeneratedWords(getSelectedWords())
            }
        }
    }

    // written from FourChoicesResultActivity's calls
    /** Hides the loading indicator; with resetImport the failed or rejected import goes back to idle, so it can be tried again. */
    fun clearLoadingState(resetImport: Boolean) {
        // Without resetImport the import state is kept exactly as it was.
        val importUiState =
            if (resetImport) uiState.value.generatedWordImportUiState.copy(importActionState = ImportActionState.ImportIdleState)
            else uiState.value.generatedWordImportUiState
        _uiState.value = uiState.value.copy(isVisibleLoading = false, generatedWordImportUiState = importUiState)
    }

    /**
     * Hides loading and keeps the import state.
     */
    fun hideLoading() = clearLoadingState(false)

    /**
     * Only the review-visible flag changes; the word list and header stay.
     */
    fun setReviewFlag(isVisible: Boolean) {
        _uiState.value = uiState.value.copy(questionResultUiState = uiState.value.questionResultUiState.copy(isReviewVisible = isVisible))
    }

    /** Asks the activity to close (it collects closeEvent). */
    fun finishFromRetry() {
        uiState.value.closeEvent.value = true
    }

    /** Saves the session's answers (the four-choice mutation; a user-generated book's through its own), then the one-hour review's wrong words. */
    suspend fun saveDalvaZa() {
        val inputs = savedInputs ?: return
        if (isUserGenerated) fourChoicesLearnRepository.saveGeneratedWordFourChoiceDalvaZa(inputs)
        else fourChoicesLearnRepository.saveWordFourChoiceDalvaZa(inputs)
        saveOneHourReviewWrongWords()
    }

    private var savedInputs: SaveWordFourChoiceDalvaZaInputs? = null

    /** A result with wrong words is the stage where they are relearned. */
    fun isRelearnStage(): Boolean = uiState.value.questionResultUiState.isIncorrectWordListVisible

    /**
     * Closes the screen the same way a retry does.
     */
    fun setCompleted() = finishFromRetry()

    /**
     * Hides the review view by clearing the same flag setReviewFlag sets.
     */
    fun resetAnswerStatus() = setReviewFlag(false)

    /**
     * Clears the flag that handleImportGeneratedWords sets when duplicates are found.
     */
    fun hideDuplicatedWordsDialog() {
        uiState.value.showDialogEvent.value = false
    }

    /**
     * Returns the selected words whose ids already exist in the chosen chapter; if the chapter's
     * words cannot be read, the set of existing ids is empty, so nothing counts as a duplicate.
     */
    suspend fun getDuplicatedWords(): List<GeneratedWord> {
        // Returns no duplicates when selectedChapterIndex is outside the loaded chapter list, for
        // example when no chapters are loaded yet.
        val chapter = uiState.value.generatedWordImportUiState.chapters.getOrNull(uiState.value.generatedWordImportUiState.selectedChapterIndex) ?: return emptyList()
        val existingWordIds =
            generatedBookUseCase
                .getGeneratedWordsByChapterId(chapter.id)
                .getOrNull()
                ?.words
                ?.map { it.id }
                ?.toSet() ?: emptySet()
        // Duplicates are matched by word id, not by spelling.
        return getSelectedWords().filter { existingWordIds.contains(it.id) }
    }

    /**
     * Builds import entries from the checked list items; the part of speech is sent as the text of
     * its enum value.
     */
    fun getSelectedWords(): List<GeneratedWord> =
        uiState.value.questionResultUiState.wordListItems
            .filter { it.isCheckedOnMyWords }
            .map { GeneratedWord(it.id, it.englishText, it.japaneseText, it.partOfSpeech.toString()) }

    /**
     * Imports the given words into the chosen chapter. The word limit is checked first, then the
     * chapter is looked up, and the result sets the import state to success, error or limit
     * exceeded.
     */
    fun importGeneratedWords(words: List<GeneratedWord>): Job =
        viewModelScope.launch {
            // The limit check runs before the chapter lookup, so with no chosen chapter it counts
            // the chapter as having zero words.
            if (isQuestionLimitExceeded(words.size)) {
                setImportLimitExceeded()
                return@launch
            }
            val chapter =
                uiState.value.generatedWordImportUiState.chapters.getOrNull(uiState.value.generatedWordImportUiState.selectedChapterIndex) ?: run {
                    val errorUiState =
                        uiState.value.generatedWordImportUiState.copy(importActionState = ImportActionState.ImportErrorState)
                    _uiState.value = uiState.value.copy(generatedWordImportUiState = errorUiState)
                    return@launch
                }
            val input =
                AddWordsInput(
                    chapter.id,
                    words.map { AddWordsInput.Word(it.english, it.japanese, it.partOfSpeech) },
                )
            generatedBookUseCase
                .addGeneratedWords(input)
                .onSuccess {
                    val generatedBookUiState =
                        uiState.value.generatedWordImportUiState.copy(importActionState = ImportActionState.ImportSuccessState)
                    _uiState.value = uiState.value.copy(generatedWordImportUiState = generatedBookUiState)
                }.onFailure {
                    Logger.logError(it)
                    // A failed call with an empty list still counts as success, since no word was
                    // meant to be added.
                    val importActionState =
                        if (words.isEmpty()) ImportActionState.ImportSuccessState else ImportActionState.ImportErrorState
                    val generatedBookUiState =
                        uiState.value.generatedWordImportUiState.copy(importActionState = importActionState)
                    _uiState.value = uiState.value.copy(generatedWordImportUiState = generatedBookUiState)
                }
        }

    /**
     * A chapter may hold at most 200 words: with 190 words, adding 10 gives 200 and is allowed,
     * while adding 11 gives 201 and is rejected.
     */
    private fun isQuestionLimitExceeded(addingWordCount: Int): Boolean {
        val selectedChapterIndex = uiState.value.generatedWordImportUiState.selectedChapterIndex
        val chapter = uiState.value.generatedWordImportUiState.chapters.getOrNull(selectedChapterIndex)
        return (chapter?.totalCount ?: 0) + addingWordCount > 200
    }

    private fun setImportLimitExceeded() {
        val generatedBookUiState =
            uiState.value.generatedWordImportUiState.copy(importActionState = ImportActionState.WordLimitExceedErrorState)
        _uiState.value = uiState.value.copy(generatedWordImportUiState = generatedBookUiState)
    }

    /**
     * The index is stored as given; code that reads it uses getOrNull, so an out-of-range index
     * counts as no chapter.
     */
    fun selectChapter(index: Int) {
        val generatedBookUiState = uiState.value.generatedWordImportUiState.copy(selectedChapterIndex = index)
        _uiState.value = uiState.value.copy(generatedWordImportUiState = generatedBookUiState)
    }

    /**
     * Toggles the whole list: when all are selected every word is unchecked and the count becomes
     * 0, otherwise every word is checked and the count becomes the list size, e.g. 5.
     */
    fun selectAllWords() {
        val updatedWords =
            uiState.value.questionResultUiState.wordListItems.map {
                it.copy(isCheckedOnMyWords = !uiState.value.isAllWordsSelected)
            }
        val selectedCount = if (uiState.value.isAllWordsSelected) 0 else updatedWords.size
        _uiState.value =
            uiState.value.copy(
                questionResultUiState = _uiState.value.questionResultUiState.copy(wordListItems = updatedWords),
                isAllWordsSelected = !uiState.value.isAllWordsSelected,
                selectedWordCountOnMyWords = selectedCount,
            )
    }

    /**
     * An index outside the list changes nothing. The all-selected flag is recounted, so checking
     * the last unchecked word turns it on, and for an empty list 0 equals 0, so it reads as all
     * selected.
     */
    fun selectWordAt(index: Int) {
        val updatedWords =
            uiState.value.questionResultUiState.wordListItems.mapIndexed { wordIndex, word ->
                if (wordIndex == index) word.copy(isCheckedOnMyWords = !word.isCheckedOnMyWords) else word
            }
        val selectedCount = updatedWords.count { it.isCheckedOnMyWords }
        _uiState.value =
            uiState.value.copy(
                questionResultUiState = _uiState.value.questionResultUiState.copy(wordListItems = updatedWords),
                isAllWordsSelected = selectedCount == updatedWords.size,
                selectedWordCountOnMyWords = selectedCount,
            )
    }

    /**
     * When the sheet is already open it is first closed, so a new open is seen as a change of
     * state.
     */
    suspend fun showMyWordsBottomSheet() {
        if (uiState.value.isMyWordsBottomSheetVisible) {
            _uiState.value = _uiState.value.copy(isMyWordsBottomSheetVisible = false)
        }
        // Let the previous sheet close before it is opened again.
        delay(100L)
        _uiState.value = _uiState.value.copy(isMyWordsBottomSheetVisible = true)
    }

    fun hideMyWordsBottomSheet() {
        _uiState.value = _uiState.value.copy(isMyWordsBottomSheetVisible = false)
    }

    /**
     * Opens the sheet for one word; a null word id becomes an empty string and a null level
     * becomes OMAKASE, so the sheet always has values.
     */
    suspend fun showChangeProficiencyBottomSheet(
        wordId: String?,
        proficiencyType: RememberLevel?,
    ) {
        if (uiState.value.changeProficiencyUiState.isVisible) {
            _uiState.value = _uiState.value.copy(changeProficiencyUiState = ChangeProficiencyBottomSheetContentUiState())
        }
        // Let the previous sheet close before it is opened again.
        delay(100L)
        _uiState.value =
            _uiState.value.copy(
                changeProficiencyUiState = ChangeProficiencyBottomSheetContentUiState(true, wordId ?: String(), proficiencyType ?: RememberLevel.OMAKASE),
            )
    }

    fun hideChangeProficiencyBottomSheet() {
        _uiState.value = _uiState.value.copy(changeProficiencyUiState = ChangeProficiencyBottomSheetContentUiState())
    }

    fun toggleWordBookmark(
        wordId: String,
        wordName: String,
        isBookmarked: Boolean,
    ): Job =
        viewModelScope.launch {
            // Unlimited only when the user is not on the free plan and the state also says so;
            // this only affects which added dialog is chosen.
            val isMyWordsUnlimited = !isFree(subscriptionRepository.getBillingStore()) && uiState.value.isMyWordsUnlimited
            // The new bookmark state is written into a copy of the stored word list before the
            // call, but that copy is only saved after the repository call succeeds.
            val learnTestingWords =
                learnTestingRepository.getWords().map {
                    if (it.id == wordId) it.copy(isStocked = isBookmarked) else it
                }
            if (isBookmarked) {
                val shouldShowAddedDialog = userManager.shouldShowMyWordsAddedDialog(context)
                calriLioRepository
                    .addCalriLio(wordId)
                    .onSuccess { addedCalriLio ->
                        if (addedCalriLio.isLimitExceeded) {
                            _uiState.value =
                                _uiState.value.copy(
                                    dialogType = LearnNotice.BookmarkNotAllowedWithLimited(wordName),
                                )
                            return@launch
                        }
                        val dialogUiState =
                            createMyWordsAddedDialog(
                                addedCalriLio.quota,
                                addedCalriLio.remainingCount(),
                                wordName,
                                shouldShowAddedDialog,
                                isMyWordsUnlimited,
                            )
                        updateMyWordsState(wordId, true, dialogUiState)
                        // The added count and the tracking event follow the state update, so they
                        // only happen after a successful add.
                        userManager.incrementMyWordsAddedCount(context)
                        learnTestingRepository.replaceWords(chapterId, false, learnTestingWords)
                        trackWordBookmarkToggled(true)
                    }.onFailure {
                        // A failed add or removal is only logged; the list item keeps its old
                        // state.
                        Logger.logError(it)
                    }
            } else {
                calriLioRepository
                    .removeCalriLio(wordId)
                    .onSuccess {
                        updateMyWordsState(wordId, false)
                        learnTestingRepository.replaceWords(chapterId, false, learnTestingWords)
                        trackWordBookmarkToggled(false)
                    }.onFailure {
                        Logger.logError(it)
                    }
            }
            // Only in a bookmarked-only session does the footer depend on bookmarks; the stored
            // words and the list both count, so a bookmark kept in either one keeps next questions
            // enabled.
            if (proficiencyType == RememberLevel.BOOKMARKED) {
                val hasBookmarkedWords =
                    learnTestingWords.any { it.isStocked } ||
                        uiState.value.questionResultUiState.wordListItems.any { it.isBookmarked }
                updateHasBookmarkedWords(hasBookmarkedWords)
            }
        }

    /**
     * The limited message, which shows the remaining count, needs both a limited plan and a known
     * quota; with no quota or an unlimited plan the plain message is used, and NoShow is chosen
     * when the user has turned the dialog off.
     */
    private fun createMyWordsAddedDialog(
        limit: Int?,
        remainingCount: Int,
        wordName: String,
        shouldShowDialog: Boolean,
        isMyWordsUnlimited: Boolean,
    ): LearnNotice =
        if (!isMyWordsUnlimited && limit != null) {
            if (shouldShowDialog) {
                LearnNotice.BookmarkSuccessWithLimited(wordName, remainingCount)
            } else {
                LearnNotice.NoShow
            }
        } else {
            if (shouldShowDialog) {
                LearnNotice.BookmarkSuccess(wordName)
            } else {
                LearnNotice.NoShow
            }
        }

    /**
     * Sets the bookmark flag on the matching list item and sets the dialog in the same emit, so
     * both appear together; the default NoShow clears any dialog.
     */
    private suspend fun updateMyWordsState(
        wordId: String,
        isBookmarked: Boolean,
        dialogUiState: LearnNotice = LearnNotice.NoShow,
    ) {
        val updatedWords =
            uiState.value.questionResultUiState.wordListItems.map {
                if (it.id == wordId) it.copy(isBookmarked = isBookmarked) else it
            }
        _uiState.emit(
            _uiState.value.copy(
                dialogType = dialogUiState,
                questionResultUiState = uiState.value.questionResultUiState.copy(wordListItems = updatedWords),
            ),
        )
    }

    /**
     * Only the three four-choice footer types listed get the new value; other footers are kept,
     * and a null header stays null.
     */
    private fun updateHasBookmarkedWords(hasBookmarkedWords: Boolean) {
        _uiState.value =
            _uiState.value.copy(
                questionResultUiState =
                    _uiState.value.questionResultUiState.copy(
                        questionResultHeaderUiState =
                            _uiState.value.questionResultUiState.questionResultHeaderUiState?.let { header ->
                                val footerUiState =
                                    when (val footer = header.questionResultNextDestinationUiState) {
                                        is QuestionResultFooterUiState.FourChoicesNormal -> footer.copy(isNextQuestionsEnabled = hasBookmarkedWords)
                                        is QuestionResultFooterUiState.FourChoicesNormalFailedToLoadProficiencyReportData -> footer.copy(isNextQuestionsEnabled = hasBookmarkedWords)
                                        is QuestionResultFooterUiState.FourChoicesOnTotalReview -> footer.copy(isNextQuestionsEnabled = hasBookmarkedWords)
                                        else -> footer
                                    }
                                header.copy(questionResultNextDestinationUiState = footerUiState)
                            },
                    ),
            )
    }

    private fun trackWordBookmarkToggled(isBookmarked: Boolean) {
        ResultTracker.logWordBookmarkToggled(isBookmarked, studySessionId)
    }

    /**
     * Runs in its own coroutine on the view model scope, so the result processing does not wait
     * for the reminder to be scheduled.
     */
    private fun createNotificationData(
        bookId: String,
        wordName: String,
    ): Job =
        viewModelScope.launch {
            notificationManager.scheduleYesterdayWordReminder(bookId, wordName)
        }

    /**
     * Returns the English text of the first word whose proficiency is one of the four listed
     * values; words with a null or other value are skipped, and the result is an empty string when
     * none match.
     */
    private fun findFirstWeakWord(words: List<FourChoiceStudiedWords.StudiedWord>): String {
        val word =
            words.firstOrNull {
                when (it.proficiency?.proficiency) {
                    Proficiency.WEAK,
                    Proficiency.UNCERTAIN,
                    Proficiency.CERTAIN,
                    Proficiency.PERFECT,
                    -> true
                    else -> false
                }
            }
        return word?.english ?: ""
    }

    /**
     * Same selection as findFirstWeakWord for generated words, returning an empty string when no
     * word matches.
     */
    private fun findFirstWeakWordText(words: List<GeneratedStudiedWords.GeneratedWord>): String {
        val word =
            words.firstOrNull {
                when (it.proficiency?.proficiency) {
                    Proficiency.WEAK,
                    Proficiency.UNCERTAIN,
                    Proficiency.CERTAIN,
                    Proficiency.PERFECT,
                    -> true
                    else -> false
                }
            }
        return word?.english ?: ""
    }

    /**
     * Removes words now answered correctly from the one-hour review store; it does nothing unless
     * canShowInterstitial allows the one-hour review.
     */
    suspend fun updateTotalReviewWords() {
        if (!canShowInterstitial()) {
            return
        }
        val correctWordIds =
            uiState.value.questionResultUiState.wordListItems
                .filter { it.proficiencyType.isCorrect }
                .map { it.id }
        // Correctness here comes from the current level, which refreshProficiency may have changed
        // since the list was built.
        oneHourTotalReviewWordsRepository.deleteItems(correctWordIds)
    }

    /**
     * The prompt needs all three: the feature allowed, at least one wrong word by current level,
     * and the user setting that allows the prompt.
     */
    fun shouldShowOneHourTotalReview(): Boolean =
        canShowInterstitial() &&
            uiState.value.questionResultUiState.wordListItems.any { !it.proficiencyType.isCorrect } &&
            userManager.shouldShowOneHourTotalReviewPrompt(context)

    /**
     * The set time and the log entry are written at once; the wrong words, the UI flags and the
     * push then follow in order inside one coroutine.
     */
    fun setOneHourTotalReviewIntervalTimeAndWords() {
        userManager.saveOneHourTotalReviewSetAt(context)
        logIntervalSetting()
        viewModelScope.launch {
            saveOneHourReviewWrongWords()
            _uiState.value =
                _uiState.value.copy(
                    questionResultUiState =
                        _uiState.value.questionResultUiState.copy(
                            isOneHourTotalReviewSet = true,
                            isIntervalSelectorVisible = false,
                        ),
                )
            scheduleOneHourTotalReviewLocalPushIfNeeded()
        }
    }

    /**
     * Schedules the reminder push for the saved interval; an interval of zero or less schedules
     * nothing.
     */
    fun scheduleOneHourTotalReviewLocalPushIfNeeded(): Job =
        viewModelScope.launch(Dispatchers.IO) {
            if (!canShowInterstitial()) {
                return@launch
            }
            val intervalMinutes = userManager.getOneHourTotalReviewIntervalMinutes(context)
            if (intervalMinutes > 0) {
                // The minutes are turned into seconds with a Long, e.g. 60 minutes becomes 3600
                // seconds.
                ReminderRepository.scheduleOneHourReview(context, bookId, intervalMinutes * 60L, ZoneId.systemDefault())
            }
        }

    /**
     * Clears both the set flag and the interval picker.
     */
    fun closeOneHourTotalReview() {
        _uiState.value =
            _uiState.value.copy(
                questionResultUiState =
                    _uiState.value.questionResultUiState.copy(
                        isOneHourTotalReviewSet = false,
                        isIntervalSelectorVisible = false,
                    ),
            )
    }

    fun setOneHourTotalReviewSet(isSet: Boolean) {
        _uiState.value =
            _uiState.value.copy(
                questionResultUiState = _uiState.value.questionResultUiState.copy(isOneHourTotalReviewSet = isSet),
            )
    }

    fun showIntervalSelector() {
        _uiState.value =
            _uiState.value.copy(
                questionResultUiState = _uiState.value.questionResultUiState.copy(isIntervalSelectorVisible = true),
            )
    }

    /**
     * Marks the review as set and closes the picker without saving words or scheduling a push.
     */
    fun completeOneHourTotalReviewSetting() {
        logTimerTapped()
        _uiState.value =
            _uiState.value.copy(
                questionResultUiState =
                    _uiState.value.questionResultUiState.copy(
                        isOneHourTotalReviewSet = true,
                        isIntervalSelectorVisible = false,
                    ),
            )
    }

    /**
     * Replaces any open dialog with the subscription caution.
     */
    fun showPremiumPromotionDialog() {
        _uiState.value = _uiState.value.copy(dialogType = LearnNotice.SubscriptionOnlyCaution)
    }

    fun dismissDialog() {
        _uiState.value = _uiState.value.copy(dialogType = LearnNotice.NoShow)
    }

    /**
     * Saves a new level for one word; only on success is the list updated and, when the one-hour
     * review is allowed, the word added to or removed from its store by whether the level counts
     * as correct.
     */
    fun updateProficiency(
        wordId: String,
        proficiencyType: RememberLevel,
        isManualChange: Boolean,
    ): Job =
        viewModelScope.launch(Dispatchers.IO) {
            saveWordProficiencyUseCase(wordId, proficiencyType.toCardStatus(), isManualChange)
                .onSuccess {
                    refreshProficiency(wordId, proficiencyType)
                    if (canShowInterstitial()) {
                        if (!proficiencyType.isCorrect) {
                            saveOneHourReviewWrongWord(bookId, wordId)
                            // A wrong word is stored and the reminder is scheduled again, so the
                            // reminder follows the newest wrong word.
                            scheduleOneHourTotalReviewLocalPushIfNeeded()
                        } else {
                            removeOneHourReviewWrongWord(wordId)
                        }
                        userManager.setShouldRefreshTotalReview(context, true)
                    }
                }.onFailure {
                    // On failure the list keeps the old level and the error is also shown to the
                    // user.
                    Logger.logError(it)
                    ErrorNotifier.reportError(context, it)
                }
        }

    /**
     * Skips saving when the user has turned the one-hour review off.
     */
    private suspend fun saveOneHourReviewWrongWord(
        bookId: String,
        wordId: String,
    ) {
        if (!userManager.isOneHourTotalReviewEnabled(context)) {
            return
        }
        oneHourTotalReviewWordsRepository.saveItems(listOf(ReviewWordKey(bookId, wordId)))
    }

    private suspend fun removeOneHourReviewWrongWord(wordId: String): Result<Unit> =
        oneHourTotalReviewWordsRepository.deleteItems(listOf(wordId))

    /**
     * Sets the refresh flag for the total review and changes the level of the matching list item
     * only; the correctness flag set when the list was built stays as it was.
     */
    fun refreshProficiency(
        wordId: String,
        proficiencyType: RememberLevel,
    ): Job =
        viewModelScope.launch(Dispatchers.IO) {
            userManager.setShouldRefreshTotalReview(context, true)
            _uiState.emit(
                _uiState.value.copy(
                    questionResultUiState =
                        _uiState.value.questionResultUiState.copy(
                            wordListItems =
                                uiState.value.questionResultUiState.wordListItems.map {
                                    if (it.id == wordId) it.copy(proficiencyType = proficiencyType) else it
                                },
                        ),
                ),
            )
        }

    fun saveIsOneHourTotalReviewEnabled(isEnabled: Boolean): Job =
        viewModelScope.launch {
            userManager.setOneHourTotalReviewEnabled(context, isEnabled)
        }

    /**
     * Sends the word ids in the order the list is shown.
     */
    fun syncDisplayedWords() {
        val displayedWords = _uiState.value.questionResultUiState.orderedWordListItems
        fourChoicesLearnRepository.setWordIds(displayedWords.map { it.id })
    }

    fun logCompletion() {
        ResultTracker.logCompletion(studySessionId)
    }

    /**
     * Any interval other than the four listed is logged with the same label as 20 minutes.
     */
    fun logIntervalSetting() {
        val intervalLabel =
            when (userManager.getOneHourTotalReviewIntervalMinutes(context)) {
                20 -> "20min"
                60 -> "1hour"
                240 -> "4hour"
                480 -> "8hour"
                else -> "20min"
            }
        ResultTracker.logIntervalSetting(studySessionId, intervalLabel)
    }

    fun logTimerTapped() {
        ResultTracker.logTimerTapped(studySessionId)
    }

    fun saveIntervalMinutes(intervalMinutes: Int) {
        userManager.setOneHourTotalReviewIntervalMinutes(context, intervalMinutes)
    }

    fun isNetworkAvailable(): Boolean = ConnectivityHelper.isNetworkAvailable(context)

    /**
     * True only for a user-generated book when generated-book learning is not allowed.
     */
    fun isDisplayable(userGenerated: Boolean): Boolean = userGenerated && !fetchIsGeneratedBookLearnAvailableUseCase.isAllowed()

    fun shouldRequestReview(
        context: Context,
        correctCount: Int,
        totalCount: Int,
        isRetry: Boolean,
    ): Boolean = RatingPromptController().shouldShowRatingPrompt(context, totalCount, correctCount, isRetry)

    /**
     * Playback is started on the main dispatcher in its own coroutine.
     */
    fun playPronunciation(
        audioUrl: String,
        englishLabel: String,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            playPronunciationUseCase.playPronunciation(audioUrl, englishLabel)
        }
    }

    /**
     * True only when ads are not removed and isFree holds for the billing store.
     */
    private fun canShowAds(): Boolean =
        !userManager.isAdRemoved(context) && !!isFree(subscriptionRepository.getBillingStore())

    /**
     * Gates every one-hour review feature in this class: the flag must be on, ads must be shown,
     * and the book must not be user-generated.
     */
    private fun canShowInterstitial(): Boolean =
        featureFlagsRepository.isEnabled(context, FeatureFlag.Item.ONE_HOUR_REVIEW) && canShowAds() && !isUserGenerated
}
