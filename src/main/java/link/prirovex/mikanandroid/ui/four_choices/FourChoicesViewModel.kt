/*
 * Runs a timed four-choice word quiz. A load function fills questionWords and publishes a
 * TestModel on currentTest. startStudy then sets up the current question's shuffled choices and
 * starts a polling countdown. checkAnswer is called with a tapped slot, or with -1 by the timer.
 * It stops the timer, updates that question's answer record and the UI state, and logs the answer.
 * It then either shows the word-explanation panel or calls moveToNextQuestion after a wait.
 * moveToNextQuestion repeats the cycle, or at the end logs the session and emits every record on
 * answerEvents. questionIndex, correctIndex, answerRecords and timerStartMillis are shared by
 * these steps, so a question must be set up before it is answered. Pause and resume shift
 * timerStartMillis so paused time does not count against the limit.
 */
package link.prirovex.mikanandroid.ui.four_choices

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.EventLogger
import analytics.WordMetadataEvents
import app.analytics.adjust.AdjustManager
import app.ixsanex.log.ExplanationDisplayMode
import app.featureflags.FeatureFlagsRepository
import app.analytics.ViewReadyLogSender
import app.model.FeatureFlag
import app.model.RememberLevel
import app.model.StudyFormat
import app.model.StudyMode
import app.playback.PronunciationPlaybackUseCase
import app.playback.SoundEffectPlaybackUseCase
import app.rating.toStringRes
import app.study.input.FetchLearnTestingWordsUseCase
import app.study2.EvaluationType
import app.study2.FourChoiceLearnWords.LearnWord
import app.study2.SaveWordFourChoiceDalvaZaInputs
import app.study2.SaveWordFourChoiceDalvaZaInputs.DalvaZaInput
import app.util.Logger
import app.util.PreferenceSettingsStore
import app.util.SettingsStore
import app.util.UlidValidator
import app.util2.confidenceOptions
import learn.result.LearnNotice
import billing.SubscriptionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import app.study.input.WordStudyType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.DrawableIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isFree
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import learning.button.LearningButtonUiState
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.UUID
import kotlin.math.max
import repository.WordMetadataRepository
import repository.StudyRemoteSource
import repository.four_choices.FourChoicesLearnRepository
import repository.word_stock.CalriLioRepository
import calrilio.remainingQuota

/**
 * Book, chapter and mode arguments come from savedStateHandle and are read lazily on first use.
 * Preferences and subscription state are read through userManager and context.
 */
