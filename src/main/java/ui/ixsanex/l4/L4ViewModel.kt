/*
 * Runs a timed listening quiz: it loads question units from the store (at most three), plays each
 * unit's audio, counts down a recommended answer time, records and submits each answer, and logs
 * analytics events. The quiz, player, slider and timer states are separate Compose state holders;
 * `setQuizUiState` and `setTimeUiState` let callers replace the quiz and timer states. Audio
 * events reach the class through `observePlaybackState` into `handlePlaybackEvent`, and a 100 ms
 * ticker feeds the slider while audio plays. An answer goes from `answerQuestion` to
 * `recordAnswer` and then to `submitQuestionUnits`. `advanceToNextUnit` and
 * `loadWrongQuestionUnits` reset the player, slider and countdown before the next unit starts.
 */
package ui.ixsanex.l4

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.util2.TickerFlow
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.util.Logger
import java.util.UUID
import dalvaza.DalvaZa
import dalvaza.TestResultType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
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
import repository.QuestionUnitStore
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Takes the question-unit store, the player for question audio, a separate sound-effect player,
 * and a Context used for every preference read and write and for the skip-choice string resources.
 */
class L4ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context,
) : TimeFormatViewModel() {

    /**
     * A preferences singleton. Every read or write through it passes `context`, and `onCleared`
     * writes to it too.
     */
    private val settings = AppPreferences.getInstance()

    /**
     * Read lazily from saved state, falling back to an empty string. It is passed unchanged to
     * every analytics call and to `submitQuestionUnits`.
     */
    internal val bookId by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }

    internal val chapterId by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    /**
     * Both settings are read from the same preference, so they start out equal. The "before" value
     * then lags behind the current one while an explanation is shown, and `advanceToNextUnit`
     * copies the current value into it.
     */
    private val _quizUiState = mutableStateOf<L4UiState>(
        L4UiState(
            currentAutoShowDescriptionSetting = ExplanationDisplayMode
                .fromKey(settings.getAutoDescriptionShow(context)),
            showInitialExplainDialog = settings.shouldShowInitialExplainDialog(context),
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode
                .fromKey(settings.getAutoDescriptionShow(context)),
        )
    )
    /**
     * Player controls state. `initialized`, `playbackType` and `playCompleted` decide what
     * `playOrPauseAudio` does.
     */
    private val _playerUiState =
        mutableStateOf(value = ToeicMediaControllerUiState())
    /**
     * Slider state. It is advanced by `refreshSliderPosition`, given its length by
     * `refreshTotalPlaybackTime`, and reset whenever the unit changes.
     */
    private val _sliderUiState =
        mutableStateOf(value = ToeicMediaSliderUiState())
    /**
     * Countdown state. `currentTime` holds the remaining seconds, and `isPaused` and `isFinished`
     * control whether `moveToNextIfNeeded` may resume it.
     */
    private val _timeUiState = mutableStateOf(value = RecommendTimerUiState())

    val quizUiState: L4UiState
        get() = _quizUiState.value

    val playerUiState: ToeicMediaControllerUiState
        get() = _playerUiState.value

    val sliderUiState: ToeicMediaSliderUiState
        get() = _sliderUiState.value

    val timeUiState: RecommendTimerUiState
        get() = _timeUiState.value

    fun setTimeUiState(value: RecommendTimerUiState) {
        _timeUiState.value = value
    }

    fun setQuizUiState(value: L4UiState) {
        _quizUiState.value = value
    }

    /**
     * A random identifier attached to each analytics event that takes a session. It stays the same
     * for the life of this instance unless `regenerateSessionId` replaces it.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /**
     * The coroutine that marks the player as initialized and starts playback.
     * `initializeMediaPlayer` replaces it and `stopMedia` cancels it.
     */
    private var mediaPlaybackJob: Job? = null

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Incremented once for each correct answer in `recordAnswer` and reset by both load functions.
     * The result and quit events report it.
     */
    private var correctCount = 0
    /**
     * Holds one record per answered question, in answer order. `loadWrongQuestionUnits` reads the
     * correct ones to decide which units to keep, then clears the list.
     */
    val studiedRecords = mutableListOf<DalvaZa>()

    // 再生位置ごとの再生済み時間
    private val durationsByPosition = mutableMapOf<Int, Long>()

    /**
     * Counts calls to `advanceToNextUnit` for the wrap-around test. It is separate from
     * `currentQuestionUnitIndex` in the quiz state, which is the value used for display and for
     * the quit event.
     */
    private var questionIndex = 0
    /**
     * The one-second countdown job. It is cancelled by `stopAutoAdvance`, `markPausedForAnswer`
     * and `answerQuestion`.
     */
    private var autoNextJob: Job? = null
    /**
     * The 100 ms ticker that moves the slider while audio is playing.
     */
    private var timerJob: Job? = null

    companion object {}

    /**
     * Playback observation is launched before the first load. After units arrive, audio and the
     * countdown start only when the preference flag asks for it; that flag is then cleared, and
     * `onCleared` sets it back to true.
     */
    init {
        observePlaybackState()
        loadQuestionUnits {
            if (settings.shouldInitialAudioLoadL4(context)) {
                initializeMediaPlayer()
                initializeTimeAndLoad()
                settings.setShouldInitialAudioLoadL4(context, false)
            }
            // The impression event is skipped while the settings bottom sheet flag (set by
            // `setLoading`) is on.
            viewModelScope.launch {
                if (_quizUiState.value.shouldShowSettingBottomSheet) {
                    return@launch
                }
                val questionId = _quizUiState.value
                    .currentQuestionUnit?.questions?.firstOrNull()?.questionId ?: ""
                val questionUnitId = _quizUiState.value.currentQuestionUnit?.id ?: ""
                ExerciseAnalytics.logQuestionImpression(
                    bookId, chapterId, questionId, questionUnitId, sessionId
                )
            }
        }
    }

    /**
     * Pauses the question audio before the result sound effect, so the two sounds do not play over
     * each other.
     */
    private fun playSe(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.pause()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * Stores the current position under the current item index and reports the sum over all items.
     * For example, item 0 stored at 12000 and item 1 now at 3000 put the slider at 15000.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            durationsByPosition[nonNotificationPlaybackUseCase.getIndex()] =
                nonNotificationPlaybackUseCase.getPosition()
            val sum = durationsByPosition.values.sum()
            _sliderUiState.value = _sliderUiState.value.seekToPosition(sum)
        }
    }

    /**
     * When getDuration returns null, nothing changes. An equal value is skipped so the slider
     * state is not rewritten.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val totalDuration = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
            if (totalDuration == _sliderUiState.value.totalDuration) {
                return@launch
            }
            _sliderUiState.value = _sliderUiState.value.withTotalDuration(totalDuration)
        }
    }

    /**
     * Starting play launches a new slider ticker; pausing cancels the current one. `playbackType`
     * mirrors the flag either way.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            timerJob = TickerFlow.ticker(100.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            timerJob?.cancel()
        }
        _playerUiState.value =
            _playerUiState.value.copy(
                playbackType = if (isPlaying) {
                    PlaybackState.PLAYING
                } else {
                    PlaybackState.PAUSED
                },
            )
    }

    /**
     * ENDED clears `initialized` and sets `playCompleted`, which makes `playOrPauseAudio` ignore
     * taps until a unit change resets it. READY fetches the total duration. BUFFERING and IDLE
     * change nothing.
     */
    private fun handlePlayerState(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {

            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                _playerUiState.value = _playerUiState.value.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true,
                )
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {

            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                refreshTotalPlaybackTime()
            }
        }
    }

    /**
     * Cancels the countdown and also zeroes `currentTime`, so any later fresh start must set the
     * time again.
     */
    private fun stopAutoAdvance() {
        autoNextJob?.cancel()
        autoNextJob = null
        _timeUiState.value = _timeUiState.value.copy(currentTime = 0)
    }

    /**
     * Resumes a paused countdown rather than changing the unit. Nothing happens once the current
     * unit's first question has a selected choice. A countdown that is paused and not yet finished
     * restarts from its remaining time.
     */
    fun moveToNextIfNeeded() {
        val currentUnit = _quizUiState.value.currentQuestionUnit
        if (currentUnit?.questions?.get(0)?.choices?.any { it.selected } == true) {
            return
        }
        if (_timeUiState.value.isPaused && _timeUiState.value.isFinished.not()) {
            initializeTimeAndLoad(isRestart = true)
            _timeUiState.value = _timeUiState.value.copy(isPaused = false)
        }
    }

    /**
     * The choice is always saved to preferences. While an explanation is visible, only the current
     * setting changes, so the "before" value keeps what applied when that answer was shown.
     * Otherwise both values change.
     */
    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        settings.setAutoDescriptionShow(context, autoShowDescription.key)
        _quizUiState.value = if (_quizUiState.value.shouldShowExplainBlock) {
            _quizUiState.value.copy(
                currentAutoShowDescriptionSetting = autoShowDescription,
            )
        } else {
            _quizUiState.value.copy(
                currentAutoShowDescriptionSetting = autoShowDescription,
                beforeAutoShowDescriptionSetting = autoShowDescription,
            )
        }
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription,
            )
        }
    }

    /**
     * Logs the quit-explanation event for the first question of the current unit. Empty
     * identifiers are sent when no unit is loaded.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            val questionUnit = _quizUiState.value.currentQuestionUnit
            val questionId = questionUnit?.questions?.get(0)?.questionId ?: ""
            val questionUnitId = questionUnit?.id ?: ""
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
            )
        }
    }

    fun sendLogImpExplainSetting() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(chapterId = chapterId)
        }
    }

    fun sendLogNext() {
        viewModelScope.launch {
            val questionUnit = _quizUiState.value.currentQuestionUnit
            val questionId = questionUnit?.questions?.get(0)?.questionId ?: ""
            val questionUnitId = questionUnit?.id ?: ""
            ExerciseAnalytics.logNextQuestion(
                bookId, chapterId, questionId, questionUnitId, sessionId
            )
        }
    }

    /**
     * `questionCount` is the number of loaded units, even though the local is named `correctRate`.
     * Session time is now minus the current unit's begin time, and the begin time counts as 0 when
     * there is no unit.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val correctRate = _quizUiState.value.questionUnitUiStates.size
            val questionUnit = _quizUiState.value.currentQuestionUnit
            val diffTime = questionUnit?.beginTimeInMillis ?: 0L
            val diffTimeMilliSeconds = System.currentTimeMillis() - diffTime
            val questionId = questionUnit?.questions?.get(0)?.questionId ?: ""
            val questionUnitId = questionUnit?.id ?: ""
            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                correctCount = correctCount,
                questionCount = correctRate,
                sessionTime = diffTimeMilliSeconds,
                sessionId = sessionId,
            )
        }
    }

    /**
     * With 3 units, the first two calls move on to the next unit. The third call raises
     * `questionIndex` to 3, which is not below 3, so it wraps to 0, stops media and calls
     * `onMoveToTestScreen` on Main.
     */
    fun advanceToNextUnit(onMoveToTestScreen: () -> Unit) {
        questionIndex++
        _playerUiState.value = _playerUiState.value.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0,
        )
        // The slider is reset on both branches, so the next unit starts from zero.
        _sliderUiState.value = _sliderUiState.value.reset()
        if (questionIndex >= _quizUiState.value.questionUnitUiStates.size) {
            questionIndex = 0
            _timeUiState.value = _timeUiState.value.copy(
                formattedTime = "00:00",
            )
            _quizUiState.value = _quizUiState.value.copy(
                currentQuestionUnitIndex = 0,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = _quizUiState.value.currentAutoShowDescriptionSetting,
            )
            stopMedia()
            viewModelScope.launch(Dispatchers.Main) {
                onMoveToTestScreen()
            }
        } else {
            // Every unit, not only the next one, gets a fresh begin time and result NONE, and all
            // of its choices are unselected.
            val newQuestionUnits = _quizUiState.value.questionUnitUiStates.map { questionUnit ->
                questionUnit.copy(
                    beginTimeInMillis = System.currentTimeMillis(),
                    l4TestResultType = AnswerResult.NONE,
                    questions = questionUnit.questions.map { singleQuestion ->
                        singleQuestion.copy(choices = singleQuestion.choices.map { it.copy(selected = false) })
                    }
                )
            }
            _timeUiState.value = _timeUiState.value.copy(
                formattedTime = "00:00",
            )
            _quizUiState.value = _quizUiState.value.copy(
                currentQuestionUnitIndex = _quizUiState.value.currentQuestionUnitIndex + 1,
                questionUnitUiStates = newQuestionUnits,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = _quizUiState.value.currentAutoShowDescriptionSetting,
            )
            // Both calls read the current unit from the quiz state, so they run after the index
            // update above.
            initializeMediaPlayer()
            initializeTimeAndLoad()
        }
    }

    /**
     * The pending play job is cancelled first, so a play call that has not started yet cannot run
     * after the stop. Stop and release then run on Main.
     */
    fun stopMedia() {
        mediaPlaybackJob?.cancel()
        mediaPlaybackJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * The dialog is hidden and disabled in preferences in every case. A null argument only
     * dismisses it, leaving the setting unchanged.
     */
    fun updateInitialExplainDialog(autoShowDescription: ExplanationDisplayMode?) {
        _quizUiState.value = _quizUiState.value.copy(showInitialExplainDialog = false)
        settings.disableInitialExplainDialog(context)
        if (autoShowDescription != null) {
            settings.setAutoDescriptionShow(context, autoShowDescription.key)
            _quizUiState.value = _quizUiState.value.copy(
                currentAutoShowDescriptionSetting = autoShowDescription
            )
            viewModelScope.launch {
                ExerciseAnalytics.logExplanationDisplayFrequencyClick(
                    chapterId, autoShowDescription
                )
            }
        }
    }

    /**
     * The countdown is cancelled first, so `currentTime` keeps the remaining seconds that
     * `recordAnswer` reads. The result computed from the tapped choice is then written to every
     * unit in the state.
     */
    fun answerQuestion(
        singlePageUiState: L4QuestionUiState,
        choice: L4QuestionUiState.Choice, callBack: () -> Unit, onNext: () -> Unit,
    ) {
        autoNextJob?.cancel()
        autoNextJob = null
        updateSelectedChoiceAction(singlePageUiState, choice, this)
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.release()
        }
        val updatedQuestions = _quizUiState.value.questionUnitUiStates
            .map { questionUnit ->
                val updatedQuiz = questionUnit
                    .questions
                    .map { question ->
                        if (question.displayId == singlePageUiState.displayId) {
                            // The choices are rebuilt from `singlePageUiState`, and only the
                            // element equal to the tapped choice is marked as selected.
                            question.copy(choices = singlePageUiState.choices.map { c ->
                                c.copy(
                                    selected = c == choice
                                )
                            })
                        } else {
                            question
                        }
                    }
                // A correct choice takes precedence over skip. Any other choice counts as FAILED.
                val answerResult = when {
                    choice.isCorrect -> {
                        AnswerResult.CORRECT
                    }

                    choice.isSkip -> {
                        AnswerResult.SKIP
                    }

                    else -> {
                        AnswerResult.FAILED
                    }
                }
                questionUnit.copy(l4TestResultType = answerResult, questions = updatedQuiz)
            }
        _quizUiState.value = _quizUiState.value.copy(
            questionUnitUiStates = updatedQuestions,
            shouldShowExplainBlock = true,
            shouldShowAnswerIcon = true,
        )
        recordAnswer(
            choiceId = choice
                .id,
            callBack = callBack,
            onNext = onNext
        )
    }

    /**
     * While this flag is on, the start-up impression event is not sent.
     */
    fun setLoading(isLoading: Boolean) {
        _quizUiState.value = _quizUiState.value.copy(shouldShowSettingBottomSheet = isLoading)
    }

    /**
     * Empties the local answer records and the store's cached units. `onCleared` calls it.
     */
    fun releaseResources() {
        studiedRecords.clear()
        toeicRepository.clearQuestionUnits()
    }

    /**
     * `solveCount` comes from the displayed unit index in the state; the local `questionIndex`
     * shadows the field of the same name.
     */
    fun clickedCloseButton() {
        stopMedia()
        viewModelScope.launch {
            val questionCount = _quizUiState.value.questionUnitUiStates.size
            val questionIndex = _quizUiState.value.currentQuestionUnitIndex
            val questionUnit = _quizUiState.value.currentQuestionUnit
            val diffTime = questionUnit?.beginTimeInMillis ?: 0L
            val diffTimeMilliSeconds = System.currentTimeMillis() - diffTime
            val questionId = questionUnit?.questions?.get(0)?.questionId ?: ""
            val questionUnitId = questionUnit?.id ?: ""
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                questionsCount = questionCount,
                correctCount = correctCount,
                solveCount = questionIndex,
                solveTime = diffTimeMilliSeconds,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Sets the flag only the first time, so later calls leave the state untouched.
     */
    fun dismissExplainDialog() {
        if (_quizUiState.value.isAlreadyClosedExplainFirst.not()) {
            _quizUiState.value = _quizUiState.value.copy(isAlreadyClosedExplainFirst = true)
        }
    }

    fun clearErrorState() {
        _quizUiState.value = _quizUiState.value.copy(shouldShowAnswerIcon = false)
    }

    /**
     * Only play/pause changes and playback-state changes update state. Errors, discontinuities,
     * track changes and unknown events are ignored.
     */
    internal fun handlePlaybackEvent(playbackEvent: PlayerEvent) {
        when (playbackEvent) {
            is PlayerEvent.IsPlayingChanged -> {
                handleIsPlayingChanged(
                    isPlaying = playbackEvent.isPlaying,
                )
            }

            is PlayerEvent.PlaybackStateChanged -> {
                handlePlayerState(
                    playbackState = playbackEvent.playbackState,
                )
            }

            is PlayerEvent.PlaybackError -> {}
            is PlayerEvent.PositionDiscontinuity -> {}
            is PlayerEvent.TracksChanged -> {}
            is PlayerEvent.Unknown -> {}
        }
    }

    /**
     * The audio comes from the last question of the current unit. The method returns without
     * touching any state when there is no unit, no question or no URL. Loading and playing run as
     * separate Main coroutines, and only the play job is tracked.
     */
    fun initializeMediaPlayer() {
        val currentUnit = _quizUiState.value.currentQuestionUnit
        val singleQuestion = currentUnit?.questions?.lastOrNull()
        val audioUrl = singleQuestion?.audioUrl ?: return
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(audioUrl)
        }
        mediaPlaybackJob?.cancel()
        mediaPlaybackJob = viewModelScope.launch(Dispatchers.Main) {
            _playerUiState.value = _playerUiState.value.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING,
            )
            nonNotificationPlaybackUseCase.play()
        }
    }

    /**
     * A fresh start cancels the old countdown and sets `currentTime` from
     * `recommendedAnswerSeconds`, using 0 when the value is not numeric. A restart keeps the
     * remaining time, and its callers have already cancelled the old job through
     * `markPausedForAnswer`.
     */
    fun initializeTimeAndLoad(isRestart: Boolean = false) {
        if (isRestart.not()) {
            stopAutoAdvance()
            val currentUnit = _quizUiState.value.currentQuestionUnit
            val currentTime =
                currentUnit?.questions?.get(0)?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            _timeUiState.value = _timeUiState.value.copy(
                currentTime = currentTime,
                formattedTime = formatSeconds(seconds = currentTime),
                isPaused = false,
                isFinished = false,
            )
        }
        // Each tick subtracts one second. For example, "30" counts 30, 29 and so on; after 31
        // ticks `currentTime` is -1 and keeps falling, while the display stays at "00:00".
        autoNextJob = TickerFlow.ticker(1.seconds)
            .onEach { _ ->
                val currentTime = _timeUiState.value.currentTime - 1
                _timeUiState.value = _timeUiState.value.copy(
                    currentTime = currentTime,
                    formattedTime = if (currentTime < 0L) {
                        "00:00"
                    } else {
                        formatSeconds(seconds = currentTime)
                    },
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Keeps only the first three units. Each question gets 1-based choice labels plus a skip
     * choice built from resources at the end. The result is a copy of the current state with only
     * the unit list replaced.
     */
    private fun mapQuestionUnits(questionUnits: QuestionUnitsResponse): L4UiState {
        val newQuestionUnitUiStates = questionUnits
            .questionUnits
            .take(3)
            .map { questionUnit ->
                L4QuestionUnitUiState(
                    id = questionUnit.id,
                    orderNumber = questionUnit.orderNumber,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = questionUnit.questions.map { question ->
                        L4QuestionUiState(
                            questionId = question.id,
                            displayId = question.displayId,
                            choices = question.questionChoices.mapIndexed { index, response ->
                                L4QuestionUiState.Choice(
                                    id = response.id,
                                    choice = (index + 1).toString(), // UI上の1始まり
                                    sentence = response.choiceTextEn ?: "",
                                    isCorrect = response.isCorrect,
                                )
                            }.toMutableList().apply {
                                // 末尾にスキップ用の選択肢を追加
                                add(
                                    L4QuestionUiState.Choice(
                                        id = context.getString(ResourceIds.skipChoiceId),
                                        choice = context.getString(ResourceIds.skipChoiceLabel),
                                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                                        isSkip = true,
                                    )
                                )
                            },
                            sentenceEn = question.descriptionJa ?: "",
                            audioUrl = question.combinedAudioUrl ?: "",
                            descriptionJa = question.audioSentenceEn ?: "",
                            explanation = question.explanationHtml,
                            recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                            recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption ?: "",
                        )
                    },
                )
            }
        return _quizUiState.value.copy(
            questionUnitUiStates = newQuestionUnitUiStates,
        )
    }

    /**
     * The UI state changes to PAUSED only if it showed playing, but the player itself is always
     * paused.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (_playerUiState.value.playbackType.isPlaying) {
                _playerUiState.value = _playerUiState.value.copy(
                    playbackType = PlaybackState.PAUSED,
                )
            }
            nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * Pauses the countdown while keeping `currentTime`, which lets `moveToNextIfNeeded` resume
     * from the same second.
     */
    fun markPausedForAnswer() {
        _timeUiState.value = _timeUiState.value.copy(
            isPaused = true,
        )
        autoNextJob?.cancel()
        autoNextJob = null
    }

    /**
     * The UI state is toggled before the player is checked. An uninitialized player is loaded and
     * started, and `initializeMediaPlayer` sets PLAYING itself. Otherwise the player's own
     * `isPlaying` decides whether to pause both the countdown and the audio or to resume both. The
     * player calls run on the IO dispatcher.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            if (_playerUiState.value.playCompleted) {
                return@launch
            }
            val playbackType = _playerUiState.value.playbackType.toggle()
            _playerUiState.value = _playerUiState.value.copy(
                playbackType = playbackType,
            )
            if (_playerUiState.value.initialized.not()) {
                initializeMediaPlayer()
                return@launch
            }
            val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
            if (isPlaying) {
                playOrPauseAudioFirst(this@L4ViewModel)
                markPausedForAnswer()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.pause()
                }
            } else {
                playOrPauseAudioSecond(this@L4ViewModel)
                moveToNextIfNeeded()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.play()
                }
            }
        }
    }

    /**
     * Returns without recording anything when no unit is loaded. Only the first question of the
     * unit is recorded, and the skip choice is stored as an empty selection.
     */
    fun recordAnswer(choiceId: String, callBack: () -> Unit, onNext: () -> Unit) {
        val now = System.currentTimeMillis()
        val questionUnit = _quizUiState.value.currentQuestionUnit ?: return
        val singleQuestion = questionUnit.questions[0]
        val beginTimeInMillis = questionUnit.beginTimeInMillis
        val questionId = singleQuestion.questionId
        val questionNumber = singleQuestion.displayId
        val selectedQuestionChoiceIds = if (choiceId == context.getString(ResourceIds.skipChoiceId)) {
            emptyList()
        } else {
            listOf(choiceId)
        }
        // Despite its name, this value is the time the unit has been displayed, from its begin
        // time to now.
        val beginDatetimeMs = now - beginTimeInMillis
        // With "30" recommended seconds and 12 left, `answeredSeconds` formats 18 and
        // `isSolvedQuickly` is true. With -5 left, it formats 35 and `isSolvedQuickly` is false.
        val answeredSeconds = formatSeconds(
            seconds = (singleQuestion.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - _timeUiState.value.currentTime
        )
        val recommendAnsweredSeconds = formatSeconds(
            seconds = singleQuestion.recommendedAnswerSeconds.toLongOrNull() ?: 0L
        )
        val diffTime = formatDuration(_timeUiState.value.currentTime)
        val isSolvedQuickly = 0L < _timeUiState.value.currentTime
        val caption = singleQuestion.recommendedAnswerSecondsCaption
        val answerResult = singleQuestion.answerResult
        val record = DalvaZa(
            questionNumber = questionNumber,
            sentence = singleQuestion.sentenceEn,
            testResultType = TestResultType.fromAnswerResult(answerResult),
            questionId = questionId,
            selectedQuestionChoiceIds = selectedQuestionChoiceIds,
            beginDatetimeMs = beginTimeInMillis,
            endDatetimeMs = now,
            displayedTimeMs = beginDatetimeMs,
            answeredSeconds = answeredSeconds,
            recommendAnsweredSeconds = recommendAnsweredSeconds,
            diffTime = diffTime,
            isSolvedQuickly = isSolvedQuickly,
            caption = caption,
            answerResult = answerResult,
        )
        val newAnswerResult = AnswerResult.fromAnswerResult(record.answerResult)
        // In ONLY_MISTAKE mode, a correct answer hides the explanation block that `answerQuestion`
        // just opened.
        if (_quizUiState.value.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE &&
            newAnswerResult == AnswerResult.CORRECT
        ) {
            _quizUiState.value = _quizUiState.value.copy(shouldShowExplainBlock = false)
        }
        // A correct answer calls back only in ALL mode. A wrong answer plays the failure sound and
        // calls back in ALL or ONLY_MISTAKE mode. A skip or any other result plays no sound and
        // calls back in ALL or ONLY_MISTAKE mode.
        when (newAnswerResult) {
            AnswerResult.CORRECT -> {
                playSe(isCorrect = true)
                correctCount++
                if (_quizUiState.value.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    notifyAllCompleted(originCallBack = callBack)
                }
            }

            AnswerResult.FAILED -> {
                playSe(isCorrect = false)
                when (_quizUiState.value.currentAutoShowDescriptionSetting) {
                    ExplanationDisplayMode.ALL, ExplanationDisplayMode.ONLY_MISTAKE -> {
                        notifyAllCompleted(originCallBack = callBack)
                    }

                    else -> {

                    }
                }
            }

            else -> {
                when (_quizUiState.value.currentAutoShowDescriptionSetting) {
                    ExplanationDisplayMode.ALL, ExplanationDisplayMode.ONLY_MISTAKE -> {
                        notifyAllCompleted(originCallBack = callBack)
                    }

                    else -> {

                    }
                }
            }
        }
        // The record is kept locally before submission, so a failed submission still counts toward
        // `loadWrongQuestionUnits`.
        studiedRecords.add(record)
        viewModelScope.launch(Dispatchers.IO) {
            if (_quizUiState.value.showInitialExplainDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId)
            }
            val result = toeicRepository.submitQuestionUnits(
                bookId,
                chapterId,
                listOf(record),
            )
            // Both outcomes stop the countdown and mark it finished. Only success saves the
            // chapter as studied and, when no explanation is to be shown (postStudiedRecordsCheck), calls
            // onNext on the main thread.
            result.onSuccess {
                stopAutoAdvance()
                _timeUiState.value = _timeUiState.value.copy(isFinished = true)
                settings.setLastSelectedChapterId(context, bookId, chapterId)
                withContext(Dispatchers.Main) {
                    postStudiedRecordsCheck(this@L4ViewModel, newAnswerResult, onNext)
                }
            }.onFailure {
                stopAutoAdvance()
                _timeUiState.value = _timeUiState.value.copy(isFinished = true)
                Logger.log("Failed Record Tests.")
            }
        }
    }

    /**
     * Resets the correct count, fetches with `false`, replaces the whole quiz state with the
     * mapped units, and then runs the callback on Main.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        viewModelScope.launch {
            val questionUnit = toeicRepository.fetchQuestionUnits(false)
            val newState = mapQuestionUnits(questionUnits = questionUnit)
            _quizUiState.value = newState
            withContext(Dispatchers.Main) {
                callBack()
            }
        }
    }

    /**
     * Rebuilds up to three units from the store's cached responses and drops any unit whose first
     * question id appears in a correct record. For example, three units with only the first
     * answered correctly leave two.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        this.correctCount = 0
        val correctRecords = studiedRecords.filter { it.isCorrect() }
        val correctQuestionIds = correctRecords.map { it.questionId }
        val convertedQuestionUnits = mutableListOf<L4QuestionUnitUiState>()
        val bufferQuestionUnits = mutableListOf<QuestionUnitResponse>()
        toeicRepository.questionUnits.take(3).forEach {
            val questionUnit = it.questions.map { question ->
                L4QuestionUiState(
                    questionId = question.id,
                    displayId = question.displayId,
                    choices = question.questionChoices.mapIndexed { index, response ->
                        L4QuestionUiState.Choice(
                            id = response.id,
                            choice = (index + 1).toString(), // UI上の1始まり
                            sentence = response.choiceTextEn ?: "",
                            choiceTextJa = response.choiceTextJa ?: "",
                            isCorrect = response.isCorrect,
                        )
                    }.toMutableList().apply {
                        // 末尾にスキップ用の選択肢を追加
                        add(
                            L4QuestionUiState.Choice(
                                id = context.getString(ResourceIds.skipChoiceId),
                                choice = context.getString(ResourceIds.skipChoiceLabel),
                                sentence = context.getString(ResourceIds.skipChoiceSentence),
                                isSkip = true,
                            )
                        )
                    },
                    explanation = question.explanationHtml,
                    sentenceEn = question.descriptionJa ?: "",
                    descriptionJa = question.audioSentenceEn ?: "",
                    audioUrl = question.combinedAudioUrl ?: "",
                    recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                    recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption ?: "",
                )
            }.toMutableList()
            if (correctQuestionIds.contains(questionUnit[0].questionId).not()) {
                convertedQuestionUnits += L4QuestionUnitUiState(
                    id = it.id,
                    orderNumber = it.orderNumber,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = questionUnit,
                )
                bufferQuestionUnits += it
            }
        }
        // When every unit was answered correctly, the method returns early: no state changes and
        // the callback is not run.
        if (convertedQuestionUnits.isEmpty()) {
            return
        }
        stopAutoAdvance()
        studiedRecords.clear()
        questionIndex = 0
        _playerUiState.value = _playerUiState.value.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0,
        )
        _sliderUiState.value = _sliderUiState.value.reset()
        stopMedia()
        initializeTimeAndLoad()
        // The store's list is narrowed to the kept responses, so later reads of `questionUnits`
        // see only these units.
        toeicRepository.questionUnits = bufferQuestionUnits
        _quizUiState.value = _quizUiState.value.copy(
            questionUnitUiStates = convertedQuestionUnits,
            shouldShowExplainBlock = false,
        )
        // Logs the impression event for the new current unit and then runs the callback on Main,
        // each in its own coroutine.
        viewModelScope.launch {
            val questionUnit = _quizUiState.value.currentQuestionUnit
            val questionId = questionUnit?.questions?.get(0)?.questionId ?: ""
            val questionUnitId = questionUnit?.id ?: ""
            ExerciseAnalytics.logQuestionImpression(
                bookId, chapterId, questionId, questionUnitId, sessionId
            )
        }
        viewModelScope.launch(Dispatchers.Main) {
            callBack()
        }
    }

    /**
     * Stops and releases the player both through `stopMedia` and in a separate `MainScope`
     * coroutine. Clears the cached data and the countdown, and sets the start-up audio flag back
     * to true so the next instance loads audio on start.
     */
    override fun onCleared() {
        super.onCleared()
        stopMedia()
        MainScope().launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
        releaseResources()
        stopAutoAdvance()
        settings.setShouldInitialAudioLoadL4(context, true)
    }

    /**
     * Runs the caller's callback in a `viewModelScope` coroutine rather than calling it directly.
     */
    private fun notifyAllCompleted(originCallBack: () -> Unit) {
        viewModelScope.launch {
            originCallBack()
        }
    }

    /**
     * Collects the player's event flow for as long as `viewModelScope` is active and passes each
     * event to `handlePlaybackEvent`.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase
                .getCurrentItem()
                .collect { playbackState ->
                    handlePlaybackEvent(
                        playbackEvent = playbackState,
                    )
                }
        }
    }
}
