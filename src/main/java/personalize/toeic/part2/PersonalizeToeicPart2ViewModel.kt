/*
 * Runs one listening practice session over question units. It loads units from the personalize
 * repository, choosing the skill-check or the usual set by a saved-state flag, and keeps up to
 * three of them as UI state with lettered choices plus a trailing skip choice. Each unit's audio
 * plays through an audio player whose events feed the media and slider states, while a one-second
 * ticker counts the recommended answer time down. A chosen answer stops the timer and media,
 * builds a DalvaZa record, may open an explanation through a callback, and saves every record so
 * far before advancePage moves on. Compose states hold what the screen reads, while pageIndex,
 * studiedRecords and three jobs are plain fields shared by these paths.
 */
package personalize.toeic.part2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.flow.tickerFlow
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.mapper.QuestionUnit
import app.task.entity.QuestionUnitsResponse2
import app.task.entity.SaveRecordsInput
import app.task.entity.SavePersonalizedStudiedRecordsInputEntity
import app.toeic.part2.AnswerResult
import app.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * The Context serves both preference access and string resources, and the two playback
 * collaborators are only called from coroutines on the Main dispatcher.
 */
class PersonalizeToeicPart2ViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val userManager: AppPreferences,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
) : TimeFormatViewModel() {

    /**
     * Saved-state keys read lazily by skillCheck and categoryId.
     */
    companion object {
        private const val KEY_IS_SKILL_CHECK = "key_is_skill_check"
        private const val KEY_ENGLISH_SKILL_CATEGORY_ID = "key_english_skill_category_id"
    }

    // --- State ---
    private val _uiState: MutableState<PersonalizeToeicPart2UiState>
    private val _mediaState: MutableState<ToeicMediaControllerUiState>
    private val _sliderState: MutableState<ToeicMediaSliderUiState>
    private val _timerState: MutableState<RecommendTimerUiState>

    /**
     * Read-only views over the Compose states; every update in this class replaces the whole value
     * with a copy, so a reader never sees a half-changed object.
     */
    val currentUiState: PersonalizeToeicPart2UiState
        get() = _uiState.value
    val mediaState: ToeicMediaControllerUiState
        get() = _mediaState.value
    val sliderState: ToeicMediaSliderUiState
        get() = _sliderState.value
    /**
     * Unlike the other views, this one has a public setter that writes the timer state directly.
     */
    var timerState: RecommendTimerUiState
        get() = _timerState.value
        set(value) {
            _timerState.value = value
        }

    /**
     * Coroutine that marks the media initialized and starts playback; stopMedia cancels it and
     * initializeMediaPlayer replaces it.
     */
    private var mediaLoadJob: Job? = null
    /**
     * Collection of the one-second countdown ticker; it is null while the countdown is paused,
     * after an answer and after a reset.
     */
    private var timerJob: Job? = null
    /**
     * Collection of the 100 ms ticker that moves the slider while audio plays.
     */
    private var playbackJob: Job? = null

    /**
     * Counts units passed through advancePage; it is kept apart from currentQuestionUnitIndex in
     * the UI state and goes back to 0 after the last unit and on a retry.
     */
    private var pageIndex = 0
    /**
     * Incremented on each correct answer; loadQuestionUnits and retryFailedQuestions reset it to
     * 0.
     */
    private var correctCount = 0
    /**
     * Labels given to choices by their index, so choice 0 is "A" and choice 2 is "C"; a question
     * with more than 26 choices would fail the index lookup during mapping.
     */
    private val sequentialLabels: List<String> = ('A'..'Z').map(Char::toString)
    /**
     * False when the key is absent; it picks which repository call loadQuestionUnits makes.
     */
    private val skillCheck: Boolean by lazy {
        savedStateHandle.get<Boolean>(KEY_IS_SKILL_CHECK) ?: false
    }

    /**
     * Falls back to an empty string when the key is absent, and is passed to both repository load
     * calls.
     */
    private val categoryId: String by lazy {
        savedStateHandle.get<String>(KEY_ENGLISH_SKILL_CATEGORY_ID) ?: ""
    }

    /**
     * Last duration seen for each playlist index, in milliseconds; refreshSliderPosition sums the
     * earlier entries to place the slider.
     */
    private val durationRecords = mutableMapOf<Int, Long>()
    /**
     * One record per answered question, appended in recordAnswer; the whole list is sent on every
     * save, and retryFailedQuestions and resetSession clear it.
     */
    val studiedRecords = mutableListOf<DalvaZa>()
    /**
     * Random per session; only regenerateSessionId replaces it after construction.
     */
    var sessionId: String
        private set

    init {
        // When the stored don't-show flag is true, the caution dialog starts hidden with its box
        // ticked; when false, it shows with the box unticked.
        val cautionState = PersonalizeToeicPart2UiState.PlayAudioCautionDialogState(
            show = !isAutoShowEnabled(),
            isDontShowNextTime = isAutoShowEnabled()
        )

        val skipInitial = userManager.getDontShowPlayAudioCaution(context)
        val showHint = userManager.shouldShowInitialExplainDialog(context)
        // This and the next line read the same stored key, so the before and current explanation
        // settings start equal.
        val autoShow = ExplanationDisplayMode.fromKey(userManager.getAutoDescriptionShow(context))
        val prevAuto = ExplanationDisplayMode.fromKey(userManager.getAutoDescriptionShow(context))

        _uiState = mutableStateOf(
            PersonalizeToeicPart2UiState(
                playAudioCautionDialogState = cautionState,
                beforeAutoShowDescriptionSetting = autoShow,
                showAttentionSoundDialog = skipInitial,
                showInitialExplainDialog = showHint,
                currentAutoShowDescriptionSetting = prevAuto
            )
        )
        _mediaState = mutableStateOf(ToeicMediaControllerUiState())
        _sliderState = mutableStateOf(ToeicMediaSliderUiState())
        _timerState = mutableStateOf(RecommendTimerUiState())
        sessionId = UUID.randomUUID().toString()

        // Both calls start coroutines in viewModelScope that read the states assigned above; the
        // load then hands its units to onInitialLoad.
        observePlayerEvents()
        loadQuestionUnits(onSuccess = ::onInitialLoad)
    }

    // --- Initialization & Lifecycle ---

    private fun onInitialLoad(units: List<QuestionUnit>) {
        // Audio starts at once only when the stored don't-show flag is set, the same case in which
        // the caution dialog starts hidden.
        if (isAutoShowEnabled()) {
            initializeMediaPlayer()
        }
        viewModelScope.launch {
        }
    }

    /**
     * With isRetry false the old ticker is cancelled and the countdown restarts from the first
     * question's recommended seconds; with isRetry true the seconds left are kept and only the
     * ticker is restarted.
     */
    private fun initializeTimeAndLoad(isRetry: Boolean = false) {
        if (!isRetry) {
            resetTimerState()
            // The recommended seconds are held as a string and parsed here, so a non-numeric value
            // throws; with no current unit the countdown starts at 0.
            val initialTime = currentUiState.currentQuestionUnitState?.questions?.get(0)?.recommendedAnswerSeconds?.toLong() ?: 0L
            _timerState.value = timerState.copy(currentTime = initialTime, formattedTime = formatSeconds(initialTime), isPaused = false, isFinished = false)
        }
        // Each tick subtracts one second unless the caution dialog is showing. The value can go
        // below zero: from 1 it goes to 0, then -1, which is displayed as "00:00", and
        // recordAnswer reads that negative value.
        timerJob = tickerFlow(1.seconds)
            .onEach { elapsedTime ->
                if (currentUiState.playAudioCautionDialogState.show) return@onEach
                val newTime = timerState.currentTime - 1L
                val formattedTime = if (newTime < 0) "00:00" else formatSeconds(newTime)
                _timerState.value = timerState.copy(
                    currentTime = newTime,
                    formattedTime = formattedTime
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * viewModelScope is already cancelled when onCleared runs, so the player stop is launched on a
     * separate Main-dispatcher scope.
     */
    override fun onCleared() {
        super.onCleared()
        stopMedia()
        CoroutineScope(Dispatchers.Main).launch { nonNotificationPlaybackUseCase.stop() }
        resetSession()
        resetTimerState()
    }

    fun onScreenDisposed() {}

    // --- Public Methods (Event Handlers) ---

    fun sendLogTestResult() {
        viewModelScope.launch {
        }
    }

    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            // After the audio ended, taps are ignored until advancePage or retryFailedQuestions
            // clears playCompleted.
            if (mediaState.playCompleted) {
                return@launch
            }
            // The stored playback type flips before the player is checked, so the button shows its
            // new state at once.
            val newPlaybackType = mediaState.playbackType.toggle()
            _mediaState.value = mediaState.copy(playbackType = newPlaybackType)

            // An uninitialized player is loaded and started instead of toggled.
            if (!mediaState.initialized) {
                initializeMediaPlayer()
                return@launch
            }

            val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
            // Playing audio freezes the countdown; otherwise the countdown restarts if it was
            // paused.
            if (isPlaying) {
                pausePlayback()
            } else {
                resumeTimer()
            }
            nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * Touches only the countdown: it flags the pause and cancels the ticker, keeping currentTime
     * so resumeTimer can continue from it.
     */
    fun pausePlayback() {
        _timerState.value = timerState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    fun resumeTimer() {
        // Restarts the ticker from the seconds left, only when the countdown is paused and not
        // finished.
        if (timerState.isPaused && !timerState.isFinished) {
            initializeTimeAndLoad(true)
            _timerState.value = timerState.copy(isPaused = false)
        }
    }

    /**
     * Returns media and slider to their defaults and passes the 1.0 speed option's value to
     * fadeVolume.
     */
    fun resetSpeedAndMediaController() {
        _mediaState.value = ToeicMediaControllerUiState()
        _sliderState.value = ToeicMediaSliderUiState()
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.fadeVolume(SpeedOption.X1_0.value)
        }
    }

    fun advancePage(onMoveToTestScreen: () -> Unit) {
        // Media state returns to uninitialized, paused, not completed and 1.0 speed before the
        // next unit or the test screen.
        pageIndex++
        _mediaState.value = mediaState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0
        )
        _sliderState.value = sliderState.reset()
        // With three units, pageIndex 1 and 2 move on to the next unit; at 3 it equals the size,
        // so the else branch runs.
        if (pageIndex < currentUiState.questionUnitUiStates.size) {
            // Every unit, not only the next one, gets its selections cleared, its result set to
            // NONE and a fresh begin time, so recordAnswer measures from this moment.
            val newUnitStates = currentUiState.questionUnitUiStates.map { unit ->
                val resetQuestions = unit.questions.map { page ->
                    page.copy(choices = page.choices.map { choice -> choice.copy(selected = false) })
                }
                unit.copy(
                    toeicPart2TestResultType = AnswerResult.NONE,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = resetQuestions
                )
            }
            // The current explanation setting becomes the before-setting for the new unit.
            _uiState.value = _uiState.value.copy(
                currentQuestionUnitIndex = currentUiState.currentQuestionUnitIndex + 1,
                beforeAutoShowDescriptionSetting = currentUiState.currentAutoShowDescriptionSetting,
                questionUnitUiStates = newUnitStates
            )
            // Audio loads and the countdown restarts from the new current unit's recommended
            // seconds.
            initializeMediaPlayer()
            initializeTimeAndLoad()
        } else {
            // After the last unit both indexes go back to 0, and media stops before the screen
            // moves to the test.
            pageIndex = 0
            _uiState.value = currentUiState.copy(
                currentQuestionUnitIndex = 0,
                beforeAutoShowDescriptionSetting = currentUiState.currentAutoShowDescriptionSetting
            )
            stopMedia()
            onMoveToTestScreen()
        }
    }

    /**
     * A null argument keeps the current value. The don't-show value also drives
     * showAttentionSoundDialog and is written to preferences on every call, even when only the
     * show flag changed.
     */
    fun updateSheetSettings(isDontShowNextTime: Boolean? = null, shouldShowCaution: Boolean? = null) {
        val newUiState = currentUiState.copy(
            playAudioCautionDialogState = PersonalizeToeicPart2UiState.PlayAudioCautionDialogState(
                show = shouldShowCaution ?: currentUiState.playAudioCautionDialogState.show,
                isDontShowNextTime = isDontShowNextTime ?: currentUiState.playAudioCautionDialogState.isDontShowNextTime
            ),
            showAttentionSoundDialog = isDontShowNextTime ?: currentUiState.showAttentionSoundDialog,
        )
        userManager.setDontShowPlayAudioCaution(
            context,
            newUiState.playAudioCautionDialogState.isDontShowNextTime
        )
        _uiState.value = newUiState
    }

    fun enableHint() {
        // Sets the flag once; later calls leave the state untouched, so observers see no change.
        if (!currentUiState.isAlreadyClosedExplainFirst) {
            _uiState.value = currentUiState.copy(
                isAlreadyClosedExplainFirst = true,
            )
        }
    }

    /**
     * Reads the stored don't-show-caution flag; the caution dialog and onInitialLoad both depend
     * on it.
     */
    private fun isAutoShowEnabled(): Boolean {
        return userManager.getDontShowPlayAudioCaution(context)
    }

    fun onSheetDismissed() {}

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Rebuilds the session from the first three units held in the repository's wrong-unit list,
     * mapping them as mapToPageUnit does but prefixing display ids with "Q.".
     */
    fun retryFailedQuestions(callBack: () -> Unit) {
        correctCount = 0

        // Ids of the records for which isCorrect() is true; a unit is dropped when its first
        // question's id is in this list.
        val failedIds = studiedRecords.filter { it.isCorrect() }.map { it.questionId }
        val failedPairs = mutableListOf<PersonalizeToeicPart2QuestionUnitUiState>()
        val filteredUnits = mutableListOf<QuestionUnit>()
        personalizeRepository.wrongQuestionUnits.take(3).forEach { unit ->
            val mapped = unit.questions.map { page ->
                val choices = page.listeningChoices.choices.mapIndexed { index, c ->
                    PersonalizeToeicPart2QuestionUiState.Choice(
                        id = c.id,
                        choice = sequentialLabels[index],
                        sentence = c.text,
                        isCorrect = c.isCorrect
                    )
                }.toMutableList()
                choices.add(
                    PersonalizeToeicPart2QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )
                PersonalizeToeicPart2QuestionUiState(
                    questionId = page.id,
                    displayId = "Q.${page.displayId}",
                    sentence = page.listeningChoices.result.choices.text,
                    audioUrl = page.listeningChoices.combinedAudioUrl,
                    recommendedAnswerSeconds = page.listeningChoices.recommendedAnswerSeconds.toString(),
                    choices = choices
                )
            }
            // The first mapped question decides, so a unit with no questions throws here.
            if (!failedIds.contains(mapped[0].questionId)) {
                failedPairs.add(
                    PersonalizeToeicPart2QuestionUnitUiState(
                        id = unit.id,
                        orderNumber = unit.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = mapped
                    )
                )
                filteredUnits.add(unit)
            }
        }
        // When every unit is dropped, nothing changes and callBack is not called.
        if(failedPairs.isEmpty()) return

        studiedRecords.clear()
        pageIndex = 0
        _mediaState.value = mediaState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0
        )
        _sliderState.value = sliderState.reset()

        // Only the kept units stay in the repository, so a later retry starts from this smaller
        // list.
        personalizeRepository.setWrongQuestionUnits(filteredUnits)
        _uiState.value = currentUiState.copy(
            questionUnitUiStates = failedPairs
        )
        stopMedia()
        // The countdown restarts from the new first unit's recommended seconds before the callback
        // runs on Main.
        initializeTimeAndLoad()
        viewModelScope.launch(Dispatchers.Main) {
            unitsLoadDone(callBack)
        }
    }

    /**
     * Clears both the local records and the repository's wrong units, then stops audio.
     */
    fun resetSession() {
        studiedRecords.clear()
        personalizeRepository.clearWrongQuestionUnits()
        stopMedia()
    }

    fun selectChoice(
        singlePageUiState: PersonalizeToeicPart2QuestionUiState,
        choice: PersonalizeToeicPart2QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit
    ) {
        // The countdown stops first, so recordAnswer reads the seconds left at the moment of
        // choosing.
        timerJob?.cancel()
        timerJob = null
        // A correct flag wins over a skip flag; anything else counts as failed.
        val resultType = when {
            choice.isCorrect -> AnswerResult.CORRECT
            choice.isSkip -> AnswerResult.SKIP
            else -> AnswerResult.FAILED
        }
        // The result type goes on every unit, while the selection is set only on the question
        // whose displayId matches.
        val updatedUnits = currentUiState.questionUnitUiStates.map { unit ->
            val updatedQuestions = unit.questions.map { q ->
                if (q.displayId == singlePageUiState.displayId) {
                    q.copy(choices = singlePageUiState.choices.map { c -> c.copy(selected = c == choice) })
                } else q
            }
            unit.copy(
                toeicPart2TestResultType = resultType,
                questions = updatedQuestions
            )
        }
        _uiState.value = currentUiState.copy(
            questionUnitUiStates = updatedUnits,
            shouldShowAnswerIcon = true
        )
        recordAnswer(choice.id, callBack, onNext)
    }

    /**
     * Builds the record from the current unit's first question and the countdown, plays feedback,
     * may open the explanation, and saves all records so far.
     */
    fun recordAnswer(choiceId: String, callBack: () -> Unit, onNext: () -> Unit) {
        val nowMillis = System.currentTimeMillis()
        val beginMillis = currentUiState.currentQuestionUnitState?.beginTimeInMillis ?: 0L
        val displayedTimeMs = nowMillis - beginMillis
        // With no current unit it returns before stopping media or recording anything.
        val page = currentUiState.currentQuestionUnitState?.questions?.get(0) ?: return
        // The skip choice is saved with no selected ids.
        val selectedChoices = listOf(choiceId).let { if (choiceId == context.getString(ResourceIds.skipChoiceId)) emptyList() else it }

        // With 20 recommended seconds and 7 left, answeredSeconds is 13, diffTime covers 7 and
        // isSolvedQuickly is true; with -3 left, answeredSeconds is 23 and isSolvedQuickly is
        // false.
        val answeredSeconds = formatSeconds(page.recommendedAnswerSeconds.toLong() - timerState.currentTime)
        val recommendedAnsweredSeconds = formatSeconds(page.recommendedAnswerSeconds.toLong())
        val diffTime = formatDuration(timerState.currentTime)
        val isSolvedQuickly = 0L < timerState.currentTime

        val studied = DalvaZa(
            questionNumber = page.displayId,
            sentence = page.sentence,
            testResultType = TestResultType.fromAnswerResult(page.getResult()),
            questionId = page.questionId,
            selectedQuestionChoiceIds = selectedChoices,
            beginDatetimeMs = beginMillis,
            endDatetimeMs = nowMillis,
            displayedTimeMs = displayedTimeMs,
            answeredSeconds = answeredSeconds,
            recommendAnsweredSeconds = recommendedAnsweredSeconds,
            diffTime = diffTime,
            isSolvedQuickly = isSolvedQuickly,
            answerResult = page.getResult()
        )

        // Question audio stops before the feedback sound plays.
        stopMedia()
        val answerResult = AnswerResult.findByAnswerResult(studied.answerResult)
        // Correct answers open the explanation only under ALL; failed and other results open it
        // under ONLY_MISTAKE or ALL, and only correct and failed answers play a sound.
        when (answerResult) {
            AnswerResult.CORRECT -> {
                playSoundEffect(true)
                correctCount++
                if (currentUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    launchCallBack(callBack)
                }
            }
            AnswerResult.FAILED -> {
                playSoundEffect(false)
                if (currentUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    currentUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    launchCallBack(callBack)
                }
            }
            else -> {
                if (currentUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    currentUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    launchCallBack(callBack)
                }
            }
        }
        studiedRecords.add(studied)
        // A copy is taken so the IO coroutine never sees records added later; the full list is
        // sent each time.
        val recordsSnapshot = studiedRecords.toList()
        viewModelScope.launch(Dispatchers.IO) {
            val duration = recordsSnapshot.map {
                SavePersonalizedStudiedRecordsInputEntity.DalvaZa(
                    questionId = it.questionId,
                    selectedChoiceIds = it.selectedQuestionChoiceIds,
                    beginDatetimeMs = it.beginDatetimeMs,
                    endDatetimeMs = it.endDatetimeMs,
                    displayedTimeMs = it.displayedTimeMs,
                    answerResult = it.toTestResultType()
                )
            }
            val result = personalizeRepository.savePersonalizedStudiedRecords(SaveRecordsInput(duration))
            // A successful save may move on to the next question on Main; a failed save only
            // resets the countdown and logs the error.
            if (result.isSuccess) {
                withContext(Dispatchers.Main) {
                    postRecordsMistakes(answerResult, onNext)
                }
            }
            result.exceptionOrNull()?.let {
                withContext(Dispatchers.Main) {
                    postRecordsReset()
                }
                Logger.d(it)
            }
        }
    }

    /**
     * Runs the callback inside a viewModelScope coroutine, so it is dropped once the scope is
     * cancelled.
     */
    private fun launchCallBack(callBack: () -> Unit) {
        viewModelScope.launch {
            callBack()
        }
    }

    /**
     * Persists the mode and changes only the current setting; advancePage copies it into the
     * before-setting.
     */
    fun updateAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        userManager.setAutoDescriptionShow(context, autoShowDescription.key)
        _uiState.value = currentUiState.copy(
            currentAutoShowDescriptionSetting = autoShowDescription
        )
    }

    fun applyDescriptionSetting(autoShowSetting: ExplanationDisplayMode?) {
        // The initial explanation dialog always closes and is disabled in preferences; a null mode
        // leaves the explanation setting as it was.
        _uiState.value = currentUiState.copy(
            showInitialExplainDialog = false
        )
        userManager.disableInitialExplainDialog(context)

        autoShowSetting?.let {
            userManager.setAutoDescriptionShow(context, it.key)
            _uiState.value = currentUiState.copy(currentAutoShowDescriptionSetting = it)
            onAutoShowChanged(it)
        }
    }

    private fun onAutoShowChanged(autoShowSetting: ExplanationDisplayMode) {
    }

    /**
     * Opening the settings sheet resets the player; closing it leaves audio alone.
     */
    fun updateShowSheetSetting(show: Boolean) {
        _uiState.value = currentUiState.copy(
            shouldShowSettingBottomSheet = show
        )
        if (show) {
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.reset()
            }
        }
    }

    /**
     * Returns what the auth repository gives as the user email.
     */
    fun getUserToken(): String {
        return loginRepository.getUserEmail()
    }

    /**
     * Resets correctCount, loads units, builds UI state from the first three, starts the countdown
     * and calls onSuccess on Main with the full unit list; a failure calls onFailure on Main and
     * is logged.
     */
    fun loadQuestionUnits(onSuccess: (List<QuestionUnit>) -> Unit, onFailure: () -> Unit = ::onOnce) {
        correctCount = 0
        viewModelScope.launch {
            // In skill check mode a failure is logged and onFailure is called, as below.
            if (isSkillCheckValue()) {
                val settings = personalizeRepository.getLearnPersonalizedSkillCheckQuestions(categoryId)
                if (settings.isSuccess) {
                    settings.getOrThrow().apply {
                        _uiState.value = buildUiState(this.questionUnits)
                        initializeTimeAndLoad()
                        withContext(Dispatchers.Main) {
                            delayedUnitsLoad(onSuccess, this@apply)
                        }
                    }
                }
                settings.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) {
                        unitsLoadDone(onFailure)
                    }
                    Logger.d(it)
                }
                return@launch
            }
            // Usual mode: the same steps as the skill-check branch, with the failure handled in an
            // else branch.
            val settings = personalizeRepository.getLearnPersonalizedUsualQuestions(categoryId)
            if (settings.isSuccess) {
                settings.getOrThrow().apply {
                    _uiState.value = buildUiState(this.questionUnits)
                    initializeTimeAndLoad()
                    withContext(Dispatchers.Main) {
                        delayedUnitsReload(onSuccess, this@apply)
                    }
                }
            } else {
                settings.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) {
                        unitsLoadDone(onFailure)
                    }
                    Logger.d(it)
                }
            }
        }
    }

    private fun onOnce() {}

    private fun isSkillCheckValue(): Boolean = skillCheck

    /**
     * Keeps every other UI field and replaces only the unit states, taking at most three units.
     */
    private fun buildUiState(units: List<QuestionUnit>): PersonalizeToeicPart2UiState {
        val oldState = currentUiState
        val unitStates = units.take(3).map { mapToPageUnit(it) }
        return oldState.copy(questionUnitUiStates = unitStates)
    }

    /**
     * Each question's choices are lettered by index and followed by a skip choice built from
     * string resources, so three choices become A, B, C and skip.
     */
    private fun mapToPageUnit(unit: QuestionUnit): PersonalizeToeicPart2QuestionUnitUiState {
        val qStates = unit.questions.map { q ->
            val choices = q.listeningChoices.choices.mapIndexed { index, c ->
                PersonalizeToeicPart2QuestionUiState.Choice(
                    id = c.id,
                    choice = sequentialLabels[index],
                    sentence = c.text,
                    isCorrect = c.isCorrect
                )
            }.toMutableList()
            choices.add(
                PersonalizeToeicPart2QuestionUiState.Choice(
                    id = context.getString(ResourceIds.skipChoiceId),
                    choice = context.getString(ResourceIds.skipChoiceLabel),
                    sentence = context.getString(ResourceIds.skipChoiceSentence),
                    isSkip = true
                )
            )
            PersonalizeToeicPart2QuestionUiState(
                questionId = q.id,
                displayId = q.displayId,
                sentence = q.listeningChoices.result.choices.text,
                audioUrl = q.listeningChoices.combinedAudioUrl,
                recommendedAnswerSeconds = q.listeningChoices.recommendedAnswerSeconds.toString(),
                choices = choices
            )
        }
        return PersonalizeToeicPart2QuestionUnitUiState(
            id = unit.id,
            orderNumber = unit.orderNumber,
            beginTimeInMillis = System.currentTimeMillis(),
            questions = qStates
        )
    }

    // --- Player Event Handling ---

    private fun observePlayerEvents() {
        // Collects player events for the lifetime of viewModelScope.
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handlePlayerEvent(event)
            }
        }
    }

    fun playIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            // Resumes only when the stored state says playing and the current unit has no result
            // yet.
            if (mediaState.playbackType.isPlaying) {
                currentUiState.currentQuestionUnitState?.run {
                    if (!hasResultType()) nonNotificationPlaybackUseCase.resume()
                }
            }
        }
    }

    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            // A playing state is marked paused, and the player is reset in every case.
            if (mediaState.playbackType.isPlaying) {
                _mediaState.value = mediaState.copy(playbackType = PlaybackState.PAUSED)
            }
            nonNotificationPlaybackUseCase.reset()
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackState(event.playbackState)
            else -> {}
        }
    }

    private fun handlePlaybackState(pbState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (pbState) {
            // End of audio marks it completed and uninitialized, which makes playOrPauseAudio
            // ignore taps.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                _mediaState.value = mediaState.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true,
                )
            }

            // A ready player may report a new length, so the slider's total is refreshed.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> refreshTotalPlaybackTime()
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE, PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {}
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            // The slider state is replaced only when the duration differs from the stored total.
            nonNotificationPlaybackUseCase.getDuration().let {
                if (it != sliderState.totalDuration) {
                    _sliderState.value = sliderState.withTotalDuration(it)
                }
            }
        }
    }

    /**
     * Cancels any pending start from initializeMediaPlayer, then stops the player on Main.
     */
    fun stopMedia() {
        mediaLoadJob?.cancel()
        mediaLoadJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    fun initializeMediaPlayer() {
        // The unit's last question supplies the audio; with no current unit nothing happens.
        val url = currentUiState.currentQuestionUnitState?.questions?.lastOrNull()?.audioUrl
            ?: return
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(url)
        }
        // The start runs in mediaLoadJob, separate from the load launch, so stopMedia can cancel a
        // start that has not run yet.
        mediaLoadJob?.cancel()
        mediaLoadJob = viewModelScope.launch(Dispatchers.Main) {
            _mediaState.value = mediaState.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING,
            )
            nonNotificationPlaybackUseCase.resume()
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        // While playing, the slider is refreshed every 100 ms; stopping cancels that ticker.
        if (isPlaying) {
            playbackJob = tickerFlow(100.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        // The stored playback type follows the player's actual state.
        _mediaState.value = mediaState.copy(
            playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
        )
    }

    /**
     * Hides the answer icon that selectChoice turned on.
     */
    fun resetUiFlags() {
        _uiState.value = currentUiState.copy(
            shouldShowAnswerIcon = false
        )
    }

    private fun playSoundEffect(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    // --- Timer Management ---

    private fun resetTimerState() {
        timerJob?.cancel()
        timerJob = null
        val resetTime = 0L
        _timerState.value = timerState.copy(currentTime = resetTime)
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val pos = nonNotificationPlaybackUseCase.getIndex()
            val dur = nonNotificationPlaybackUseCase.getDuration()
            // The duration is stored per playlist index. The slider is placed at the summed
            // durations of earlier indexes plus the position in the current one. A duration of
            // 3000 ms at index 0 and a position of 500 ms at index 1 place the slider at 3500.
            durationRecords[pos] = dur
            val total = durationRecords.filterKeys { it < pos }.values.sum() +
                (nonNotificationPlaybackUseCase.getPosition() ?: 0L)
            _sliderState.value = sliderState.seekToPosition(total)
        }
    }

    private fun postRecordsMistakes(answerResult: AnswerResult, nextList: () -> Unit) {
        // Moves on by itself only when no explanation opens for this answer
        val setting = currentUiState.currentAutoShowDescriptionSetting
        // ONLY_MISTAKE with a CORRECT answer gives false, so the next question follows;
        // ONLY_MISTAKE with a skip gives true, so the screen waits on the explanation.
        val showsDescription = setting == ExplanationDisplayMode.ALL ||
            (answerResult != AnswerResult.CORRECT && setting == ExplanationDisplayMode.ONLY_MISTAKE)
        if (!showsDescription) {
            nextList()
        }
    }

    /**
     * A failed save only resets the countdown, leaving records and state as they are.
     */
    private fun postRecordsReset() {
        resetTimerState()
    }

    private fun unitsLoadDone(onFailure: () -> Unit) {
        onFailure()
    }

    /**
     * Passes on the full response list, not the three units kept in the UI state.
     */
    private fun delayedUnitsLoad(onLoaded: (List<QuestionUnit>) -> Unit, questionUnits: QuestionUnitsResponse2) {
        onLoaded(questionUnits.questionUnits)
    }

    private fun delayedUnitsReload(onLoaded: (List<QuestionUnit>) -> Unit, questionUnits2: QuestionUnitsResponse2) {
        onLoaded(questionUnits2.questionUnits)
    }

    // The practice screen's names for the members above (written from its calls and the result
    // screen's: the screen is of another version than this view model).
    val uiState: PersonalizeToeicPart2UiState get() = currentUiState
    val audioUiState: ToeicMediaControllerUiState get() = mediaState
    /**
     * isChecked maps to the don't-show value and isShowing to the dialog's show flag.
     */
    fun updateConfirmDialogState(isChecked: Boolean? = null, isShowing: Boolean? = null) = updateSheetSettings(isChecked, isShowing)
    /** The caution dialog closed: the unit's audio starts, as it does at once when the caution is not shown. */
    fun onConfirmDialogClosed() = initializeMediaPlayer()
    fun setExplanationMode(mode: ExplanationDisplayMode?) = applyDescriptionSetting(mode)
    fun updateExplanationDisplayMode(mode: ExplanationDisplayMode) = updateAutoShowDescription(mode)
    fun descriptionAudioButtonPressed() = playOrPauseAudio()
    fun stopAudio() = stopMedia()
    fun resumeAudio() = playIfNeeded()
    fun pauseAudio() = pauseIfNeeded()
    /** The timer stops and keeps the seconds left while the screen is stopped. */
    fun saveElapsedTime() = pausePlayback()
    fun finishSession() = resetSession()
    fun updateShowSetting(show: Boolean) = updateShowSheetSetting(show)
    fun onSettingSheetClosed() = onSheetDismissed()
    /**
     * This and enableDescriptionDetail both only hide the answer icon.
     */
    fun prepareNextQuestion() = resetUiFlags()
    fun moveToNextQuestion(onMoveToTestScreen: () -> Unit) = advancePage(onMoveToTestScreen)
    /**
     * Sets the flag that records the first explanation as closed.
     */
    fun markSessionComplete() = enableHint()
    fun enableDescriptionDetail() = resetUiFlags()
    fun logTestResult() = sendLogTestResult()
    /**
     * Returns the live list that recordAnswer appends to and resetSession clears.
     */
    fun getCurrentAttempts(): List<DalvaZa> = studiedRecords
    fun clickChoice(
        singlePageUiState: PersonalizeToeicPart2QuestionUiState,
        choice: PersonalizeToeicPart2QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit
    ) = selectChoice(singlePageUiState, choice, callBack, onNext)
    /**
     * Lets the screen feed an event through the same handling as events from the player.
     */
    fun dispatchPlayerEvent(event: PlayerEvent) = handlePlayerEvent(event)
}
