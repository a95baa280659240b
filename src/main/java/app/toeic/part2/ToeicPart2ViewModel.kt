/*
 * Drives a listening-question screen: it fetches up to three question units, turns them into UI
 * state with lettered choices plus a skip entry, plays each question's audio, counts down a
 * recommended answer time and records each answer. Four Compose state holders carry the page,
 * player-controller, slider and timer state, and each change assigns a new value, mostly built
 * with copy. Player events arrive through one flow collected from init, which updates the
 * controller and slider. A tapped choice flows from submitChoice to onChoiceSelected, which builds
 * a DalvaZa record, plays a sound effect, may open the explanation and submits the record off the
 * main thread. moveToNextQuestion then advances or hands off to the test screen, loadRetryUnits
 * restarts with only the units not answered correctly, and analytics calls tag events with the
 * book, chapter and session ids.
 */
package app.toeic.part2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import app.util.Logger
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import player.PlayerEvent
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.util2.TickerFlow
import app.ixsanex.timer.RecommendTimerUiState
import java.util.UUID
import kotlinx.coroutines.delay

/**
 * The saved state supplies the book and chapter ids, the store fetches, caches and submits
 * question units, and the two players handle question audio and result sound effects.
 */
class ToeicPart2ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val context: Context,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
) : TimeFormatViewModel() {
    /**
     * Declared before _pageState because that initializer reads preferences through
     * isAutoPlayEnabled, and Kotlin runs property initializers in declaration order.
     */
    private val settings = AppPreferences.getInstance()

    /**
     * Letters A to Z label choices by position; a question with more than 26 choices would make
     * the index lookup throw IndexOutOfBoundsException.
     */
    private val choiceKeys = ('A'..'Z').map { it.toString() }

    /**
     * Read lazily from the navigation arguments, falling back to an empty string when the key is
     * missing; every analytics and submit call passes it on.
     */
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    /**
     * Same lookup as chapterId for the book id, with the same empty-string fallback.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }

    /**
     * The audio caution dialog starts shown only while the stored don't-show flag is off. The
     * before and current explanation modes both start from the same stored key, so they differ
     * only after the user changes the mode during a unit and before moveToNextQuestion copies it
     * over.
     */
    private val _pageState = mutableStateOf(
        ToeicPart2UiState(
            playAudioCautionDialogState =
            ToeicPart2UiState.PlayAudioCautionDialogState(
                show = !isAutoPlayEnabled(),
                isDontShowNextTime = isAutoPlayEnabled(),
            ),
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
            showAttentionSoundDialog = settings.getDontShowPlayAudioCaution(context),
            showInitialExplainDialog = settings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
        ),
    )

    /**
     * initialized, playbackType, playCompleted and audioSpeed here decide how play and pause taps
     * behave for the current question.
     */
    private val _singlePageState = mutableStateOf(ToeicMediaControllerUiState())

    /**
     * The slider position is the sum of per-item positions, and its total is the player's reported
     * duration.
     */
    private val _mediaSliderUiState = mutableStateOf(ToeicMediaSliderUiState())

    /**
     * currentTime holds the remaining seconds and can go below zero once the recommended time runs
     * out.
     */
    private val _timeState = mutableStateOf(RecommendTimerUiState())

    /**
     * Records answered in the current session.
     */
    private val answeredRecords: MutableList<DalvaZa> = ArrayList()

    /**
     * Latest playback position per media item index.
     */
    private val positionsByIndex: MutableMap<Int, Long> = LinkedHashMap()

    /**
     * Display show index
     */
    private var displayShowIndex = 0

    /**
     * Count Correct Questions
     */
    private var questionIndex = 0

    /**
     * Timer Job
     */
    private var timerJob: Job? = null

    /**
     * Playback Job
     */
    private var playbackJob: Job? = null

    /**
     * Job that starts the audio playback.
     */
    private var playAudioJob: Job? = null

    /**
     * Create Session ID
     */
    private var sessionId = UUID.randomUUID().toString()

    /**
     * init sits after every state field, so the collector started here sees initialized properties
     * when the first player event arrives.
     */
    init {
        observePlaybackState()
    }

    /**
     * True when the user chose not to see the audio caution again; prepareAndPlay reads the same
     * flag as the auto-play switch for the first question.
     */
    private fun isAutoPlayEnabled() = settings.getDontShowPlayAudioCaution(context)

    private fun setSinglePageDto(state: ToeicMediaControllerUiState) {
        _singlePageState.value = state
    }

    private fun setMediaSliderUiState(mediaSliderUiState: ToeicMediaSliderUiState) {
        _mediaSliderUiState.value = mediaSliderUiState
    }

    fun setTimeState(timeState: RecommendTimerUiState) {
        _timeState.value = timeState
    }

    private fun setPageState(state: ToeicPart2UiState) {
        _pageState.value = state
    }

    /**
     * Runs on every 100 ms tick while audio plays: it stores the current item's position, then
     * sets the slider to the sum over all items seen. Example: item 0 left at 30000 ms and item 1
     * now at 4000 ms give 34000 ms.
     */
    private fun refreshMediaSliderUiStateCurrentTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val songIndex = nonNotificationPlaybackUseCase.getIndex()
            positionsByIndex[songIndex] = nonNotificationPlaybackUseCase.getPosition()

            val totalCurrentTime = positionsByIndex.values.sum()
            setMediaSliderUiState(_mediaSliderUiState.value.seekToPosition(totalCurrentTime))
        }
    }

    /**
     * Called when the player reports READY; a null duration, or one equal to the stored total,
     * leaves the slider untouched, so repeated READY events don't rewrite state.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentSecond = nonNotificationPlaybackUseCase.getDuration() ?: return@launch

            if (currentSecond == _mediaSliderUiState.value.totalDuration) {
                return@launch
            }

            setMediaSliderUiState(_mediaSliderUiState.value.withTotalDuration(currentSecond))
        }
    }

    /**
     * Every analytics call reads sessionId when it runs, so events sent after this call carry the
     * new id.
     */
    fun generateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Returns the controller and slider to their default states, then asks the player to fade the
     * volume, passing the 1.0x speed option's value.
     */
    fun resetPlayback() {
        setSinglePageDto(ToeicMediaControllerUiState())
        setMediaSliderUiState(ToeicMediaSliderUiState())

        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.fadeVolume(SpeedOption.X1_0.value)
        }
    }

    /**
     * Stop current jobs and timer.
     */
    private fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
        // Zeroing currentTime means a record built after this point would see no remaining time,
        // so onChoiceSelected builds its record before postDalvaZaCoroutine calls this.
        setTimeState(_timeState.value.copy(currentTime = 0))
    }

    /**
     * Resumes the countdown after pauseTimer: restart=true keeps currentTime, so a question paused
     * at 7 seconds continues from 7. A finished question stays stopped.
     */
    fun restartIfNotPlaying() {
        if (_timeState.value.isPaused && !_timeState.value.isFinished) {
            initializeTimeAndLoad(true)
            setTimeState(_timeState.value.copy(isPaused = false))
        }
    }

    /**
     * Logs which explanation frequency was picked in the initial dialog.
     */
    fun sendLogInitialExplainClicked(autoShowDescription: ExplanationDisplayMode) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationDisplayFrequencyClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription,
            )
        }
    }

    /**
     * Logs moving on from the current unit, identified by its id and its first question's id;
     * empty strings are sent when there is no current unit, and a unit without questions would
     * throw at get(0).
     */
    fun sendLogNext() {
        viewModelScope.launch {
            val currentDto = _pageState.value.getCurrentQuestionUnitUiState()
            val questionId = currentDto?.questions?.get(0)?.questionId.orEmpty()
            val questionGroupId = currentDto?.id.orEmpty()
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionGroupId,
                sessionId = sessionId,
            )
        }
    }

    /**
     * correctCount is the running number of correct answers, questionCount the number of loaded
     * units, and sessionTime the milliseconds elapsed since the current unit's begin time.
     */
    fun sendLogAnswerExplanationClick() {
        viewModelScope.launch {
            val questionCount = _pageState.value.questionUnitUiStates.size
            val currentDto = _pageState.value.getCurrentQuestionUnitUiState()
            val answeredSeconds = System.currentTimeMillis() - (currentDto?.beginTimeInMillis ?: 0L)
            val questionId = currentDto?.questions?.get(0)?.questionId.orEmpty()
            val questionGroupId = currentDto?.id.orEmpty()
            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionGroupId,
                correctCount = questionIndex,
                questionCount = questionCount,
                sessionTime = answeredSeconds,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Persists the mode's key, mirrors it into currentAutoShowDescriptionSetting and logs it;
     * onChoiceSelected and postDalvaZaCoroutine read the new mode on the next answer.
     */
    fun setAutoDescriptionShow(autoShowDescription: ExplanationDisplayMode) {
        settings.setAutoDescriptionShow(context, autoShowDescription.key)
        setPageState(_pageState.value.copy(currentAutoShowDescriptionSetting = autoShowDescription))
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription,
            )
        }
    }

    /**
     * Keeps at most the first three units. Each question's choices are lettered by position and
     * followed by a skip entry, so three server choices become A, B, C and then the skip choice,
     * which is never correct. Every unit gets the current time as its begin time, and null texts
     * and audio URLs become empty strings.
     */
    private fun mapQuestionUnits(response: QuestionUnitsResponse): ToeicPart2UiState =
        _pageState.value.copy(
            questionUnitUiStates = response.questionUnits.take(3).map { unit ->
                val questions = unit.questions.map { question ->
                    val choices = question.questionChoices.mapIndexed { index, choice ->
                        ToeicPart2QuestionUiState.Choice(
                            id = choice.id,
                            choice = choiceKeys[index],
                            sentence = choice.choiceTextEn ?: "",
                            selected = false,
                            isCorrect = choice.isCorrect,
                            isSkip = false,
                        )
                    }.toMutableList()

                    // The skip entry goes after the lettered choices with isSkip set and isCorrect
                    // false, so submitChoice maps it to SKIP.
                    choices += ToeicPart2QuestionUiState.Choice(
                        id = "",
                        choice = context.getString(R.string.toeic_skip_choice_label),
                        sentence = context.getString(R.string.toeic_skip_choice_sentence),
                        selected = false,
                        isCorrect = false,
                        isSkip = true,
                    )

                    ToeicPart2QuestionUiState(
                        questionId = question.id,
                        displayId = "Q.${question.displayId}",
                        sentence = question.sentenceEn ?: "",
                        audioUrl = question.combinedAudioUrl ?: "",
                        recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                        choices = choices,
                    )
                }

                ToeicPart2QuestionUnitUiState(
                    id = unit.id,
                    orderNumber = unit.orderNumber,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = questions,
                )
            },
        )

    /**
     * displayShowIndex counts shown units. With three units, calls from 0 and 1 advance to the
     * next unit; the call from 2 reaches 3, which is not below the size, so the index goes back to
     * 0 and the test screen opens.
     */
    fun moveToNextQuestion(onMoveToTestScreen: () -> Unit) {
        displayShowIndex++
        setSinglePageDto(
            _singlePageState.value.copy(
                initialized = false,
                playbackType = PlaybackState.PAUSED,
                playCompleted = false,
                audioSpeed = SpeedOption.X1_0,
            ),
        )
        // The controller and slider return to a fresh paused state at 1.0x before either branch,
        // and because initialized is false the next play tap loads the new unit's audio.
        setMediaSliderUiState(_mediaSliderUiState.value.reset())

        if (displayShowIndex < _pageState.value.questionUnitUiStates.size) {
            // Clears result types and selections on every unit and restarts their begin times, so
            // answer timing for the new unit is measured from now.
            val currentQuestionUnits = _pageState.value.questionUnitUiStates.map { unit ->
                unit.copy(
                    toeicPart2TestResultType = AnswerResult.NONE,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = unit.questions.map { question ->
                        question.copy(
                            choices = question.choices.map { it.copy(selected = false) },
                        )
                    },
                )
            }

            // beforeAutoShowDescriptionSetting takes the current mode, so a mode changed during
            // the previous unit becomes the baseline for this one.
            setPageState(
                _pageState.value.copy(
                    currentQuestionUnitIndex = _pageState.value.currentQuestionUnitIndex + 1,
                    questionUnitUiStates = currentQuestionUnits,
                    beforeAutoShowDescriptionSetting = _pageState.value.currentAutoShowDescriptionSetting,
                ),
            )

            // Audio starts, and the countdown is rebuilt from the new unit's recommended seconds.
            initializeMediaPlayer()
            initializeTimeAndLoad()
        } else {
            // Reset page
            displayShowIndex = 0
            setPageState(
                _pageState.value.copy(
                    currentQuestionUnitIndex = 0,
                    beforeAutoShowDescriptionSetting = _pageState.value.currentAutoShowDescriptionSetting,
                ),
            )
            // Audio stops before navigation; currentQuestionUnitIndex is back at 0 for the next
            // pass.
            stopMedia()
            onMoveToTestScreen.invoke()
        }
    }

    /**
     * Closes the initial explanation dialog for good by clearing the state flag and the stored
     * preference; with a null mode the stored setting stays as it was and nothing is logged.
     */
    fun applyAutoDescription(mode: ExplanationDisplayMode?) {
        setPageState(_pageState.value.copy(showInitialExplainDialog = false))
        settings.disableInitialExplainDialog(context)

        if (mode != null) {
            settings.setAutoDescriptionShow(context, mode.key)
            setPageState(_pageState.value.copy(currentAutoShowDescriptionSetting = mode))
            sendLogInitialExplainClicked(mode)
        }
    }

    /**
     * Null arguments keep the current values. The resulting isDontShowNextTime is persisted, and
     * isAutoPlayEnabled reads that same preference back.
     */
    fun updateSoundSettings(
        show: Boolean? = null,
        dontShowNextTime: Boolean? = null,
    ) {
        val current = _pageState.value
        val newShow = show ?: current.showAttentionSoundDialog
        val newState = current.copy(
            playAudioCautionDialogState = ToeicPart2UiState.PlayAudioCautionDialogState(
                show = dontShowNextTime ?: current.playAudioCautionDialogState.show,
                isDontShowNextTime = show ?: current.playAudioCautionDialogState.isDontShowNextTime,
            ),
            showAttentionSoundDialog = newShow,
        )
        settings.setDontShowPlayAudioCaution(context, newState.playAudioCautionDialogState.isDontShowNextTime)
        setPageState(newState)
    }

    /**
     * Handles a tap on a choice: it stops the countdown, logs the choice, stores the selection and
     * result, shows the answer icon, then hands off to onChoiceSelected.
     */
    fun submitChoice(
        singlePageState: ToeicPart2QuestionUiState,
        selectChoice: ToeicPart2QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        // Cancelling here rather than through cancelTimer leaves currentTime untouched, which
        // onChoiceSelected needs to compute the answered seconds.
        timerJob?.cancel()
        timerJob = null

        viewModelScope.launch {
            ExerciseAnalytics.logAnswerChoice(chapterId, singlePageState.questionId, selectChoice.id)
        }

        val updatedCurrentQuestionUnits = _pageState.value.questionUnitUiStates.map { unit ->
            val updatedQuestions = unit.questions.map { question ->
                when (question.displayId) {
                    // Questions are matched by displayId; the matched question takes its choices
                    // from the passed state, with selected set only on entries equal to
                    // selectChoice.
                    singlePageState.displayId -> {
                        question.copy(
                            choices = singlePageState.choices.map { choice ->
                                choice.copy(selected = choice == selectChoice)
                            },
                        )
                    }

                    else -> question
                }
            }

            unit.copy(
                toeicPart2TestResultType = when {
                    selectChoice.isCorrect -> AnswerResult.CORRECT
                    selectChoice.isSkip -> AnswerResult.SKIP
                    else -> AnswerResult.FAILED
                },
                questions = updatedQuestions,
            )
        }

        setPageState(
            _pageState.value.copy(
                questionUnitUiStates = updatedCurrentQuestionUnits,
                shouldShowAnswerIcon = true,
            ),
        )

        // Runs after setPageState, so the current unit read in onChoiceSelected already carries
        // this selection and result.
        onChoiceSelected(selectChoice.id, callBack, onNext)
    }

    /**
     * Opening the settings sheet also resets the player; closing it only updates the flag.
     */
    fun updateShowSheetSetting(newShow: Boolean) {
        setPageState(_pageState.value.copy(shouldShowSettingBottomSheet = newShow))
        if (newShow) {
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.reset()

                withContext(Dispatchers.IO) {
                    setPageState(_pageState.value.copy(shouldShowSettingBottomSheet = true))
                }
            }
        }
    }

    /**
     * Clears this session's records and the store's cached units, then stops audio; onCleared
     * calls it as well.
     */
    fun resetSession() {
        answeredRecords.clear()
        toeicRepository.clearQuestionUnits()
        stopMedia()
    }

    /**
     * solveCount is the index of the current unit, so leaving on the first unit reports 0, and
     * solveTime is the milliseconds since that unit began.
     */
    fun clickedCloseButton() {
        viewModelScope.launch {
            val questionCount = _pageState.value.getQuestionUnitCount()
            val currentQuestionIndex = _pageState.value.currentQuestionUnitIndex
            val currentDto = _pageState.value.getCurrentQuestionUnitUiState()
            val answeredSeconds = System.currentTimeMillis() - (currentDto?.beginTimeInMillis ?: 0L)
            val questionId = currentDto?.questions?.get(0)?.questionId.orEmpty()
            val questionGroupId = currentDto?.id.orEmpty()
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionGroupId,
                solveCount = currentQuestionIndex,
                correctCount = this@ToeicPart2ViewModel.questionIndex,
                questionsCount = questionCount,
                solveTime = answeredSeconds,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Sets the flag once; later calls leave the state unchanged.
     */
    fun enableCompletion() {
        if (!_pageState.value.isAlreadyClosedExplainFirst) {
            setPageState(_pageState.value.copy(isAlreadyClosedExplainFirst = true))
        }
    }

    fun getPlaybackState() = _singlePageState.value

    fun getProgressState() = _mediaSliderUiState.value

    fun getTimeState() = _timeState.value

    fun getSessionId() = sessionId

    /**
     * Returns the backing list itself typed as read-only, so later answers and clears show through
     * it.
     */
    fun getAnsweredRecords(): List<DalvaZa> = answeredRecords

    fun getPageState() = _pageState.value

    fun hideAnswerIcon() {
        setPageState(_pageState.value.copy(shouldShowAnswerIcon = false))
    }

    /**
     * Same counter that is sent as correctCount in analytics; each load resets it to 0.
     */
    fun getCorrectCount(): Int {
        return questionIndex
    }

    /**
     * While audio plays, a 100 ms ticker updates the slider position; when playback stops, the
     * ticker job is cancelled. The controller's playbackType follows the player either way.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackJob = TickerFlow.ticker(
                period = 100.toDuration(DurationUnit.MILLISECONDS),
            ).onEach {
                refreshMediaSliderUiStateCurrentTime()
            }.launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }

        setSinglePageDto(
            _singlePageState.value.copy(
                playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED,
            ),
        )
    }

    /**
     * Only playing-state and playback-state changes affect the UI; errors, discontinuities, track
     * changes and unknown events are ignored.
     */
    private fun dispatchPlaybackEvent(action: PlayerEvent) {
        when (action) {
            is PlayerEvent.IsPlayingChanged -> {
                handleIsPlayingChanged(action.isPlaying)
            }

            is PlayerEvent.PlaybackStateChanged -> {
                handlePlayerState(action.playbackState)
            }

            is PlayerEvent.PlaybackError -> {
                /* no op */
            }

            is PlayerEvent.PositionDiscontinuity -> {
                /* no op */
            }

            is PlayerEvent.TracksChanged -> {
                /* no op */
            }

            PlayerEvent.Unknown -> { /* no op */
            }
        }
    }

    /**
     * READY fetches the duration for the slider, ENDED closes out the question's audio, and IDLE
     * and BUFFERING change nothing.
     */
    private fun handlePlayerState(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // When the audio ends, initialized is cleared and playCompleted set, which makes
                // playOrPauseAudio ignore further taps for this question.
                setSinglePageDto(
                    _singlePageState.value.copy(
                        initialized = false,
                        playbackType = PlaybackState.NONE,
                        playCompleted = true,
                    ),
                )
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {
                /* no op */
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
                /* no op */
            }
        }
    }

    /**
     * Loads the question units; on the initial load with auto play enabled, the audio starts as well.
     */
    fun prepareAndPlay(initialLoad: Boolean = false) {
        // The callback runs on the main thread after the units are shown and the timer is started.
        // Auto play happens only on the initial load; later calls just log the start.
        loadQuestionUnits(callBack = {
            if (isAutoPlayEnabled() && initialLoad) {
                initializeMediaPlayer()
            }

            viewModelScope.launch {
                ExerciseAnalytics.logStartQuestion(bookId, chapterId, sessionId)
            }
        })
    }

    /**
     * Load media player and force play.
     */
    fun initializeMediaPlayer() {
        // Returns without touching the player when there is no current unit or the unit has no
        // questions; only the first question's audio is used.
        val currentQuestionUnitDto = _pageState.value.getCurrentQuestionUnitUiState() ?: return
        val currentQuestionDto = currentQuestionUnitDto.questions.firstOrNull() ?: return
        val audioUrl = currentQuestionDto.audioUrl ?: return

        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(source = audioUrl)
        }

        // Cancelling the previous start job keeps a stale resume from running. The state is marked
        // initialized and PLAYING before resume, so playOrPauseAudio toggles the player from then
        // on instead of loading again.
        playAudioJob?.cancel()
        playAudioJob = viewModelScope.launch(Dispatchers.Main) {
            setSinglePageDto(_singlePageState.value.copy(initialized = true, playbackType = PlaybackState.PLAYING))
            nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * Initialize the question timer and start the countdown.
     */
    private fun initializeTimeAndLoad(restart: Boolean = false) {
        // A fresh start cancels any running countdown and resets it from the current unit's first
        // question. recommendedAnswerSeconds must hold digits, since toLong throws
        // NumberFormatException otherwise; a missing unit gives 0.
        if (!restart) {
            cancelTimer()
            val questionDto = _pageState.value.getCurrentQuestionUnitUiState()?.questions?.get(0)
            val currentTime = questionDto?.recommendedAnswerSeconds?.toLong() ?: 0L
            val formattedTime = formatSeconds(currentTime)

            setTimeState(
                _timeState.value.copy(
                    currentTime = currentTime,
                    formattedTime = formattedTime,
                    isPaused = false,
                    isFinished = false,
                ),
            )
        }

        // One tick per second; ticks are skipped while the audio caution dialog is open, so that
        // time isn't counted.
        timerJob = TickerFlow.ticker(
            period = 1.toDuration(
                DurationUnit.SECONDS,
            ),
        ).onEach {
            if (_pageState.value.playAudioCautionDialogState.show) {
                return@onEach
            }

            // The time keeps counting below zero, but the label stops at 00:00. Example: from 2
            // seconds, three ticks give 1, 0 and -1, and -1 is shown as 00:00.
            val newTime = _timeState.value.currentTime - 1
            val formattedTime = when {
                newTime < 0 -> "00:00"
                else -> formatSeconds(newTime)
            }

            setTimeState(
                _timeState.value.copy(
                    currentTime = newTime,
                    formattedTime = formattedTime,
                ),
            )
        }.launchIn(viewModelScope)
    }

    /**
     * Collects player events in viewModelScope for the ViewModel's lifetime and passes each one to
     * dispatchPlaybackEvent in arrival order.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase
                .getCurrentItem()
                .collect(
                    object : FlowCollector<PlayerEvent> {
                        override suspend fun emit(value: PlayerEvent) {
                            dispatchPlaybackEvent(value)
                        }
                    },
                )
        }
    }

    /**
     * Runs the callback inside a viewModelScope coroutine, so it won't run once the ViewModel is
     * cleared.
     */
    private fun launchCallback(callBack: () -> Unit) {
        viewModelScope.launch {
            callBack()
        }
    }

    /**
     * Sends the result flag to the sound-effect player on the main thread; onChoiceSelected passes
     * true for CORRECT and false for FAILED, and plays nothing for other results.
     */
    private fun playSE(result: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(result)
        }
    }

    /**
     * stop mp3; it is released when the view model is cleared
     */
    fun stopMedia() {
        // Cancels any pending resume first, so a start queued by initializeMediaPlayer can't
        // restart audio after this stop.
        playAudioJob?.cancel()
        playAudioJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled by the time onCleared runs, so release goes through
        // its own Main.immediate scope.
        CoroutineScope(Dispatchers.Main.immediate).launch { nonNotificationPlaybackUseCase.release() }
        resetSession()
        cancelTimer()
    }

    /**
     * Fetches the question units, shows them, starts the timer and then runs the callback.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        // The correct-answer count starts again for each load.
        questionIndex = 0
        viewModelScope.launch {
            val response = toeicRepository.fetchQuestionUnits(forceUpdate = false)
            setPageState(mapQuestionUnits(response))

            // The countdown starts from the first unit's recommended seconds before the callback
            // runs, so the callback sees the timer already set.
            initializeTimeAndLoad()

            withContext(Dispatchers.Main) {
                callBack()
            }
        }
    }

    /**
     * Rebuilds the session from the store's cached units, keeps at most three, and drops every
     * unit whose first question was answered correctly in answeredRecords. Example: of three
     * units, if the first two were correct, only the third remains. When all were correct it
     * returns at once, without calling the callback or changing any state.
     */
    fun loadRetryUnits(callBack: () -> Unit) {
        questionIndex = 0
        val correctQuestions = answeredRecords.filter { it.isCorrect() }.map { it.questionId }

        val updatedCurrentQuestionUnits = mutableListOf<ToeicPart2QuestionUnitUiState>()
        val questionUnitDtoList = mutableListOf<QuestionUnitResponse>()

        toeicRepository.questionUnits.take(3).forEach { unitDto ->
            val questions = unitDto.questions.map { questionDto ->
                val choices = questionDto.questionChoices.mapIndexed { index, choice ->
                    ToeicPart2QuestionUiState.Choice(
                        id = choice.id,
                        choice = choiceKeys[index],
                        sentence = choice.choiceTextEn ?: "",
                        selected = false,
                        isCorrect = choice.isCorrect,
                        isSkip = false,
                    )
                }.toMutableList()

                // The skip entry's id is the skip id string resource, which onChoiceSelected
                // compares against to record no selected choices.
                choices += ToeicPart2QuestionUiState.Choice(
                    id = context.getString(R.string.toeic_skip_choice_id),
                    choice = context.getString(R.string.toeic_skip_choice_label),
                    sentence = context.getString(R.string.toeic_skip_choice_sentence),
                    selected = false,
                    isCorrect = false,
                    isSkip = true,
                )

                ToeicPart2QuestionUiState(
                    questionId = questionDto.id,
                    displayId = "Q.${questionDto.displayId}",
                    sentence = questionDto.sentenceEn ?: "",
                    audioUrl = questionDto.combinedAudioUrl ?: "",
                    recommendedAnswerSeconds = questionDto.recommendedAnswerSeconds ?: "",
                    choices = choices,
                )
            }

            // Only the first question decides whether a unit is kept, and indexing throws for a
            // unit without questions.
            if (!correctQuestions.contains(questions[0].questionId)) {
                updatedCurrentQuestionUnits += ToeicPart2QuestionUnitUiState(
                    id = unitDto.id,
                    orderNumber = unitDto.orderNumber,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = questions,
                )

                questionUnitDtoList += unitDto
            }
        }

        if (updatedCurrentQuestionUnits.isEmpty()) {
            return
        }

        // Records are cleared only after at least one unit is kept, so the filter above still
        // reads the previous pass's answers.
        answeredRecords.clear()
        displayShowIndex = 0
        setSinglePageDto(
            _singlePageState.value.copy(
                initialized = false,
                playbackType = PlaybackState.PAUSED,
                playCompleted = false,
                audioSpeed = SpeedOption.X1_0,
            ),
        )
        setMediaSliderUiState(_mediaSliderUiState.value.reset())

        // The store's cached units are replaced by the kept ones, so a later retry filters this
        // smaller list.
        toeicRepository.questionUnits = questionUnitDtoList

        setPageState(_pageState.value.copy(questionUnitUiStates = updatedCurrentQuestionUnits))

        // Audio stops and a new countdown starts from the first kept unit before the callback runs
        // on the main thread.
        stopMedia()
        initializeTimeAndLoad()
        viewModelScope.launch(Dispatchers.Main) {
            callBack()
        }
    }

    /**
     * Pause media player if it is playing.
     */
    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            if (_singlePageState.value.playbackType.isPlaying) {
                setSinglePageDto(_singlePageState.value.copy(playbackType = PlaybackState.PAUSED))
            }

            // The player is reset even when the state wasn't playing.
            nonNotificationPlaybackUseCase.reset()
        }
    }

    /**
     * Marks the countdown paused and stops its job; currentTime is kept so that
     * restartIfNotPlaying continues from it.
     */
    fun pauseTimer() {
        setTimeState(_timeState.value.copy(isPaused = true))
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Resumes only if the controller state still says playing and the current unit has no result
     * yet, so returning to the screen doesn't replay audio for an answered question.
     */
    fun playIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            if (_singlePageState.value.playbackType.isPlaying) {
                val currentDto = _pageState.value.getCurrentQuestionUnitUiState()
                if (currentDto != null && !currentDto.hasTestResultType) {
                    nonNotificationPlaybackUseCase.resume()
                }
            }
        }
    }

    /**
     * Taps are ignored once the audio has ended. The state is toggled first and the player and
     * countdown follow, so pausing the audio also pauses the timer, and resuming restarts it from
     * the remaining time.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            if (_singlePageState.value.playCompleted) return@launch

            val newPlaybackType = _singlePageState.value.playbackType.toggle()
            setSinglePageDto(
                _singlePageState.value.copy(playbackType = newPlaybackType),
            )

            // Without initialized the audio has never been started for this question, so the first
            // tap loads and starts it instead of toggling the player.
            if (!_singlePageState.value.initialized) {
                initializeMediaPlayer()
            } else {
                // The player's own isPlaying decides the branch, not the toggled state.
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    pauseTimer()

                    withContext(Dispatchers.IO) {
                        nonNotificationPlaybackUseCase.pause()
                    }
                } else {
                    restartIfNotPlaying()

                    withContext(Dispatchers.IO) {
                        nonNotificationPlaybackUseCase.resume()
                    }
                }
            }
        }
    }

    /**
     * on question option or cross option selected
     */
    fun onChoiceSelected(choiceId: String, callBack: () -> Unit, onNext: () -> Unit) {
        // displayedTimeMs is the milliseconds between the unit's begin time and now.
        val questionAnsweredSecond = System.currentTimeMillis()
        val startTime = _pageState.value.getCurrentQuestionUnitUiState()?.beginTimeInMillis ?: 0L
        val displayedTimeMs = questionAnsweredSecond - startTime
        // Returns with nothing recorded when there is no current unit; a unit with no questions
        // throws at get(0).
        val currentQuestionDto = _pageState.value.getCurrentQuestionUnitUiState()?.questions?.get(0) ?: return

        val questionId = currentQuestionDto.questionId
        val questionDisplayId = currentQuestionDto.displayId
        // The skip choice is recorded with no selected choice ids; any other id is recorded as the
        // single selection.
        val choiceQuestionIds = when (choiceId) {
            context.getString(R.string.toeic_skip_choice_id) -> {
                emptyList()
            }

            else -> {
                listOf(choiceId)
            }
        }

        // Answered seconds are the recommended seconds minus the remaining ones: 15 recommended
        // with 6 left gives 9, and 15 with -3 left gives 18. isSolvedQuickly below holds only when
        // time was still left.
        val answeredSeconds = formatSeconds(currentQuestionDto.recommendedAnswerSeconds.toLong() - _timeState.value.currentTime)
        // answerResult and testResultType come from the current question's state, which
        // submitChoice has just updated.
        val record = DalvaZa(
            questionNumber = questionDisplayId,
            sentence = currentQuestionDto.sentence,
            testResultType = TestResultType.fromAnswerResult(currentQuestionDto.answerResult),
            questionId = questionId,
            selectedQuestionChoiceIds = choiceQuestionIds,
            beginDatetimeMs = startTime,
            endDatetimeMs = questionAnsweredSecond,
            displayedTimeMs = displayedTimeMs,
            answeredSeconds = answeredSeconds,
            recommendAnsweredSeconds = formatSeconds(currentQuestionDto.recommendedAnswerSeconds.toLong()),
            diffTime = formatDuration(_timeState.value.currentTime),
            isSolvedQuickly = _timeState.value.currentTime > 0,
            answerResult = currentQuestionDto.answerResult,
        )

        // Audio stops before the sound effect plays and the explanation opens.
        stopMedia()

        // The explanation callback follows the display setting: correct answers show it only for
        // ALL, and wrong or skipped answers for ONLY_MISTAKE or ALL. postDalvaZaCoroutine
        // repeats this rule to decide when to advance instead, so the two must be kept in step.
        val result = AnswerResult.findByAnswerResult(record.answerResult)
        when (result) {
            AnswerResult.CORRECT -> {
                playSE(true)
                // Only correct answers raise the count that feeds correctCount in analytics.
                questionIndex++
                when (_pageState.value.currentAutoShowDescriptionSetting) {
                    ExplanationDisplayMode.ALL -> launchCallback(callBack)
                    else -> {}
                }
            }

            AnswerResult.FAILED -> {
                playSE(false)
                when (_pageState.value.currentAutoShowDescriptionSetting) {
                    ExplanationDisplayMode.ONLY_MISTAKE, ExplanationDisplayMode.ALL -> launchCallback(callBack)
                    else -> {}
                }
            }

            else -> {
                // Every other result, such as SKIP, follows the same explanation rule as FAILED
                // but plays no sound effect.
                when (_pageState.value.currentAutoShowDescriptionSetting) {
                    ExplanationDisplayMode.ONLY_MISTAKE, ExplanationDisplayMode.ALL -> launchCallback(callBack)
                    else -> {}
                }
            }
        }

        // Appended before the submit starts, so the record is kept locally even when the submit
        // fails; loadRetryUnits filters on these records.
        answeredRecords += record

        // Submitting runs on the IO dispatcher and switches back to the main thread only to call
        // onNext.
        viewModelScope.launch(Dispatchers.IO) {
            postDalvaZaCoroutine(record, result, onNext)
        }
    }

    /**
     * Submits one record. Success and failure both stop the countdown and mark it finished;
     * success also stores this chapter as the last one selected and advances with onNext when no
     * explanation opens.
     */
    private suspend fun postDalvaZaCoroutine(record: DalvaZa, result: AnswerResult, onNext: () -> Unit) {
        // The explanation-frequency impression is logged only while the initial explanation dialog
        // is still pending.
        if (_pageState.value.showInitialExplainDialog) {
            ExerciseAnalytics.logExplanationDisplayFrequencyImpression(
                chapterId = chapterId,
            )
        }

        val response = toeicRepository.submitQuestionUnits(
            bookId = bookId,
            chapterId = chapterId,
            studiedRecords = listOf(record),
        )

        if (response.isSuccess) {
            cancelTimer()
            setTimeState(_timeState.value.copy(isFinished = true))
            settings.setLastSelectedChapterId(context, bookId, chapterId)

            withContext(Dispatchers.Main) {
                // Move on when no explanation is shown for this result.
                val setting = _pageState.value.currentAutoShowDescriptionSetting
                val showsExplanation = when (result) {
                    AnswerResult.CORRECT -> setting == ExplanationDisplayMode.ALL
                    else -> setting == ExplanationDisplayMode.ONLY_MISTAKE || setting == ExplanationDisplayMode.ALL
                }
                if (!showsExplanation) {
                    onNext()
                }
            }
        }

        if (response.isFailure) {
            cancelTimer()
            setTimeState(_timeState.value.copy(isFinished = true))
            Logger.log("Failed Record Tests.")
        }
    }


    // Waits before switching to the main thread to open the explanation
    private suspend fun openExplainCoroutine(callback: () -> Unit) {
        delay(500L)
        withContext(Dispatchers.Main) {
            callback()
        }
    }

    /**
     * Waits 200 ms, then calls the callback in the caller's context with no dispatcher switch.
     */
    private suspend fun delayedLoadUnitsCoroutine(callback: () -> Unit) {
        delay(200L)
        callback()
    }

    /**
     * Same as delayedLoadUnitsCoroutine, with a 500 ms wait.
     */
    private suspend fun delayedLoadWrongUnitsCoroutine(callback: () -> Unit) {
        delay(500L)
        callback()
    }

    /**
     * Logs that the exam settings sheet was shown for this chapter.
     */
    private fun updateShowSheetSettingCoroutine() {
        ExerciseAnalytics.logExamSettingsImpression(
            chapterId = chapterId,
        )
    }

    /**
     * Logs an impression for the current unit and its first question, with empty ids when there is
     * no current unit.
     */
    private fun initRecordCoroutine() {
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = _pageState.value.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
            questionUnitId = _pageState.value.getCurrentQuestionUnitUiState()?.id ?: "",
            sessionId = sessionId,
        )
    }

    /**
     * Sends logPauseQuestionAudio for the current unit and its first question, with empty ids when
     * there is no current unit.
     */
    private fun playOrPauseRecordCoroutine() {
        ExerciseAnalytics.logPauseQuestionAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = _pageState.value.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
            questionUnitId = _pageState.value.getCurrentQuestionUnitUiState()?.id ?: "",
            sessionId = sessionId,
        )
    }

    /**
     * Sends logStartQuestionAudio for the current unit and its first question, with the same
     * empty-id fallback.
     */
    private fun pauseRecordCoroutine() {
        ExerciseAnalytics.logStartQuestionAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = _pageState.value.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
            questionUnitId = _pageState.value.getCurrentQuestionUnitUiState()?.id ?: "",
            sessionId = sessionId,
        )
    }

    /**
     * Calls the callback only when no explanation is shown and none would open for this result:
     * the mode is NOT_SHOW, or the answer is correct under ONLY_MISTAKE. Example: a wrong answer
     * under ONLY_MISTAKE does not call it.
     */
    private fun postDalvaZaCoroutine(choiceResult: AnswerResult, callback: () -> Unit) {
        if ((
                _pageState.value.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW || (
                    choiceResult == AnswerResult.CORRECT &&
                        _pageState.value.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE
                    )
                ) && !_pageState.value.isExplanationShown
        ) {
            callback()
        }
    }

    /**
     * Sends a skip event when the selected choice has the same id as the question's first choice,
     * and otherwise an answer event with the choice id and its correctness; first() throws on an
     * empty choice list.
     */
    private fun updateSelectedChoiceCoroutine(
        question: ToeicPart2QuestionUiState,
        selectedChoice: ToeicPart2QuestionUiState.Choice,
    ) {
        if (question.choices.first().id == selectedChoice.id) {
            ExerciseAnalytics.logSkipQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = question.questionId,
                questionUnitId = _pageState.value.getCurrentQuestionUnitUiState()?.id ?: "",
                sessionId = sessionId,
            )
        } else {
            ExerciseAnalytics.logAnswerQuestionClick(
                bookId = bookId,
                chapterId = chapterId,
                questionId = question.questionId,
                questionUnitId = _pageState.value.getCurrentQuestionUnitUiState()?.id ?: "",
                questionChoiceId = selectedChoice.id,
                isCorrect = selectedChoice.isCorrect,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Passes each player event to dispatchPlaybackEvent, the same handling as the collector in
     * observePlaybackState.
     */
    private inner class QuestionUnitCollector : FlowCollector<PlayerEvent> {

        override suspend fun emit(value: PlayerEvent) {
            dispatchPlaybackEvent(value)
        }
    }
}
