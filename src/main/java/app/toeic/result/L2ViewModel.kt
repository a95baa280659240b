/*
 * Runs a question session with audio. It loads up to three question units from QuestionUnitStore
 * into uiState, plays the first question's audio of the current unit through AudioPlayer, and runs
 * a per-question countdown in sliderState. Player events arrive through StateCollector and update
 * playerState and playbackTime. selectChoice marks the answer, and postStudiedRecords builds and
 * submits a DalvaZa record, then decides whether the explanation callback or onNext runs.
 * goToNextUnit walks through the units and, past the last one, stops the player and hands control
 * back; loadWrongQuestionUnits restarts with only the units not answered correctly.
 */
package app.toeic.result

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.util.Logger
import app.util2.TickerFlow
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import player.PlayerEvent
import repository.QuestionUnitStore

/**
 * All session state is Compose mutable state, so composables reading uiState, playerState,
 * playbackTime or sliderState see each reassignment; updates replace the whole object through copy
 * rather than mutating it.
 */
class L2ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    @SuppressLint("StaticFieldLeak") private val context: Context,
) : TimeFormatViewModel() {

    /**
     * settings holds the explanation mode, the first-run dialog flag, the audio auto-load flag and
     * the last chapter; every call passes context.
     */
    private val settings = AppPreferences.getInstance()

    /**
     * Read on first use; a missing key yields an empty string, which is then passed as-is to every
     * analytics call and to the submit.
     */
    private val bookId: String by lazy { savedStateHandle["key_book_id"] ?: "" }
    private val chapterId: String by lazy { savedStateHandle["key_chapter_id"] ?: "" }

    // 再生中にスライダー位置を更新するためのJob
    private var timerJob: Job? = null

    /**
     * unitIndex counts the advances goToNextUnit has made in this pass and is compared with the
     * unit count to decide when to wrap to 0. correctCount only grows in postStudiedRecords on a
     * correct result and is reset by both load methods.
     */
    private var unitIndex: Int = 0
    private var correctCount: Int = 0

    // 解答の残り時間をカウントダウンするJob
    private var pendingJob: Job? = null
    /**
     * mediaJob is the coroutine that marks the player initialized and starts playback;
     * initializeMediaPlayer cancels the previous one before launching, and stopMedia cancels it.
     */
    private var mediaJob: Job? = null

    /**
     * Both explanation settings start from the same stored key; beforeAutoShowDescriptionSetting
     * then lags behind currentAutoShowDescriptionSetting while an explanation is shown and catches
     * up in goToNextUnit.
     */
    var uiState by mutableStateOf(
        L2UiState(
            showInitialExplainDialog = settings.shouldShowInitialExplainDialog(context),
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
        )
    )

    /**
     * playerState mirrors the audio player: initialized and playbackType are written from player
     * events, and all four fields are reset by the navigation methods.
     */
    var playerState by mutableStateOf(ToeicMediaControllerUiState())
        private set

    /**
     * playbackTime is what the composable in ContentHolder reads; its total comes from
     * refreshTotalPlaybackTime and its position from refreshSliderPosition.
     */
    var playbackTime by mutableStateOf(
        ToeicMediaSliderUiState()
    )
        private set

    /**
     * sliderState is the answer countdown, not the audio slider: currentTime is the remaining
     * seconds and may go negative, formattedTime is its label, isPaused is set by
     * cancelPendingPlayback and isFinished after a submit returns.
     */
    var sliderState by mutableStateOf(
        RecommendTimerUiState()
    )

    /**
     * A new id is made for each instance and by regenerateSessionId; it tags every analytics
     * event.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /**
     * Holds one DalvaZa per answer in this pass; loadWrongQuestionUnits reads it to find the
     * correct answers.
     */
    var studiedRecords: MutableList<DalvaZa> = mutableListOf()
        private set

    // メディアアイテムごとの再生位置
    private var questionDurations: MutableMap<Int, Long> = mutableMapOf()

    /**
     * Player events are collected from construction on. Auto-starting audio and countdown after
     * the load depends on a stored flag that is cleared here and set back to true in onCleared, so
     * it only runs when the flag is true at load time.
     */
    init {
        observePlaybackState()
        loadQuestionUnits {
            if (settings.shouldInitialAudioLoadL2(context)) {
                initializeMediaPlayer()
                initializeTimeAndLoad()
                settings.setShouldInitialAudioLoadL2(context, false)
            }

            // The impression is logged only after uiState has been replaced with the loaded units.
            viewModelScope.launch {
                recordQuestionImpression(this@L2ViewModel)
            }
        }
    }

    /**
     * Pauses the player without touching playerState; the state changes only when the player
     * reports IsPlayingChanged.
     */
    fun pause() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * Unlike pause, marks playerState PAUSED at once when it was playing, without waiting for the
     * player event.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (playerState.playbackType.isPlaying) {
                playerState = playerState.copy(playbackType = PlaybackState.PAUSED)
            }

            nonNotificationPlaybackUseCase.pause()
        }
    }

    // cancel pendingPlayback
    fun cancelPendingPlayback() {
        // Keeps currentTime, unlike stopPendingPlayback, so moveToNextIfUnanswered can continue
        // from the remaining seconds; isPaused is set even when no countdown is running.
        sliderState = sliderState.copy(isPaused = true)
        pendingJob?.let {
            it.cancel()
            pendingJob = null
        }
    }

    // play or pause
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            // After ENDED the audio cannot be toggled again; only goToNextUnit or
            // loadWrongQuestionUnits clear playCompleted.
            if (playerState.playCompleted) {
                return@launch
            }

            // The new status is written before branching, so the button reflects the tap at once;
            // a later IsPlayingChanged event overwrites it with the player's real state.
            val newStatus = playerState.playbackType.toggle()
            playerState = playerState.copy(playbackType = newStatus)

            // When the player is not initialized, it is prepared and started again from the
            // current unit's audio instead of toggling the existing playback.
            if (!playerState.initialized) {
                initializeMediaPlayer()
                return@launch
            }

            // The branch follows the player's own isPlaying, not playbackType. Pausing also
            // freezes the answer countdown, and playing resumes it if the question is still
            // unanswered.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                audioPlayRecorder(this@L2ViewModel)
                cancelPendingPlayback()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.pause()
                }
            } else {
                audioPauseRecorder(this@L2ViewModel)
                moveToNextIfUnanswered()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.play()
                }
            }
        }
    }

    /**
     * Needs a current unit whose first question has an audioUrl; otherwise it returns without
     * touching the player. Loading and starting run in two separate coroutines, and only the
     * starting one is kept in mediaJob and cancelled by the next call.
     */
    fun initializeMediaPlayer() {
        val currentUnit = uiState.currentQuestionUnitUiState ?: return
        val question = currentUnit.questions.firstOrNull() ?: return
        val audioUrl = question.audioUrl ?: return

        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(audioUrl)
        }

        mediaJob?.cancel()
        mediaJob = viewModelScope.launch(Dispatchers.Main) {
            // Setting initialized here makes the next playOrPauseAudio toggle playback instead of
            // reinitializing.
            playerState = playerState.copy(initialized = true, playbackType = PlaybackState.PLAYING)
            nonNotificationPlaybackUseCase.play()
        }
    }

    /**
     * Stops and releases the player, so audio only plays again after initializeMediaPlayer loads
     * it anew.
     */
    fun stopMedia() {
        mediaJob?.let {
            it.cancel()
            mediaJob = null
        }

        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerStatus(event.playbackState)
            else -> Unit
        }
    }

    /**
     * Each start of playback launches a 100 ms ticker that refreshes playbackTime; stopping
     * cancels the ticker held in timerJob.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {

            timerJob = TickerFlow.ticker(100.milliseconds)
                .onEach {
                    refreshSliderPosition()
                }
                .launchIn(viewModelScope)

        } else {

            timerJob?.cancel()

        }

        playerState = playerState.copy(
            playbackType = when {
                isPlaying -> PlaybackState.PLAYING
                else -> PlaybackState.PAUSED
            }
        )
    }

    /**
     * READY is when the duration is read. ENDED marks the audio as finished: initialized is
     * cleared and playCompleted set, which blocks playOrPauseAudio until the next unit or a
     * reload.
     */
    private fun handlePlayerStatus(status: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (status) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> refreshTotalPlaybackTime()
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {}
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> playerState = playerState.copy(
                initialized = false,
                playbackType = PlaybackState.NONE,
                playCompleted = true,
            )

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {}
        }
    }

    /**
     * Affects only events logged after the call.
     */
    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Collects for the lifetime of viewModelScope; each emitted PlayerEvent goes through
     * StateCollector to handlePlayerEvent.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect(StateCollector(this@L2ViewModel))
        }
    }

    /**
     * Runs callBack in a new viewModelScope coroutine, so postStudiedRecords returns before
     * callBack runs.
     */
    private fun launchCallBack(callBack: () -> Unit) {
        viewModelScope.launch {
            callBack()
        }
    }

    /**
     * The question audio is paused before the sound effect, so the two are not heard together.
     */
    private fun playSE(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            // 音声再生をストップさせる処理
            nonNotificationPlaybackUseCase.pause()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * Hides the answer icon that selectChoice shows.
     */
    fun clearErrorState() {
        uiState = uiState.copy(shouldShowAnswerIcon = false)
    }

    /**
     * Writes shouldShowSettingBottomSheet; while it is true, dalvaZaPoster does not call onNext
     * after a submit.
     */
    fun setLoading(isLoading: Boolean) {
        uiState = uiState.copy(shouldShowSettingBottomSheet = isLoading)
    }

    /**
     * Sets the flag once; later calls change nothing.
     */
    fun dismissWarning() {
        if (!uiState.isAlreadyClosedExplainFirst) {
            uiState =
                uiState.copy(isAlreadyClosedExplainFirst = true)
        }
    }

    /**
     * The first question's displayId and the unit id fall back to empty strings when no unit is
     * current; sendLogNext does the same.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            val questionDisplayId = uiState.currentQuestionUnitUiState?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logQuitExplanation(bookId, chapterId, questionDisplayId, unitId, sessionId)
        }
    }

    fun sendLogNext() {
        viewModelScope.launch {
            val questionDisplayId = uiState.currentQuestionUnitUiState?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logNextQuestion(bookId, chapterId, questionDisplayId, unitId, sessionId)
        }
    }

    fun sendLogImpExplainSetting() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(chapterId)
        }
    }

    /**
     * The choice is saved at once. While an explanation is on screen only the current mode
     * changes, so beforeAutoShowDescriptionSetting keeps the mode the answer was given under until
     * goToNextUnit copies the current one over.
     */
    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        settings.setAutoDescriptionShow(
            context, autoShowDescription.key
        )

        uiState = if (uiState.shouldShowExplainBlock) {
            uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
        } else {
            uiState.copy(
                beforeAutoShowDescriptionSetting = autoShowDescription,
                currentAutoShowDescriptionSetting = autoShowDescription
            )
        }

        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId,
                autoShowDescription,
            )
        }
    }

    /**
     * Elapsed time is measured from the current unit's beginTimeInMillis; with no unit the start
     * is 0, so the full current clock value in milliseconds is logged.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val size = uiState.questionUnitUiStates.size
            val beginTimeInMillis = uiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
            val testElapsedTime = System.currentTimeMillis() - beginTimeInMillis
            val questionDisplayId = uiState.currentQuestionUnitUiState?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logResultImpression(
                bookId,
                chapterId,
                questionDisplayId,
                unitId,
                correctCount,
                size,
                testElapsedTime,
                sessionId,
            )
        }
    }

    /**
     * Stops and releases the player before logging. solveCount is currentQuestionUnitIndex, the
     * position reached in this pass, not a count of answers.
     */
    fun clickedCloseButton() {
        stopMedia()

        viewModelScope.launch {
            val size = uiState.questionUnitUiStates.size
            val studyCount = uiState.currentQuestionUnitIndex
            val beginTimeInMillis = uiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
            val testElapsedTime = System.currentTimeMillis() - beginTimeInMillis
            val questionDisplayId = uiState.currentQuestionUnitUiState?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnitUiState?.id ?: ""
            ExerciseAnalytics.logQuitQuestion(
                bookId,
                chapterId,
                questionDisplayId,
                unitId,
                solveCount = studyCount,
                correctCount = correctCount,
                questionsCount = size,
                solveTime = testElapsedTime,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Resumes the loaded item without changing playerState or the countdown.
     */
    fun restart() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.play()
        }
    }

    // 未解答で一時停止中のタイマーを再開する
    fun moveToNextIfUnanswered() {
        // The value is true when any choice of the first question is selected; a selected choice
        // keeps the countdown from resuming.
        val allAnswered = uiState.currentQuestionUnitUiState?.questions?.get(0)?.choices
            ?.any { it.selected } == true
        if (allAnswered) return

        // Resumes only a countdown paused through cancelPendingPlayback. After a record has been
        // posted, isFinished blocks the resume.
        if (!sliderState.isPaused || sliderState.isFinished) return

        // needToInitialize keeps the remaining seconds, e.g. paused with currentTime 12, the next
        // tick gives 11.
        initializeTimeAndLoad(needToInitialize = true)
        sliderState = sliderState.copy(
            isPaused = false,
        )
    }

    /**
     * Clears both this list and the units the repository holds; onCleared calls it.
     */
    fun clearStudiedRecords() {
        studiedRecords.clear()
        toeicRepository.clearQuestionUnits()
    }

    /**
     * Order matters: the countdown is cancelled first, so sliderState.currentTime still holds the
     * remaining seconds when postStudiedRecords builds the record, and it is zeroed only once the
     * submit returns. uiState is updated before postStudiedRecords reads the current unit from it.
     */
    fun selectChoice(
        singlePageUiState: L2QuestionUiState,
        choice: L2QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        pendingJob?.cancel()
        pendingJob = null

        viewModelScope.launch {
            choiceUpdate(singlePageUiState, choice, this@L2ViewModel)
        }

        // The result type is written to every unit in the list, with isCorrect checked before
        // isSkip. Only the question whose questionId matches gets new choices, taken from
        // singlePageUiState, with selected true for the one equal to choice.
        val updatedUnits = uiState.questionUnitUiStates.mapIndexed { _, unit ->
            unit.copy(
                l2TestResultType = if (choice.isCorrect) {
                    AnswerResult.CORRECT
                } else if (choice.isSkip) {
                    AnswerResult.SKIP
                } else {
                    AnswerResult.FAILED
                },
                questions = unit.questions.map { question ->
                    if (question.questionId == singlePageUiState.questionId) {
                        question.copy(
                            choices = singlePageUiState.choices.map { item ->
                                item.copy(
                                    selected = item == choice
                                )
                            }
                        )
                    } else {
                        question
                    }
                }
            )
        }
        // Shows the explanation and answer icon right away; postStudiedRecords hides the
        // explanation again for a correct answer under ONLY_MISTAKE.
        uiState = uiState.copy(
            questionUnitUiStates = updatedUnits,
            shouldShowExplainBlock = true,
            shouldShowAnswerIcon = true,
        )
        postStudiedRecords(choice.id, callBack, onNext)
    }

    /**
     * Builds one DalvaZa for the current unit's first question, updates correctCount and the
     * explanation state, runs callBack when the mode calls for it, then submits on IO. The elapsed
     * time uses the unit's beginTimeInMillis, which goToNextUnit and the load methods set.
     */
    fun postStudiedRecords(
        choiceId: String,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        val endTime = System.currentTimeMillis()
        val beginTimeInMillis = uiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
        val answeredTimeMillis = endTime - beginTimeInMillis

        // When no unit is current, nothing is recorded and neither callback runs.
        val currentUnit = uiState.currentQuestionUnitUiState ?: return
        val question = currentUnit.questions[0]

        // スキップ選択時は選択肢IDを送らない
        val selectedChoiceIds =
            if (choiceId == context.getString(ResourceIds.skipChoiceId)) {
                emptyList()
            } else {
                listOf(choiceId)
            }

        val answerResult = question.resultStatus()
        // answeredSeconds subtracts the remaining countdown from the recommended time: recommended
        // "30" with 12 left gives 18, and with -5 left after time ran out gives 35.
        // isSolvedQuickly is true only while time remains, so 0 is not quick. A recommended value
        // that is not a number counts as 0.
        val answeredRecord =
            DalvaZa(
                questionId = question.questionId,
                sentence = question.sentenceEn,
                testResultType = TestResultType.fromAnswerResult(answerResult),
                questionNumber = question.displayId,
                selectedQuestionChoiceIds = selectedChoiceIds,
                beginDatetimeMs = beginTimeInMillis,
                endDatetimeMs = endTime,
                displayedTimeMs = answeredTimeMillis,
                answeredSeconds = formatSeconds((question.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - sliderState.currentTime),
                recommendAnsweredSeconds = formatSeconds(question.recommendedAnswerSeconds.toLongOrNull() ?: 0L),
                diffTime = formatDuration(sliderState.currentTime),
                isSolvedQuickly = 0L < sliderState.currentTime,
                caption = question.recommendedAnswerSecondsCaption,
                answerResult = answerResult,
            )

        // The record's answerResult is converted back into AnswerResult, and that value drives the
        // rest of the method.
        val isCorrectAnswer = AnswerResult.fromAnswerResult(answeredRecord.answerResult)

        val autoShowDescription = uiState.currentAutoShowDescriptionSetting
        // Under ONLY_MISTAKE, a correct answer hides the block that selectChoice just showed.
        if (autoShowDescription == ExplanationDisplayMode.ONLY_MISTAKE && isCorrectAnswer == AnswerResult.CORRECT) {
            uiState = uiState.copy(shouldShowExplainBlock = false)
        }

        // Sound effects play only for CORRECT and FAILED; any other result is silent. callBack
        // runs under ALL for every result and under ONLY_MISTAKE for every non-correct result;
        // NOT_SHOW never runs it here.
        when (isCorrectAnswer) {
            AnswerResult.CORRECT -> {
                playSE(isCorrect = true)
                correctCount += 1
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    launchCallBack(callBack)
                }
            }

            AnswerResult.FAILED -> {
                playSE(isCorrect = false)
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                ) {
                    launchCallBack(callBack)
                }
            }

            else -> {
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                ) {
                    launchCallBack(callBack)
                }
            }
        }

        // Added before the submit, so the record stays in studiedRecords even when the submit
        // fails.
        studiedRecords.add(answeredRecord)

        viewModelScope.launch(Dispatchers.IO) {

            // The impression is logged only while the first-run dialog flag is still set, that is
            // before updateInitialExplainDialog clears it.
            if (uiState.showInitialExplainDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId)
            }

            toeicRepository.submitQuestionUnits(
                bookId,
                chapterId,
                listOf(answeredRecord),
            ).onSuccess {
                // Both outcomes stop the countdown and mark isFinished. That makes
                // moveToNextIfUnanswered return early until initializeTimeAndLoad clears the flag.
                stopPendingPlayback()
                sliderState = sliderState.copy(
                    isFinished = true,
                )
                // The last chapter is saved only after a successful submit.
                settings.setLastSelectedChapterId(
                    context,
                    bookId, chapterId
                )

                // onNext reaches dalvaZaPoster only on this success path, on Main.
                withContext(Dispatchers.Main) {
                    dalvaZaPoster(this@L2ViewModel, isCorrectAnswer, onNext)
                }
            }.onFailure {
                // After a failed submit, onNext is not called and the record is not sent again.
                stopPendingPlayback()
                sliderState = sliderState.copy(
                    isFinished = true,
                )
                Logger.log("Failed Record Tests.")
            }
        }
    }

    /**
     * Closes the first-run dialog for good. With null nothing else changes; with a mode, it is
     * saved and applied to currentAutoShowDescriptionSetting only.
     */
    fun updateInitialExplainDialog(autoDescriptionShow: ExplanationDisplayMode?) {
        uiState = uiState.copy(
            showInitialExplainDialog = false,
        )
        settings.disableInitialExplainDialog(context)
        if (autoDescriptionShow != null) {
            settings.setAutoDescriptionShow(
                context,
                autoDescriptionShow.key
            )

            uiState = uiState.copy(
                currentAutoShowDescriptionSetting = autoDescriptionShow
            )

            viewModelScope.launch {
                ExerciseAnalytics.logExplanationDisplayFrequencyClick(
                    chapterId,
                    autoDescriptionShow,
                )
            }
        }
    }

    /**
     * Resets the player state for the new unit but restarts audio only when another unit remains.
     * With three units, unitIndex goes 0 to 1 and 1 to 2 with a move each time; on 2 to 3 the
     * session wraps to 0, stops the player and calls onMoveToTestScreen.
     */
    fun goToNextUnit(onMoveToTestScreen: () -> Unit) {
        unitIndex++

        playerState = playerState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0,
        )
        playbackTime = playbackTime.reset()

        if (unitIndex < uiState.questionUnitUiStates.size) {
            val allUnits = uiState.questionUnitUiStates

            // Every unit, not only the next one, gets result NONE, a new beginTimeInMillis and no
            // selected choices.
            val reactiveUnits = allUnits.mapIndexed { _, unit ->
                unit.copy(
                    l2TestResultType = AnswerResult.NONE,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = unit.questions.map { question ->
                        question.copy(
                            choices = question.choices.map { choice ->
                                choice.copy(
                                    selected = false,
                                )
                            }
                        )
                    }
                )
            }

            // The label is cleared before initializeTimeAndLoad writes the new unit's time.
            sliderState = sliderState.copy(
                formattedTime = "00:00",
            )
            // beforeAutoShowDescriptionSetting catches up with any mode change made while the
            // explanation was shown.
            uiState = uiState.copy(
                currentQuestionUnitIndex = uiState.currentQuestionUnitIndex + 1,
                questionUnitUiStates = reactiveUnits,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting,
            )
            // Audio and countdown start only after uiState is updated, since both read
            // uiState.currentQuestionUnitUiState.
            initializeMediaPlayer()
            initializeTimeAndLoad()
            return
        }

        // Past the last unit, the index returns to 0 without starting audio or a countdown, and
        // the navigation callback runs in its own coroutine on Main.
        unitIndex = 0
        sliderState = sliderState.copy(
            formattedTime = "00:00",
        )
        uiState = uiState.copy(
            currentQuestionUnitIndex = 0,
            shouldShowExplainBlock = false,
            beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting,
        )
        stopMedia()

        viewModelScope.launch(Dispatchers.Main) {
            onMoveToTestScreen()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled here, so the player is stopped and released in a
        // separate scope.
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
        // Clears the records and the repository's units, zeroes the countdown, and sets the
        // auto-load flag so that init starts the audio again in the next instance.
        clearStudiedRecords()
        stopPendingPlayback()
        settings.setShouldInitialAudioLoadL2(context, true)
    }

    /**
     * Unlike cancelPendingPlayback, this zeroes currentTime and leaves isPaused as it is.
     */
    private fun stopPendingPlayback() {
        pendingJob?.cancel()
        pendingJob = null
        sliderState = sliderState.copy(currentTime = 0L)
    }

    /**
     * With needToInitialize true, the current currentTime and label are kept and only the
     * countdown ticker is started again. This is how moveToNextIfUnanswered resumes a paused
     * countdown instead of restarting it.
     */
    fun initializeTimeAndLoad(needToInitialize: Boolean = false) {
        // A fresh start cancels any running countdown and loads the first question's recommended
        // seconds; a missing or non-numeric value starts at 0, so the first tick already shows
        // "00:00".
        if (!needToInitialize) {
            stopPendingPlayback()
            val selectedTime =
                uiState.currentQuestionUnitUiState?.questions?.get(0)?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            sliderState = sliderState.copy(
                currentTime = selectedTime,
                formattedTime = formatSeconds(selectedTime),
                isPaused = false,
                isFinished = false,
            )
        }

        // 残り時間を1秒ごとに減らす
        pendingJob = TickerFlow.ticker(1.seconds).onEach {
            // currentTime keeps falling below zero after time runs out; only the label is
            // clamped. For example, a position of 0 becomes -1 and shows "00:00".
            val remainingTime = sliderState.currentTime - 1L
            val formattedTime = if (remainingTime < 0L) "00:00" else formatSeconds(remainingTime)
            sliderState = sliderState.copy(
                currentTime = remainingTime,
                formattedTime = formattedTime,
            )
        }.launchIn(viewModelScope)
    }

    /**
     * Reads the duration when the player reports READY; a null duration, or one equal to the
     * stored total, leaves playbackTime as it is.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val zoomResult =
                nonNotificationPlaybackUseCase.getDuration() ?: return@launch

            if (zoomResult == playbackTime.totalDuration) {
                return@launch
            }

            playbackTime = playbackTime.withTotalDuration(zoomResult)
        }
    }

    /**
     * Runs every 100 ms while playing. The slider position is the sum of the last known positions
     * of all media indexes: index 0 stopped at 40000 and index 1 now at 5000 give 45000. Nothing
     * in this class removes entries, so earlier indexes keep counting.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentIndex = nonNotificationPlaybackUseCase.getIndex()
            val currentTime = nonNotificationPlaybackUseCase.getPosition()

            // 現在の問題の再生時間を更新
            questionDurations[currentIndex] = currentTime

            // 全問題の累計再生時間を計算
            val totalTime = questionDurations.values.sum()

            playbackTime = playbackTime.seekToPosition(totalTime)
        }
    }

    /**
     * Only the first three units are kept. Choices are labelled "1", "2" and so on by position,
     * and the skip choice is appended last, which is what choiceUpdate checks to detect a skip.
     * Missing texts become empty strings, each unit's beginTimeInMillis is the conversion time,
     * and other uiState fields carry over unchanged.
     */
    private fun toUiStateOf(response: QuestionUnitsResponse): L2UiState {
        val questionUnits = response.questionUnits.take(3).map { unit ->
            val questions = unit.questions.map { question ->
                val answerChoices = question.questionChoices.mapIndexed { index, choice ->
                    L2QuestionUiState.Choice(
                        id = choice.id,
                        choice = (index + 1).toString(),
                        sentence = choice.choiceTextEn ?: "",
                        isCorrect = choice.isCorrect,
                    )
                }.toMutableList()

                // スキップ選択肢を追加
                answerChoices.add(
                    L2QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true,
                    )
                )

                L2QuestionUiState(
                    questionId = question.id,
                    displayId = question.displayId,
                    description = question.description ?: "",
                    audioUrl = question.combinedAudioUrl ?: "",
                    sentenceEn = question.audioSentenceEn ?: "",
                    explanation = question.explanationHtml,
                    recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                    recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption ?: "",
                    choices = answerChoices,
                )
            }

            L2QuestionUnitUiState(
                id = unit.id,
                orderNumber = unit.orderNumber,
                beginTimeInMillis = System.currentTimeMillis(),
                questions = questions,
            )
        }
        return uiState.copy(questionUnitUiStates = questionUnits)
    }

    /**
     * Resets correctCount and replaces uiState with the fetched units; callBack runs on Main only
     * after uiState holds them. unitIndex and studiedRecords are left as they are.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        correctCount = 0

        viewModelScope.launch {
            val responseArray = toeicRepository.fetchQuestionUnits(
                false,
            )
            val state = toUiStateOf(responseArray)
            uiState = state
            withContext(Dispatchers.Main) {
                callBack()
            }
        }
    }

    // 正解済みの問題を除いて出題し直す
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        // Units are matched by their first question's displayId against the questionNumber of
        // records counted as correct: records for displayIds 1, 2 and 3 with only 2 correct keep
        // units 1 and 3.
        val correctQuestionIds = studiedRecords
            .filter { it.isCorrect() }
            .map { it.questionNumber }

        val correctUnits = mutableListOf<L2QuestionUnitUiState>()
        val postedOldUnit = mutableListOf<QuestionUnitResponse>()

        // Rebuilt from the repository's stored responses, not from uiState, and these choices also
        // carry choiceTextJa.
        val answeredUnits =
            toeicRepository.questionUnits.take(3)

        answeredUnits.forEach { answeredUnit ->
            val questions = answeredUnit.questions.map { question ->
                val answerChoices = question.questionChoices.mapIndexed { index, choice ->
                    L2QuestionUiState.Choice(
                        id = choice.id,
                        choice = (index + 1).toString(),
                        sentence = choice.choiceTextEn ?: "",
                        choiceTextJa = choice.choiceTextJa ?: "",
                        isCorrect = choice.isCorrect,
                    )
                }.toMutableList()

                // スキップ選択肢を追加
                answerChoices.add(
                    L2QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true,
                    )
                )

                L2QuestionUiState(
                    questionId = question.id,
                    displayId = question.displayId,
                    description = question.description ?: "",
                    audioUrl = question.combinedAudioUrl ?: "",
                    sentenceEn = question.audioSentenceEn ?: "",
                    explanation = question.explanationHtml,
                    recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                    recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption ?: "",
                    choices = answerChoices,
                )
            }

            if (!correctQuestionIds.contains(questions[0].displayId)) {
                correctUnits.add(
                    L2QuestionUnitUiState(
                        id = answeredUnit.id,
                        orderNumber = answeredUnit.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = questions,
                    )
                )
                postedOldUnit.add(answeredUnit)
            }
        }

        // When every unit was answered correctly, nothing changes: state, records and player stay
        // as they are, and callBack is not run.
        if (correctUnits.isEmpty()) {
            return
        }

        // Resets the pass: countdown, records, unitIndex, player state and slider, then releases
        // the player, so audio restarts only through initializeMediaPlayer.
        stopPendingPlayback()
        studiedRecords.clear()

        this.unitIndex = 0
        playerState = playerState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0,
        )

        playbackTime = playbackTime.reset()

        stopMedia()

        initializeTimeAndLoad()

        // The repository now holds only the kept units, so a later call here narrows the set
        // further.
        toeicRepository.questionUnits = postedOldUnit

        uiState = uiState.copy(
            questionUnitUiStates = correctUnits,
            shouldShowExplainBlock = false,
        )

        viewModelScope.launch {
            val questionDisplayId = uiState.currentQuestionUnitUiState?.questions?.get(0)?.displayId ?: ""
            recordQuestionImpression(this@L2ViewModel)
        }
        viewModelScope.launch(Dispatchers.Main) {
            callBack()
        }
    }

    companion object

    private suspend fun delayedCallback(callback: () -> Unit) {
        delay(200)
        callback()
    }

    private fun choiceUpdate(
        question: L2QuestionUiState,
        choice: L2QuestionUiState.Choice,
        viewModel: L2ViewModel,
    ) {
        // The last choice in the list (the added skip choice) counts as a skip, so picking it logs a skip
        // instead of an answer, whatever its correctness.
        if (question.choices.last().id == choice.id) {
            ExerciseAnalytics.logSkipQuestion(
                bookId = viewModel.bookId,
                chapterId = viewModel.chapterId,
                questionId = question.questionId,
                questionUnitId = viewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                sessionId = viewModel.sessionId,
            )
        } else {
            ExerciseAnalytics.logAnswerQuestionClick(
                bookId = viewModel.bookId,
                chapterId = viewModel.chapterId,
                questionId = question.questionId,
                questionUnitId = viewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                questionChoiceId = choice.id,
                isCorrect = choice.isCorrect,
                sessionId = viewModel.sessionId,
            )
        }
    }

    /**
     * Logs with the current unit's first question id, or empty strings when none is loaded; it
     * runs after each load.
     */
    private fun recordQuestionImpression(
        viewModel: L2ViewModel,
    ) {
        ExerciseAnalytics.logQuestionImpression(
            bookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = viewModel.uiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
            questionUnitId = viewModel.uiState.currentQuestionUnitUiState?.id ?: "",
            sessionId = viewModel.sessionId,
        )
    }

    private suspend fun loadUnitsDelay(callback: () -> Unit) {
        delay(200)
        callback()
    }

    private suspend fun wrongUnitsDelay(callback: () -> Unit) {
        delay(500)
        callback();
    }

    private suspend fun explainDelay(callback: () -> Unit) {
        delay(500)
        withContext(Dispatchers.Main) {
            callback()
        }
    }

    /**
     * Runs in playOrPauseAudio just before pausing and logs the pause event; audioPauseRecorder
     * below runs just before playing and logs the start event.
     */
    private fun audioPlayRecorder(viewModel: L2ViewModel) {
        ExerciseAnalytics.logPauseQuestionAudio(
            bookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = viewModel.uiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
            questionUnitId = viewModel.uiState.currentQuestionUnitUiState?.id ?: "",
            sessionId = viewModel.sessionId,
        )
    }

    private fun audioPauseRecorder(viewModel: L2ViewModel) {
        ExerciseAnalytics.logStartQuestionAudio(
            bookId = viewModel.bookId,
            chapterId = viewModel.chapterId,
            questionId = viewModel.uiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
            questionUnitId = viewModel.uiState.currentQuestionUnitUiState?.id ?: "",
            sessionId = viewModel.sessionId,
        )
    }


    /**
     * Runs only after a successful submit, on Main. A true shouldShowSettingBottomSheet blocks the
     * call in every mode, and when the condition fails, onNext is not called here.
     */
    private fun dalvaZaPoster(
        viewModel: L2ViewModel,
        result: AnswerResult,
        callback: () -> Unit,
    ) {
        // Continue right away when no explanation will be shown for this answer
        if ((viewModel.uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW
                    || (result == AnswerResult.CORRECT && viewModel.uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE))
            && !viewModel.uiState.shouldShowSettingBottomSheet
        ) {
            callback()
        }
    }

    /**
     * Forwards each player event unchanged to handlePlayerEvent of the owning view model.
     */
    private class StateCollector(private val viewModel: L2ViewModel) : FlowCollector<PlayerEvent> {
        override suspend fun emit(value: PlayerEvent) {
            viewModel.handlePlayerEvent(value)
        }
    }

}