class FourChoicesViewModel(
    private val logRepository: ViewReadyLogSender,
    private val adjustManager: AdjustManager,
    private val subscriptionRepository: SubscriptionManager,
    private val calriLioRepository: CalriLioRepository,
    private val wordMetadataRepository: WordMetadataRepository,
    private val fourChoicesLearnRepository: FourChoicesLearnRepository,
    private val fetchLearnTestingWordsUseCase: FetchLearnTestingWordsUseCase,
    private val playPronunciationUseCase: PronunciationPlaybackUseCase,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val userManager: AppPreferences,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val oneHourTotalReviewWordsRepository: StudyRemoteSource,
    private val context: Context,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Epoch millis at which pauseSession stopped the timer, or null while the timer runs.
     * resumeSession adds the gap to timerStartMillis and then clears this field.
     */
    private var pausedAt: Long? = null
    /**
     * Read once at construction, defaulting to "EnglishToJapanese". The code compares it with
     * "EnglishToJapanese", "JapaneseToEnglish" and "Listening". Any other value uses Japanese
     * choices and an empty question text.
     */
    var studyMode: String = (SettingsStore.getStudyMode(context) ?: "EnglishToJapanese")
    /**
     * Replaced as a whole by a load function only when its fetch succeeds. questionIndex points
     * into this list.
     */
    var questionWords: List<LearnWord> = ArrayList()
    /**
     * Whole seconds summed by accumulateSeconds, null until the first call. The total is sent in
     * the finish log.
     */
    private var accumulatedSeconds: Int? = null
    /**
     * Zero-based slot, 0 to 3, of the correct choice in the current shuffled list. setParameter
     * writes it and checkAnswer compares the tapped slot against it.
     */
    private var correctIndex: Int = 0
    /**
     * Position of the current word. setParameter appends one record per question it builds, so
     * this index also selects the matching entry in answerRecords.
     */
    private var questionIndex: Int = 0
    /**
     * Holds the single countdown coroutine. setUpTimer cancels the old job before launching a new
     * one, so two countdowns never run at once.
     */
    private var timerJob: Job? = null
    /**
     * Null until a bookmark add or remove succeeds in toggleWordBookmark, then true or false to
     * match.
     */
    private var wasBookmarked: Boolean? = null
    /**
     * Epoch millis from which the current question's time is measured. markTimerStart resets it,
     * and resumeSession moves it forward by the paused span.
     */
    private var timerStartMillis: Long = 0L
    /**
     * Running total of time the suspend dialog was open, summed by accumulatePausedMillis.
     * accumulateSeconds uses it as its subtrahend and then clears it.
     */
    private var accumulatedMillis: Long? = null
    /**
     * Stays 0 until markStudyStartTime runs. getDurationMs and the start time emitted at the end
     * both rely on that call being made first.
     */
    private var studyStartMillis: Long = 0L
    /**
     * Has no replay or buffer, so the end-of-session emission reaches only collectors that are
     * active at that moment.
     */
    private val mutableAnswerEvents = MutableSharedFlow<SaveWordFourChoiceDalvaZaInputs>()
    val answerEvents: SharedFlow<SaveWordFourChoiceDalvaZaInputs> = mutableAnswerEvents.asSharedFlow()
    private val mutableSignals = MutableSharedFlow<Unit>()
    val signals: SharedFlow<Unit> = mutableSignals.asSharedFlow()
    private val userSettings: StudyFormat by lazy { userManager.getStudyFormat(context) }
    private val sessionStartedAt: ZonedDateTime = LocalDateTime.now().atZone(ZoneId.systemDefault())
    /**
     * A random id per ViewModel instance. It is attached to every analytics event so the events of
     * one session can be grouped.
     */
    private val sessionId: String = UUID.randomUUID().toString()
    /**
     * Counts every checkAnswer call, timeouts included, and is sent as the answered count.
     */
    private var answerCount: Int = 0
    /**
     * Captured once at construction. Later subscription changes are only picked up where
     * setParameter calls getSubscriptionStatus again.
     */
    private val subscriptionState = userManager.getSubscriptionStatus(context)
    /**
     * Per-question limit in milliseconds. The timer declares a timeout 200 ms after the limit
     * passes.
     */
    private val timeLimit: Int = PreferenceSettingsStore.getTimeoutMillis(context)
    /**
     * Wall-clock time at which the current question was presented. logAnswer sends it together
     * with the answer time.
     */
    private var questionStartTime: Long = 0L
    /**
     * Streak stored in preferences, so it carries over between sessions. checkAnswer increments it
     * or resets it to 0, then writes it back.
     */
    private var consecutiveCorrect: Int = userManager.getContinuousCorrectCount(context)
    /**
     * Each record is appended by setParameter with the word id and choices only. checkAnswer
     * replaces it with a copy that adds the timing and result. The full list is emitted when the
     * session ends.
     */
    var answerRecords: List<DalvaZaInput> = ArrayList()
        private set
    /**
     * Epoch millis at which the suspend dialog opened, or null while it is closed.
     */
    private var pausedState: Long? = null

    /**
     * The red-sheet setting read once, for isSilentModeEnabled. setParameter reads the setting
     * fresh for each question instead.
     */
    private val isSilentMode: Boolean by lazy { SettingsStore.isRedSheetEnabled(context) }
    /**
     * Stays null until a load finishes. resumeSession does nothing while it is null.
     */
    private val mutableCurrentTest = MutableLiveData<TestModel?>()
    val currentTest: LiveData<TestModel?> = mutableCurrentTest

    /**
     * A missing or unrecognised proficiency string falls back to UNLEARN.
     */
    private val proficiencyType: RememberLevel by lazy {
        val proficiency = savedStateHandle.get<String>("key_proficiency_type")
        RememberLevel.fromProficiency(proficiency.orEmpty()) ?: RememberLevel.UNLEARN
    }

    /**
     * A missing string argument becomes empty, and the same applies to the name and chapter values
     * below.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>(KEY_BOOK_ID).orEmpty() }

    private val bookName: String by lazy { savedStateHandle.get<String>(KEY_BOOK_NAME).orEmpty() }

    private val chapterId: String by lazy { savedStateHandle.get<String>(KEY_CHAPTER_ID).orEmpty() }

    private val chapterName: String by lazy {
        savedStateHandle.get<String>(KEY_CHAPTER_NAME).orEmpty()
    }

    /**
     * Missing boolean arguments default to false, here and in the next two values.
     */
    private val isUserGenerated: Boolean by lazy {
        savedStateHandle.get<Boolean>(KEY_IS_USER_GENERATED) ?: false
    }

    private val isForSchoolBook: Boolean by lazy {
        savedStateHandle.get<Boolean>(KEY_IS_FOR_SCHOOL_BOOK) ?: false
    }

    private val isTotalReview: Boolean by lazy {
        savedStateHandle.get<Boolean>(KEY_IS_TOTAL_REVIEW) ?: false
    }

    /**
     * Null when the argument is absent, and returned as is by getLastStudyDate.
     */
    private val previousSessionId: String? by lazy {
        savedStateHandle.get<String>(KEY_PREVIOUS_STUDY_SESSION_ID)
    }

    private val answerMode: StudyMode = StudyMode.CHOICE
    private val datePattern = "yyyy-MM-dd"
    /**
     * Formats a year-month-day string, used to request the previous day's studied words.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * The streak text shows only when the stored streak is nonzero. For example, a stored 3 is
     * formatted into the message and the text is made visible.
     */
    private val mutableUiState = MutableStateFlow(
        FourChoicesUiState(
            isVisibleContinuousCorrectText = consecutiveCorrect != 0,
            continuousCorrectText = if (consecutiveCorrect != 0) {
                String.format("%d\u554f\u9023\u7d9a\u6b63\u89e3\u4e2d", consecutiveCorrect)
            } else {
                ""
            },
            isWordMetadataGuideMode = userManager.isWordMetadataGuideMode(context),
            isShowWordMetadataDialog = userManager.shouldShowWordMetadataDialog(context)
        )
    )
    val uiState: StateFlow<FourChoicesUiState> = mutableUiState

    /**
     * progress holds the fraction of time left. The timer moves it from 1 toward 0, and it goes
     * slightly negative during the 200 ms grace period.
     */
    private val mutableProgress = MutableStateFlow(FourChoicesProgressUiState())
    val progress: StateFlow<FourChoicesProgressUiState> = mutableProgress

    /**
     * Computed once: true only when the auto-play flag is on, the user is not registered for
     * school, and the subscription is not pro-except-books. checkAnswer uses it to decide whether
     * the explanation panel may open automatically.
     */
    private val autoPlayEnabled: Boolean = featureFlagsRepository.isEnabled(
        context,
        FeatureFlag.Item.AUTO_PLAY
    ) && needsSubscription()

    // Set when the next question has to be prepared on resume
    private var pendingSetup: Boolean = false

    /**
     * While true, resumeSession skips replaying the pronunciation.
     */
    private var isPaused: Boolean = false

    /**
     * A silent or vibrate ringer counts as audible only when the manner-mode preference allows it.
     * Every other ringer mode counts as audible.
     */
    private fun isRingerAudible(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT,
            AudioManager.RINGER_MODE_VIBRATE -> {
                PreferenceSettingsStore.isMannerModeAvailable(context)
            }
            else -> true
        }
    }

    /**
     * All three checks must pass, in this order: pronunciation volume preference above 0, ringer
     * audible, and media stream volume above 0. The result is reported in the finish log.
     */
    fun isSoundAvailable(context: Context): Boolean {
        val isEnabled = PreferenceSettingsStore.getPronunciationVolume(context) > 0f
        if (!isEnabled) return false
        if (!isRingerAudible(context)) return false
        return (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getStreamVolume(AudioManager.STREAM_MUSIC) > 0
    }

    /**
     * True for users who are not school-registered and not pro-except-books, using the
     * subscription state captured at construction.
     */
    private fun needsSubscription(): Boolean {
        return !userManager.hasRegisteredForSchool(context) &&
            !subscriptionState.isProExceptBooks()
    }

    /**
     * Keeps the first timestamp if called again while already paused, so reopening the dialog does
     * not move the start.
     */
    fun markStudyStartOrPause() {
        if (pausedState != null) return
        pausedState = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    /**
     * Adds now minus pausedState to accumulatedMillis, clamped at 0 in case the clock goes
     * backwards. For example, open at 10_000 and close at 13_500 adds 3_500. Clearing pausedState
     * lets the next open record a fresh start.
     */
    private fun accumulatePausedMillis() {
        val now = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val start = pausedState ?: 0L
        val delta = (now - start).coerceAtLeast(0L)
        accumulatedMillis = accumulatedMillis?.let { it + delta } ?: delta
        pausedState = null
    }

    private fun markTimerStart() {
        timerStartMillis = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    /**
     * Subtracts accumulatedMillis (0 when null) from the given value, clamps at 0 and floors to
     * whole seconds. For example, 65_400 with 5_000 accumulated adds 60 seconds. It then clears
     * accumulatedMillis.
     */
    fun accumulateSeconds(currentMillis: Int) {
        val start = accumulatedMillis ?: 0L
        val deltaSeconds = ((currentMillis - start).coerceAtLeast(0L) / 1000L).toInt()
        accumulatedSeconds = accumulatedSeconds?.let { it + deltaSeconds } ?: deltaSeconds
        accumulatedMillis = null
    }

    /**
     * Time since timerStartMillis, which already excludes any pause that resumeSession has shifted
     * out.
     */
    private fun elapsedMillis(): Long {
        val now = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        return now - timerStartMillis
    }

    /**
     * Every mode except "JapaneseToEnglish", Listening included, counts as English-first.
     */
    fun isEnglishFirstMode() = studyMode != "JapaneseToEnglish"

    /**
     * Returns null once questionIndex has moved past the last word, which makes most per-question
     * methods return early.
     */
    fun findCurrentWord(): LearnWord? = questionWords.getOrNull(questionIndex)

    private fun findCurrentAnswerRecord(): DalvaZaInput? = answerRecords.getOrNull(questionIndex)

    /**
     * Invalid ids normalize to empty strings, and the lookup is keyed by the word's English text.
     * A failed lookup leaves the UI state unchanged.
     */
    private suspend fun loadCurrentWordMetadata() {
        val currentWord = findCurrentWord() ?: return
        val normalizedBookId = UlidValidator.normalizeId(bookId).orEmpty()
        val normalizedChapterId = UlidValidator.normalizeId(chapterId).orEmpty()
        val metadata = wordMetadataRepository.getWordMetadata(
            normalizedBookId,
            normalizedChapterId,
            currentWord.english
        )
        metadata.getOrNull()?.let { metadata ->
            mutableUiState.emit(mutableUiState.value.copy(wordMetadata = metadata))
        }
    }

    /**
     * Returns true only when the id normalizes and equals one of the repository's book ids
     * normalized the same way. An invalid id or a failed fetch gives false.
     */
    private suspend fun isTargetBookByBookULID(bookId: String): Boolean {
        val parsedId = UlidValidator.normalizeId(bookId) ?: return false
        val bookIds = wordMetadataRepository.getAllBookIds().getOrNull() ?: return false
        return bookIds.asSequence()
            .mapNotNull { UlidValidator.normalizeId(it.orEmpty()) }
            .any { it == parsedId }
    }

    /**
     * Because this is false, the fifth flag of every button that setParameter builds is false.
     */
    private fun isSkipAllowed(): Boolean = false

    // Adds the correct answer to the choices when it is not already among them
    private fun appendAnswerIfMissing(choices: List<String>, answer: String): List<String> =
        if (!choices.contains(answer)) choices + answer else choices

    /**
     * Builds the current question. It restarts the timer base, draws four shuffled choices,
     * records them as a new answer record, pushes the UI state and may play the pronunciation.
     */
    private fun setParameter() {
        val word = findCurrentWord() ?: return
        markTimerStart()
        val isSilentMode = SettingsStore.isRedSheetEnabled(context)
        val list = ArrayList<String>()
        // The candidate list must have at least four entries, since slots 0 to 3 are read from it
        // below.
        val right = when (studyMode) {
            "EnglishToJapanese" -> appendAnswerIfMissing(word.japaneseChoices, word.japanese)
            "JapaneseToEnglish" -> appendAnswerIfMissing(word.englishChoices, word.english)
            else -> appendAnswerIfMissing(word.japaneseChoices, word.japanese)
        }
        // Shuffling 1..4 gives a random order of the first four candidates. For example, an order
        // of [3,1,4,2] with the answer at candidate 0 gives slots candidate 2, 0, 3, 1, and
        // correctIndex becomes 1.
        listOf(1, 2, 3, 4).shuffled().forEachIndexed { index, i ->
            list.add(right[i - 1])
            // The match is against both the Japanese and the English answer, whatever the study
            // mode.
            if (right[i - 1] == word.japanese || right[i - 1] == word.english) {
                correctIndex = index
            }
        }
        val record = DalvaZaInput(
            wordId = word.id,
            choices = list
        )
        // Appended as a new list, so the record's position matches questionIndex when each
        // question is built once.
        answerRecords = answerRecords + record

        // The UI update runs in a coroutine, so the new state is emitted after this function has
        // returned.
        viewModelScope.launch {
            val isPrirovexTrial = userManager.isPrirovexTrial(context)
            val isVisibleAnswer = subscriptionState.isProExceptBooks() &&
                !isForSchoolUser()
            val previous = mutableUiState.value
            // Progress is one-based. For example, index 2 of 10 words shows "3 / 10".
            val progressText = String.format("%d / %d", questionIndex + 1, questionWords.size)
            val updated = previous.copy(
                isVisibleLoading = false,
                progressText = progressText,
                isVisibleQuestionText = studyMode != "Listening",
                questionText = when (studyMode) {
                    "EnglishToJapanese" -> word.english
                    "JapaneseToEnglish" -> word.japanese
                    "Listening" -> word.english
                    else -> ""
                },
                isVisibleRedSheet = isSilentMode,
                resultImageResId = null,
                valuationImageResId = null,
                learningButtonsUiData = listOf(
                    LearningButtonUiState(1, if (isSilentMode) "" else record.choices.getOrNull(0).orEmpty(), false, false, isSkipAllowed() && correctIndex == 0),
                    LearningButtonUiState(2, if (isSilentMode) "" else record.choices.getOrNull(1).orEmpty(), false, false, isSkipAllowed() && correctIndex == 1),
                    LearningButtonUiState(3, if (isSilentMode) "" else record.choices.getOrNull(2).orEmpty(), false, false, isSkipAllowed() && correctIndex == 2),
                    LearningButtonUiState(4, if (isSilentMode) "" else record.choices.getOrNull(3).orEmpty(), false, false, isSkipAllowed() && correctIndex == 3)
                ),
                buttonEnabled = true,
                isVisibleLiteBadge = userManager.getSubscriptionStatus(context).isFree() ||
                    isPrirovexTrial,
                isVisiblePremiumBadge = isVisibleAnswer ||
                    subscriptionState.isFree() ||
                    subscriptionState.isPro() ||
                    isPrirovexTrial,
                isUserGenerated = shouldCountAnswers(),
                isBookmarked = word.isStocked
            )
            mutableUiState.emit(updated)
        }

        // Pronunciation plays now for English prompts and for Listening. In Japanese-to-English
        // mode it plays after the answer, in checkAnswer.
        questionStartTime = System.currentTimeMillis()
        if (studyMode != "JapaneseToEnglish") {
            playCurrentPronunciation()
        }
    }

    /**
     * Polls every 10 ms. For example, with a limit of 5_000 and 1_250 ms elapsed, progress becomes
     * 0.75. Once 5_200 ms have elapsed, it calls checkAnswer with -1, which never equals
     * correctIndex, so the question counts as incorrect.
     */
    private fun setUpTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // This first check catches a question whose time already ran out, for example after a
            // resume.
            if (elapsedMillis() >= timeLimit + 200) {
                checkAnswer(-1, null)
                return@launch
            }
            delay(10)
            while (true) {
                mutableProgress.update {
                    it.copy(progress = (timeLimit - elapsedMillis()).toFloat() / timeLimit)
                }
                // checkAnswer cancels this same job through pauseSession. The break then leaves
                // the loop before any further suspension.
                if (elapsedMillis() >= timeLimit + 200) {
                    checkAnswer(-1, null)
                    break
                }
                delay(10)
            }
        }
    }

    /**
     * Loads the metadata first, then waits the given time before showing the panel. Moving on is
     * left to hideWordMetadata.
     */
    private fun showWordMetadata(time: Long) {
        viewModelScope.launch {
            loadCurrentWordMetadata()
            delay(time)
            mutableUiState.emit(mutableUiState.value.copy(wordMetadataIsVisible = true))
        }
    }

    fun stopTTS() {
        // Playback calls are made on the main dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            playPronunciationUseCase.stop()
        }
    }

    private fun soundEffect(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * The window starts at now minus (interval minutes × 60_000 + four hours). For example, an
     * interval of 60 minutes looks back five hours. A failed fetch gives null, and duplicate ids
     * are dropped with their first order kept.
     */
    private suspend fun loadTotalReviewWordIds(): List<String>? {
        val learnWordCount = userManager.getLearnWordCountForTotalReview(context)
        val intervalMillis = userManager.getOneHourTotalReviewIntervalMinutes(context) * 60 * 1000L
        val startDate = Date(System.currentTimeMillis() - (intervalMillis + FOUR_HOURS_IN_MILLIS))
        return oneHourTotalReviewWordsRepository
            .fetchItems(bookId, startDate, learnWordCount)
            .getOrNull()
            ?.map { it.wordId }
            ?.distinct()
    }

    /**
     * Like the other word-metadata events below, this sends normalized book, chapter and word ids,
     * each empty when invalid, plus the session id. The word id is empty when there is no current
     * word.
     */
    fun logTriggerEvent(trigger: String) {
        val currentWord = findCurrentWord()
        val wordId = currentWord?.id ?: ""
        WordMetadataEvents.nextContent(
            trigger,
            UlidValidator.normalizeId(bookId).orEmpty(),
            UlidValidator.normalizeId(chapterId).orEmpty(),
            UlidValidator.normalizeId(wordId).orEmpty(),
            sessionId
        )
    }

    fun logStatusEvent() {
        val currentWord = findCurrentWord()
        val wordId = currentWord?.id ?: ""
        WordMetadataEvents.previousContent(
            UlidValidator.normalizeId(bookId).orEmpty(),
            UlidValidator.normalizeId(chapterId).orEmpty(),
            UlidValidator.normalizeId(wordId).orEmpty(),
            sessionId
        )
    }

    /**
     * currentIndex is passed through from the caller unchanged. This method does not read
     * questionIndex.
     */
    fun logIndexedEvent(currentIndex: Int) {
        val currentWord = findCurrentWord()
        val wordId = currentWord?.id ?: ""
        WordMetadataEvents.nextWord(
            UlidValidator.normalizeId(bookId).orEmpty(),
            UlidValidator.normalizeId(chapterId).orEmpty(),
            UlidValidator.normalizeId(wordId).orEmpty(),
            sessionId,
            currentIndex
        )
    }

    fun logAnswerEvent() {
        val currentWord = findCurrentWord()
        val wordId = currentWord?.id ?: ""
        WordMetadataEvents.impressionWordMetadataCard(
            UlidValidator.normalizeId(bookId).orEmpty(),
            UlidValidator.normalizeId(chapterId).orEmpty(),
            UlidValidator.normalizeId(wordId).orEmpty(),
            sessionId
        )
    }

    /**
     * Reads the stored auto-show key on each call, so preference changes take effect immediately.
     */
    fun getReviewMode(): ExplanationDisplayMode =
        ExplanationDisplayMode.fromKey(userManager.getAutoWordMetadataShow(context))

    /**
     * Closing the panel restarts the timer base before moving on with no delay.
     */
    fun hideWordMetadata() {
        viewModelScope.launch {
            mutableUiState.emit(mutableUiState.value.copy(wordMetadataIsVisible = false))
            markTimerStart()
            // The explanation follows an answered question, so closing it moves on to the next
            // question.
            goToNextQuestion(0L)
        }
    }

    /**
     * The stored preference is turned off before the UI flag, so the dialog stays hidden even if
     * the state emission is lost.
     */
    fun dismissWordMetadataDialog() {
        userManager.disableWordMetadataDialog(context)
        viewModelScope.launch {
            mutableUiState.emit(mutableUiState.value.copy(isShowWordMetadataDialog = false))
        }
    }

    fun finishWordMetadataGuide() {
        userManager.disableWordMetadataGuideMode(context)
        viewModelScope.launch {
            mutableUiState.emit(mutableUiState.value.copy(isWordMetadataGuideMode = false))
        }
    }

    fun openSubscribeDialog() {
        viewModelScope.launch {
            mutableUiState.emit(mutableUiState.value.copy(isShowSubscribeDialog = true))
        }
    }

    fun closeSubscribeDialog() {
        viewModelScope.launch {
            mutableUiState.emit(mutableUiState.value.copy(isShowSubscribeDialog = false))
        }
    }

    /**
     * Resetting dialogType to NoShow hides whichever bookmark notice is currently displayed.
     */
    fun closeDialog(): Job = viewModelScope.launch {
        mutableUiState.emit(mutableUiState.value.copy(dialogType = LearnNotice.NoShow))
    }

    fun updateIsShowLearnSetting(isShow: Boolean) {
        viewModelScope.launch {
            mutableUiState.emit(mutableUiState.value.copy(isShowLearnSetting = isShow))
        }
    }

    /**
     * Opening the dialog records when the pause began, and closing it adds the pause length to
     * accumulatedMillis. This method does not stop or resume the question timer.
     */
    fun updateIsShowTopSuspendDialog(isShow: Boolean) {
        if (isShow) {
            markStudyStartOrPause()
        } else {
            accumulatePausedMillis()
        }
        viewModelScope.launch {
            mutableUiState.emit(mutableUiState.value.copy(isShowTopSuspendDialog = isShow))
        }
    }

    /**
     * Rebuilds all four buttons from the current record with the correct and selected flags
     * cleared, so it fits the unanswered state of a question.
     */
    fun updateRedSheetVisible(isVisible: Boolean) {
        viewModelScope.launch {
            val record = findCurrentAnswerRecord()
            val previous = mutableUiState.value
            mutableUiState.emit(
                previous.copy(
                    isVisibleRedSheet = isVisible,
                    learningButtonsUiData = listOf(
                        LearningButtonUiState(1, if (isVisible) "" else record?.choices?.getOrNull(0).orEmpty(), false, false),
                        LearningButtonUiState(2, if (isVisible) "" else record?.choices?.getOrNull(1).orEmpty(), false, false),
                        LearningButtonUiState(3, if (isVisible) "" else record?.choices?.getOrNull(2).orEmpty(), false, false),
                        LearningButtonUiState(4, if (isVisible) "" else record?.choices?.getOrNull(3).orEmpty(), false, false)
                    )
                )
            )
        }
    }

    fun trackStudyStarted(): Job = viewModelScope.launch {
        adjustManager.trackStudyStarted()
    }

    fun trackStudyFinished(): Job = viewModelScope.launch {
        adjustManager.trackStudyFinished()
    }

    /**
     * isStock true adds the word to the bookmark store, and false removes it. The question text is
     * captured at the start for the dialog message.
     */
    fun toggleWordBookmark(wordId: String, isStock: Boolean): Job {
        return viewModelScope.launch {
            val questionText = mutableUiState.value.questionText
            if (isStock) {
                // Read before the add, so the first successful add still shows its dialog even
                // though the preference is turned off afterwards.
                val shouldShowDialog = userManager.shouldShowBookmarkDialog(context)
                calriLioRepository.addCalriLio(wordId).onSuccess { stockResult ->
                    if (stockResult.isLimitExceeded) {
                        mutableUiState.emit(
                            mutableUiState.value.copy(
                                dialogType = LearnNotice.BookmarkNotAllowedWithLimited(questionText)
                            )
                        )
                        return@launch
                    }
                    // A non-null quota selects the limited success notice, which shows the
                    // remaining quota.
                    val dialogType = if (stockResult.quota != null) {
                        if (shouldShowDialog) {
                            LearnNotice.BookmarkSuccessWithLimited(questionText, stockResult.remainingQuota)
                        } else LearnNotice.NoShow
                    } else {
                        if (shouldShowDialog) LearnNotice.BookmarkSuccess(questionText) else LearnNotice.NoShow
                    }
                    mutableUiState.emit(
                        mutableUiState.value.copy(
                            dialogType = dialogType,
                            isBookmarked = true
                        )
                    )
                    wasBookmarked = true
                    // After the first successful add, the bookmark dialog preference is turned
                    // off, so later adds show LearnNotice.NoShow.
                    userManager.disableBookmarkDialog(context)
                    // Flags the book detail for refresh after any successful add or remove.
                    userManager.setShouldUpdateBookDetail(context, true)
                    logSessionState(true)
                }.onFailure { Logger.d(it) }
            } else {
                calriLioRepository.removeCalriLio(wordId).onSuccess {
                    mutableUiState.emit(mutableUiState.value.copy(isBookmarked = false))
                    wasBookmarked = false
                    userManager.setShouldUpdateBookDetail(context, true)
                    logSessionState(false)
                }.onFailure { Logger.d(it) }
            }
        }
    }

    private fun logSessionState(isBookmarked: Boolean) {
        EventLogger.logBookmarkQuestion(isBookmarked, sessionId)
    }

    /**
     * The event is sent only when the word id normalizes; otherwise nothing is logged. The book
     * name comes from currentTest, or is empty if none is set.
     */
    private fun logAnswer(
        wordId: String,
        question: String,
        result: String,
        selectedChoice: String?,
        answeredCount: Int,
        isUserGenerated: Boolean,
        choices: List<String>,
        questionCount: Int
    ) {
        val testBookName = currentTest.value?.bookName ?: ""
        val normalizedWordId = UlidValidator.normalizeId(wordId)
        if (normalizedWordId != null) {
            EventLogger.logAnsweredChoices(
                context,
                testBookName,
                normalizedWordId,
                question,
                result,
                questionStartTime,
                System.currentTimeMillis(),
                answeredCount,
                selectedChoice,
                sessionId,
                isUserGenerated,
                choices,
                questionCount
            )
        }
    }

    /**
     * selected is a zero-based slot. The timer passes -1, and null marks a skip. For example,
     * selected 2 with correctIndex 2 counts as correct and adds one to the streak.
     */
    fun checkAnswer(selected: Int?, selectedChoice: String?) {
        // Stops the countdown first, so no timeout can fire after an answer has been given.
        pauseSession()
        // Incremented before the null-word check, so a call with no current word still increases
        // the count.
        answerCount++
        val test = findCurrentWord() ?: return
        val currentStudyMode = studyMode
        val isCorrect = selected != null && selected == correctIndex

        consecutiveCorrect = if (isCorrect) consecutiveCorrect + 1 else 0
        val evaluationType = EvaluationType.fromCorrectnessAndTime(isCorrect, elapsedMillis())
        userManager.setContinuousCorrectCount(context, consecutiveCorrect)
        // Clamped to the range from 10 to timeLimit. For example, with a limit of 5_000, an
        // elapsed 5_180 becomes 5_000 and an elapsed 3 becomes 10.
        val displayedTimeMs = minOf(max(elapsedMillis().toInt(), 10).toLong(), timeLimit.toLong())

        val updatedRecord = findCurrentAnswerRecord()?.copy(
            displayedTimeMs = displayedTimeMs,
            selectedChoiceIndex = selected,
            isCorrect = selected != null && selected == correctIndex,
            isSkip = selected == null,
            evaluationType = evaluationType
        ) ?: return
        // Finds the first record with the same word id and replaces it.
        val recordIndex = answerRecords.indexOfFirst { it.wordId == updatedRecord.wordId }
        if (recordIndex != -1) {
            answerRecords = answerRecords.toMutableList().also { it[recordIndex] = updatedRecord }
        }
        soundEffect(isCorrect)

        viewModelScope.launch {
            val wasCorrect = isCorrect
            // Reveals the result: the question text shows, the red sheet drops, the correct and
            // selected slots are flagged, and the buttons stay disabled until the next question is
            // built.
            mutableUiState.emit(
                mutableUiState.value.copy(
                    isVisibleContinuousCorrectText = wasCorrect,
                    continuousCorrectText = if (wasCorrect) {
                        String.format("%d\u554f\u9023\u7d9a\u6b63\u89e3\u4e2d", consecutiveCorrect)
                    } else "",
                    isVisibleQuestionText = true,
                    isVisibleRedSheet = false,
                    learningButtonsUiData = listOf(
                        LearningButtonUiState(1, updatedRecord.choices.getOrNull(0).orEmpty(), correctIndex == 0, selected == 0),
                        LearningButtonUiState(2, updatedRecord.choices.getOrNull(1).orEmpty(), correctIndex == 1, selected == 1),
                        LearningButtonUiState(3, updatedRecord.choices.getOrNull(2).orEmpty(), correctIndex == 2, selected == 2),
                        LearningButtonUiState(4, updatedRecord.choices.getOrNull(3).orEmpty(), correctIndex == 3, selected == 3)
                    ),
                    resultImageResId = if (wasCorrect) DrawableIds.drawableLowerB3
                    else DrawableIds.drawableLowerH3,
                    valuationImageResId = evaluationType.toStringRes(),
                    buttonEnabled = false
                )
            )
        }

        // Maps the result: "correct" when right, "skip" only when selected is 5, and "incorrect"
        // otherwise.
        val resultText = when {
            isCorrect -> "correct"
            selected == null || selected != 5 -> "incorrect"
            else -> "skip"
        }
        logAnswer(
            test.id,
            test.english,
            resultText,
            selectedChoice,
            answerCount,
            currentTest.value?.isUserGenerated ?: false,
            findCurrentAnswerRecord()?.choices ?: emptyList(),
            questionWords.size
        )

        // In Japanese-to-English mode, the English word is played only after the answer.
        if (currentStudyMode == "JapaneseToEnglish") {
            playCurrentPronunciation()
        }
        // Waits 500 ms after a correct answer, or the interval preference after a wrong one.
        val waitTime = if (isCorrect) 500 else PreferenceSettingsStore.getIntervalMillis(context)
        viewModelScope.launch {
            // The explanation opens only when the book is in the metadata list, autoPlayEnabled is
            // true, and the display mode is ALL, or ONLY_MISTAKE with a wrong answer. Otherwise
            // the quiz advances after the wait.
            if (isTargetBookByBookULID(getSelectedBookId()) && autoPlayEnabled) {
                if (ExplanationDisplayMode.fromKey(userManager.getAutoWordMetadataShow(context)) == ExplanationDisplayMode.ALL ||
                    ExplanationDisplayMode.fromKey(userManager.getAutoWordMetadataShow(context)) == ExplanationDisplayMode.ONLY_MISTAKE && !isCorrect
                ) {
                    showWordMetadata(waitTime.toLong())
                } else goToNextQuestion(waitTime.toLong())
            } else goToNextQuestion(waitTime.toLong())
        }
    }

    fun getDurationMs(): Long =
        System.currentTimeMillis() - studyStartMillis

    /**
     * Counts records whose evaluation is set, which are the questions that have been answered.
     */
    fun getTimesShown(): Int =
        answerRecords.count { !it.evaluationType.isUnset }

    fun getSwipeCount(): Int =
        answerRecords.count { it.isCorrect }

    /**
     * This and the next two methods count answer records by evaluation grade.
     */
    fun getPosition(): Int? =
        answerRecords.count { it.evaluationType.isExcellent }

    fun getOrder(): Int? =
        answerRecords.count { it.evaluationType.isGood }

    fun getCardIndex(): Int? =
        answerRecords.count { it.evaluationType.isGreat }

    fun getSequenceNumber(): Int =
        questionWords.size

    /**
     * setParameter must run before setUpTimer, because the timer measures time from the
     * timerStartMillis that setParameter resets.
     */
    fun startStudy() {
        setParameter()
        setUpTimer()
    }

    fun goToNextQuestion(delayMillis: Long) {
        moveToNextQuestion(delayMillis)
    }

    /**
     * Increments first, then checks for the end. For example, with 10 words, moving from index 9
     * to 10 ends the session.
     */
    fun moveToNextQuestion(delayMillis: Long) {
        questionIndex++
        if (questionIndex == questionWords.size) {
            val isTappedWholeAnswer = SettingsStore.getMode(context) == 2
            val selectedRank = userManager.getSelectedRank(context)
            val isSoundAvailable = isSoundAvailable(context)
            val testBookId = currentTest.value?.bookId ?: ""
            val testBookName = currentTest.value?.bookName ?: ""
            // Total time is the sum of the clamped per-question times, not wall-clock time.
            val totalTime = answerRecords.sumOf { it.displayedTimeMs }.toDouble()
            EventLogger.logFinishChoices(
                testBookName,
                selectedRank,
                isTappedWholeAnswer,
                questionWords.size,
                answerRecords.count { it.isCorrect },
                userManager.getTotalReviewWhenLastStudied(context),
                isSoundAvailable,
                totalTime,
                testBookId,
                context,
                false,
                getLearnerType(),
                accumulatedSeconds
            )
            val currentRank = AppPreferences.getInstance().getSelectedRank(context)
            val bundle = Bundle().also {
                it.putString("current_category", testBookName)
                it.putString("current_rank", currentRank.toString())
                it.putString("word_amount", questionWords.size.toString())
                it.putString("total_time", totalTime.toString())
                it.putString("total_time", (SettingsStore.getStudyMode(context) ?: "EnglishToJapanese"))
            }
            // After the delay, the full record list is emitted with the session start and end
            // times and a study type derived from studyMode.
            viewModelScope.launch {
                delay(delayMillis)
                // the session is over: its answers go out on answerEvents, on which the activity opens the result
                mutableAnswerEvents.emit(
                    SaveWordFourChoiceDalvaZaInputs(
                        java.time.Instant.ofEpochMilli(studyStartMillis).atZone(ZoneId.systemDefault()),
                        ZonedDateTime.now(),
                        when (studyMode) {
                            "JapaneseToEnglish" -> WordStudyType.FOUR_CHOICES_JA_TO_EN
                            "EnglishToJapanese" -> WordStudyType.FOUR_CHOICES_EN_TO_JA
                            else -> WordStudyType.LISTENING_FOUR_CHOICES
                        },
                        answerRecords,
                    )
                )
            }
            return
        }
        // Otherwise the next question is built and timed after the delay.
        if (findCurrentWord() != null) {
            viewModelScope.launch {
                delay(delayMillis)
                startStudy()
            }
        }
    }

    /**
     * Only the first pause is recorded, so repeated calls do not shorten the excluded span.
     */
    fun pauseSession() {
        timerJob?.cancel()
        if (pausedAt == null) {
            pausedAt =
                LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }
    }

    /**
     * Example: paused at 20_000 and resumed at 23_000 with timerStartMillis 18_000 moves
     * timerStartMillis to 21_000, so elapsed stays 2_000.
     */
    fun resumeSession(skipTimerReset: Boolean = false, skipResumeBlock: Boolean = false) {
        if (currentTest.value == null) return
        when {
            pendingSetup -> {
                setParameter()
                pendingSetup = false
            }
            studyMode != "JapaneseToEnglish" && !isPaused && !skipResumeBlock -> {
                playCurrentPronunciation()
            }
            else -> Unit
        }
        // With skipTimerReset, the paused span counts against the time limit.
        if (!skipTimerReset) {
            pausedAt?.let { start ->
                val now = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                timerStartMillis += now - start
            }
        }
        pausedAt = null
        // Restarts the countdown from the adjusted base in every case.
        setUpTimer()
    }

    fun getSessionIdValue(): String = sessionId

    fun isForSchoolUser(): Boolean = isForSchoolBook

    fun isTotalReviewMode(): Boolean = isTotalReview

    fun shouldCountAnswers(): Boolean = isUserGenerated

    /**
     * Returns the previous study session id argument, which may be null.
     */
    fun getLastStudyDate(): String? = previousSessionId

    fun getLearnerCategory(): String = bookName

    fun getLearnerType(): RememberLevel = proficiencyType

    fun getSelectedChapter(): String = chapterName

    fun getSelectedChapterId(): String = chapterId

    fun getSelectedBookId(): String = bookId

    fun getPlayTimeMs(): Long = elapsedMillis()

    fun getStudyFormat(): StudyFormat = userSettings

    fun getCurrentStudyMode(): StudyMode = answerMode

    fun isSilentModeEnabled(): Boolean = isSilentMode

    /**
     * Must be called before the session ends, because both getDurationMs and the emitted start
     * time read this value.
     */
    fun markStudyStartTime() {
        studyStartMillis = System.currentTimeMillis()
    }

    fun playPronunciation(audioUrl: String, englishLabel: String, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            playPronunciationUseCase.playPronunciation(audioUrl, englishLabel, onComplete)
        }
    }

    fun playCurrentPronunciation(onComplete: () -> Unit = {}) {
        // Does nothing when there is no current word.
        val word = findCurrentWord() ?: return
        playPronunciation(word.audioUrl.toString(), word.english, onComplete)
    }

    fun playTextPronunciation(text: String, onComplete: () -> Unit = {}) {
        // Empty text is ignored. Otherwise an empty audio URL is passed with the text as the
        // label.
        if (text.isNotEmpty()) {
            playPronunciation("", text, onComplete)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the timer when the ViewModel is cleared.
        timerJob?.cancel()
    }

    /**
     * The generated-words query is chosen by the isUserGenerated argument from saved state, not by
     * a parameter. The word count comes from the question-count preference, and the confidence
     * options come from proficiencyType.
     */
    fun loadWords(
        bookId: String?,
        chapterId: String?,
        bookName: String?,
        isTotalReview: Boolean,
        isForSchoolBook: Boolean,
        proficiencyType: RememberLevel,
        shouldShuffle: Boolean,
        bookmarkedWordIds: Set<String>,
        combineWithForgotten: Boolean,
        isYesterdayMode: Boolean,
        forceRefresh: Boolean
    ): Job = viewModelScope.launch {
        // A failed load leaves questionWords unchanged, which is empty on the first load.
        // A user's own book's chapter holds generated words, read by their own query.
        (if (isUserGenerated) fourChoicesLearnRepository.getLearnGeneratedWords(chapterId.orEmpty(), SettingsStore.getQuestionCount(context), proficiencyType.confidenceOptions())
        else fourChoicesLearnRepository.getLearnWords(chapterId.orEmpty(), SettingsStore.getQuestionCount(context), proficiencyType.confidenceOptions()))
            .onSuccess { questionWords = it.learnWords }
        // The loaded test starts the screen's study (it observes currentTest).
        mutableCurrentTest.value = TestModel(bookId.orEmpty(), bookName.orEmpty(), isUserGenerated)
    }

    /**
     * A null id list from loadTotalReviewWordIds is sent as an empty list. currentTest is
     * published even when the fetch fails.
     */
    fun loadTotalReviewDeclarationWords(
        bookId: String?,
        bookName: String?,
        bookmarkedWordIds: Set<String>,
        isNG: Boolean
    ): Job = viewModelScope.launch {
        fourChoicesLearnRepository.getLearnWordsByWordIds(loadTotalReviewWordIds().orEmpty())
            .onSuccess { questionWords = it.learnWords }
        mutableCurrentTest.value = TestModel(bookId.orEmpty(), bookName.orEmpty(), isUserGenerated)
    }

    fun loadYesterdayLearnWords(
        bookId: String?,
        bookName: String?,
        shouldRepeat: Boolean,
        combineTotalReview: Boolean
    ): Job = viewModelScope.launch {
        // Asks for words studied on the calendar day before today, formatted by dateFormatter.
        val yesterday = LocalDateTime.now().minusDays(1).format(dateFormatter)
        fourChoicesLearnRepository.getFourChoicesStudiedWordsFromBookByDate(bookId.orEmpty(), yesterday, SettingsStore.getQuestionCount(context))
            .onSuccess { questionWords = it.learnWords }
        mutableCurrentTest.value = TestModel(bookId.orEmpty(), bookName.orEmpty(), isUserGenerated)
    }

    fun sendViewReadyLog(
        startTime: Long,
        learnAuto: Boolean = true,
        bookId: String,
        chapterId: String
    ): Job = viewModelScope.launch {
        // Always tags the screen as "test_study" and wraps the single chapter id in a list.
        logRepository.sendViewReadyLog(startTime, "test_study", learnAuto, bookId, listOf(chapterId))
    }

    /**
     * None of the loaders shown sets isCompletionMode, so it keeps its false default.
     */
    data class TestModel(
        val bookId: String,
        val bookName: String,
        val isUserGenerated: Boolean,
        val isCompletionMode: Boolean = false
    )

    companion object {
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_BOOK_NAME = "key_book_name"
        private const val KEY_CHAPTER_ID = "key_chapter_id"
        private const val KEY_CHAPTER_NAME = "key_chapter_name"
        private const val KEY_IS_USER_GENERATED = "key_is_user_generated"
        private const val KEY_IS_FOR_SCHOOL_BOOK = "key_is_for_school_book"
        private const val KEY_IS_TOTAL_REVIEW = "key_is_total_review"
        private const val KEY_PREVIOUS_STUDY_SESSION_ID = "key_previous_study_session_id"
        /**
         * Four hours in milliseconds, added to the total-review look-back window.
         */
        private const val FOUR_HOURS_IN_MILLIS = 1000L * 60 * 60 * 4
    }
}
