/*
 * Drives a timed question screen: it loads question units from QuestionUnitStore into Compose
 * state, plays each unit's story audio through AudioPlayer, and counts down once per second from
 * the unit's recommended answer time. Player events collected from init pass through
 * handlePlayerEvent, which updates the control state and starts or stops a 100 ms slider ticker.
 * User actions such as choice selection, play or pause, close and settings update the four
 * MutableState holders and send ExerciseAnalytics events tagged with bookId, chapterId and
 * sessionId. postStudiedRecords freezes the countdown, turns the current unit's answers into
 * DalvaZa records and submits them. loadWrongQuestionUnits later rebuilds the unit from the
 * records not marked correct, and restartQuestions reloads everything under a new sessionId.
 */
package ui.ixsanex.l7

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.util2.TickerFlow
import app.playback.AudioPlayer
import app.util.Logger
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID

class PlaybackViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel() {

    /**
     * Countdown ticker job. resetPlayback, stopTimerAndPause and postStudiedRecords cancel it, and
     * initializeTimeAndLoad creates it.
     */
    private var timerJob: Job? = null
    /**
     * Job that marks the player initialized, restarts the countdown and resumes audio. stopMedia
     * and onCleared cancel it.
     */
    private var mediaJob: Job? = null
    /**
     * Slider refresh ticker, kept alive only while the player reports that it is playing.
     */
    private var sliderJob: Job? = null

    /**
     * Both ids are read on first access. A missing key yields an empty id, which is then sent as
     * it is in every analytics call and in the record submission.
     */
    private val bookIdLazy: Lazy<String> = lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val bookId: String by bookIdLazy
    private val chapterIdLazy: Lazy<String> =
        lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    private val chapterId: String by chapterIdLazy
    /**
     * Holds every record built by postStudiedRecords, whether correct or not.
     * loadWrongQuestionUnits filters these records, and restartQuestions clears them.
     */
    var wrongQuestions: List<DalvaZa> = listOf()
        private set

    /**
     * The initial screen state comes from stored preferences: whether to show the first-time
     * explanation dialog, and the saved auto-description mode.
     */
    private val uiState: MutableState<L7UiState> = mutableStateOf(L7UiState(
        showInitialExplainDialog = AppPreferences.instance.shouldShowInitialExplainDialog(context),
        currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
            AppPreferences.instance.getAutoDescriptionShow(context)
        )
    ))

    private val controlState: MutableState<ToeicMediaControllerUiState> = mutableStateOf(ToeicMediaControllerUiState())
    private val sliderState: MutableState<ToeicMediaSliderUiState> = mutableStateOf(ToeicMediaSliderUiState())
    private val playbackState: MutableState<RecommendTimerUiState> = mutableStateOf(RecommendTimerUiState())
    /**
     * Each session gets a fresh id. restartQuestions replaces it, so later analytics events are
     * grouped under the new run.
     */
    var sessionId = UUID.randomUUID().toString()
        private set
    private val preferences = AppPreferences.instance

    val testResultUiState: L7UiState
        get() = uiState.value

    val mediaControllerUiState: ToeicMediaControllerUiState
        get() = controlState.value

    val mediaSliderUiState: ToeicMediaSliderUiState
        get() = sliderState.value

    val recommendTimerUiState: RecommendTimerUiState
        get() = playbackState.value

    /**
     * observePlaybackState starts collecting player events before the units load. Once they load,
     * the one-time audio flag decides whether audio loads and the countdown starts automatically.
     * The flag is cleared here and set back to true in onCleared, so each new instance autoloads
     * once. The first-question impression is logged on every load.
     */
    init {
        observePlaybackState()
        loadQuestionUnits {
            if (preferences.shouldInitialAudioLoadL7(context)) {
                initializeMediaPlayer()
                initializeTimeAndLoad(timerResume = false)
                preferences.setShouldInitialAudioLoadL7(context, false)
            }
            viewModelScope.launch { loadInitialQuestion() }
        }
    }

    private fun setControlState(newState: ToeicMediaControllerUiState) {
        controlState.value = newState
    }

    private fun setSliderState(newState: ToeicMediaSliderUiState) {
        sliderState.value = newState
    }

    private fun setUiState(newState: L7UiState) {
        uiState.value = newState
    }

    fun setPlaybackState(newState: RecommendTimerUiState) {
        playbackState.value = newState
    }

    /**
     * Rebuilds the whole unit list from a response and keeps the other fields of the current
     * state. Each question's choices are numbered from 1 by position and followed by a skip choice
     * with an empty id. For example, four server choices become labels 1 to 4, with the skip as
     * the fifth entry; updateSelectedChoice depends on the skip being last. beginTimeInMillis is
     * stamped at mapping time. recommendedAnswerSeconds is kept as text and parsed back with
     * toLongOrNull elsewhere.
     */
    private fun QuestionUnitsResponse.toQuestionUnitsState(): L7UiState {
        return uiState.value.copy(
            questionUnitUiStates = this.questionUnits.map { unit ->
                L7QuestionUnitUiState(
                    id = unit.id,
                    orderNumber = unit.orderNumber,
                    description = unit.description ?: "",
                    imageUrl = unit.imageUrlsEn?.firstOrNull(),
                    storyAudioUrl = unit.combinedAudioUrl ?: "",
                    beginTimeInMillis = System.currentTimeMillis(),
                    recommendedAnswerSeconds = unit.recommendedAnswerSeconds.toString(),
                    questions = unit.questions.map { question ->
                        L7QuestionUiState(
                            questionId = question.id,
                            displayId = "Q." + question.displayId,
                            sentence = question.audioSentenceEn ?: "",
                            questionAudioUrl = question.combinedAudioUrl ?: "",
                            choices = question.questionChoices.mapIndexed { index, choices ->
                                L7QuestionUiState.ChoiceUiState(
                                    choiceId = choices.id,
                                    choiceText = (index + 1).toString(), // Generated based on index
                                    sentence = choices.choiceTextEn ?: "",
                                    correct = choices.isCorrect,
                                )
                            }.toMutableList().also {
                                it.add(
                                    L7QuestionUiState.ChoiceUiState(
                                        choiceId = "",
                                        choiceText = context.getString(ResourceIds.skipChoiceLabel),
                                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                                        skip = true,
                                    )
                                )
                            }
                        )
                    }
                )
            }
        )
    }

    /**
     * Only play-state and playback-state changes are acted on. Every other PlayerEvent is ignored.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackStateChanged(event.playbackState)
            else -> Unit
        }
    }

    /**
     * Keeps at most one slider ticker, because any previous job is cancelled before a new one
     * starts. The control state then mirrors the player as PLAYING or PAUSED.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // While playing, the slider position is refreshed every 100 ms
            sliderJob?.cancel()
            sliderJob = TickerFlow.ticker(100.toDuration(DurationUnit.MILLISECONDS))
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            // Pausing cancels the slider ticker.
            sliderJob?.cancel()
            sliderJob = null
        }
        setControlState(
            controlState.value.copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED)
        )
    }

    /**
     * ENDED clears initialized and sets playCompleted. playOrPauseAudio then ignores taps until
     * restartQuestions or loadWrongQuestionUnits sets playCompleted back to false. READY re-reads
     * the duration for the slider.
     */
    private fun handlePlaybackStateChanged(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> setControlState(
                controlState.value.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true,
                )
            )
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> refreshTotalPlaybackTime()
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit
        }
    }

    /**
     * With timerResume false, the countdown restarts from the current unit's recommended seconds,
     * or 0 when that value is missing or not a number. With true, it continues from the current
     * value. Each tick subtracts one second. The value may go negative while the label stays at
     * 00:00: starting at 90, after 92 ticks currentTime is -2 and the text is 00:00.
     * postStudiedRecords uses the negative value to compute seconds past the limit.
     */
    private fun initializeTimeAndLoad(timerResume: Boolean) {
        if (!timerResume) {
            resetPlayback()
            val recommendedSeconds = uiState.value.currentQuestionUnit?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            setPlaybackState(
                playbackState.value.copy(
                    currentTime = recommendedSeconds,
                    formattedTime = formatSeconds(recommendedSeconds),
                    isPaused = false,
                    isFinished = false
                )
            )
        }

        timerJob = TickerFlow.ticker(1.toDuration(DurationUnit.SECONDS))
            .onEach {
                val newTime = playbackState.value.currentTime - 1
                val newFormattedTime = if (newTime < 0) "00:00" else formatSeconds(newTime)
                setPlaybackState(
                    playbackState.value.copy(currentTime = newTime, formattedTime = newFormattedTime)
                )
            }.launchIn(viewModelScope)
    }

    /**
     * Fetches the units, replaces the UI state, then cancels any countdown and sets it to the
     * current unit's recommended seconds. All of this happens before onSuccess runs inside the
     * same coroutine, so callers see the new units and timer value. If fetchQuestionUnits throws,
     * onSuccess is not reached.
     */
    private fun loadQuestionUnits(onSuccess: () -> Unit) {
        viewModelScope.launch {
            val response = toeicRepository.fetchQuestionUnits(true)
            val newUiState = response.toQuestionUnitsState()
            setUiState(
                newUiState
            )
            resetPlayback()
            val recommendedSeconds = uiState.value.currentQuestionUnit?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            setPlaybackState(
                playbackState.value.copy(
                    currentTime = recommendedSeconds,
                    formattedTime = formatSeconds(recommendedSeconds),
                    isPaused = false,
                    isFinished = false
                )
            )
            onSuccess()
        }
    }

    /**
     * Runs for the lifetime of viewModelScope and forwards each item of the player's
     * getCurrentItem flow to onEvent.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                onEvent(event)
            }
        }
    }

    /**
     * Called on each slider tick. It reads the player's position on Main and moves the slider to
     * it.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            setSliderState(sliderState.value.seekToPosition(nonNotificationPlaybackUseCase.getPosition()))
        }
    }

    /**
     * Returns early when the duration equals the stored total, so repeated READY events leave the
     * slider state untouched.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.getDuration().let { position ->
                if (position == sliderState.value.totalDuration) return@launch
                setSliderState(sliderState.value.withTotalDuration(position))
            }
        }
    }

    /**
     * Stops the countdown and zeroes currentTime but leaves isPaused and isFinished as they were.
     * Callers set those fields explicitly afterwards.
     */
    private fun resetPlayback() {
        timerJob?.cancel()
        timerJob = null
        setPlaybackState(playbackState.value.copy(currentTime = 0))
    }

    /**
     * Logs the result impression for the current unit. questionCount counts questions with any
     * selected choice, the skip included, and correctCount counts those whose overallResult is
     * "correct". Both counts are 0 when there is no current unit.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val answeredTime = uiState.value.currentQuestionUnit?.beginTimeInMillis ?: 0L
            val durationTime = System.currentTimeMillis() - answeredTime
            val answeredQuestionUnits =
                uiState.value.currentQuestionUnit?.questions?.count { it.choices.any { choices -> choices.selected } }
                    ?: 0
            val correctCount =
                uiState.value.currentQuestionUnit?.questions?.count { it.overallResult == "correct" }
                    ?: 0

            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
                correctCount = correctCount,
                questionCount = answeredQuestionUnits,
                sessionTime = durationTime,
                sessionId = sessionId
            )
        }
    }

    /**
     * Persists the mode first so it outlives this screen, then updates the visible state, then
     * logs the click.
     */
    fun setAutoDescriptionShow(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.instance.setAutoDescriptionShow(context, autoShowDescription.key)
        setUiState(uiState.value.copy(currentAutoShowDescriptionSetting = autoShowDescription))
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    /**
     * Setting isPaused here is what lets startTimerIfNeeded resume the countdown later from the
     * remaining seconds.
     */
    fun stopTimerAndPause() {
        setPlaybackState(playbackState.value.copy(isPaused = true))
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Logs the pick in the background, then synchronously updates only the current unit. In the
     * question whose displayId matches, exactly the chosen choice becomes selected. The page then
     * jumps to the first question with no selection; once every question has one, the page stays
     * and enableAnswer turns true. Example: with three questions and Q1 and Q3 answered,
     * indexOfFirst gives 1, so page 1 is shown and enableAnswer is false.
     */
    fun selectChoice(
        singlePageUiState: L7QuestionUiState, choice: L7QuestionUiState.ChoiceUiState
    ) {
        viewModelScope.launch {
            updateSelectedChoice(singlePageUiState, choice)
        }

        val updatedQuestionUnitPages =
            uiState.value.questionUnitUiStates.mapIndexed { index, questionPagesUiState ->
                if (index != uiState.value.currentQuestionUnitIndex) return@mapIndexed questionPagesUiState

                val updatedSinglePages =
                    questionPagesUiState.questions.map { singlePage ->
                        if (singlePage.displayId != singlePageUiState.displayId) return@map singlePage

                        singlePage.copy(
                            choices = singlePageUiState.choices.map { it.copy(selected = it == choice) },
                        )
                    }
                val completedQuestionCount =
                    updatedSinglePages.indexOfFirst { page -> !page.choices.any { it.selected } }
                val isAllSelected = completedQuestionCount == -1

                val selectedPageIndex =
                    if (isAllSelected) questionPagesUiState.selectedPageIndex else completedQuestionCount

                questionPagesUiState.copy(
                    enableAnswer = updatedSinglePages.all { page -> page.choices.any { it.selected } },
                    selectedPageIndex = selectedPageIndex,
                    questions = updatedSinglePages,
                )
            }
        setUiState(uiState.value.copy(questionUnitUiStates = updatedQuestionUnitPages))
    }

    /**
     * Sets which question page is shown inside the current unit, which is found by its
     * orderNumber. Other units are left unchanged.
     */
    fun selectQuestionUnit(index: Int) {
        val updatedQuestionUnitPages = uiState.value.questionUnitUiStates.map { currentQuestionPages ->
            if (currentQuestionPages.orderNumber != uiState.value.currentQuestionUnit?.orderNumber) {
                currentQuestionPages
            } else {
                currentQuestionPages.copy(
                    selectedPageIndex = index,
                )
            }
        }
        setUiState(
            uiState.value.copy(questionUnitUiStates = updatedQuestionUnitPages)
        )
    }

    /**
     * Logs quitting with the current unit's answered count, its correct count, the total unit
     * count, and the time since the unit began.
     */
    fun onCloseClicked() {
        viewModelScope.launch {
            val questionUnitCount = uiState.value.questionUnitCount
            val answeredTime = uiState.value.currentQuestionUnit?.beginTimeInMillis ?: 0L
            val durationTime = System.currentTimeMillis() - answeredTime
            val answeredQuestionUnits =
                uiState.value.currentQuestionUnit?.questions?.count { it.choices.any { choices -> choices.selected } }
                    ?: 0
            val correctCount =
                uiState.value.currentQuestionUnit?.questions?.count { it.overallResult == "correct" }
                    ?: 0
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
                solveCount = answeredQuestionUnits,
                correctCount = correctCount,
                questionsCount = questionUnitCount,
                solveTime = durationTime,
                sessionId = sessionId
            )
        }
    }

    /**
     * Cancels the pending start job first, so it does not go on to resume the player after the
     * stop. stop and release then run on Main.
     */
    fun stopMedia() {
        mediaJob?.cancel()
        mediaJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * Does nothing when there is no current unit. Loading is launched on Main. A separate job then
     * marks the player initialized, which also resumes a paused countdown, restarts the countdown
     * from the recommended seconds, and resumes playback on Main. Any earlier start job is
     * cancelled so it does not continue.
     */
    fun initializeMediaPlayer() {
        val storyAudioUrl = uiState.value.currentQuestionUnit?.storyAudioUrl
        if (storyAudioUrl != null) {
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.load(storyAudioUrl)
            }
            mediaJob?.cancel()
            mediaJob = viewModelScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    markPlayerInitialized()
                }
                initializeTimeAndLoad(timerResume = false)
                withContext(Dispatchers.Main) {
                    resumePlayer()
                }
            }
        }
    }

    /**
     * Starts a new session. After the units reload, the records are cleared and the first unit is
     * selected. Audio is then stopped and released, and SpeedOption.X1_0's value is passed to
     * fadeVolume. The speed is set back to X1_0, the slider is reset and an impression is logged.
     * onSuccess runs 200 ms later on Main.
     */
    fun restartQuestions(onSuccess: () -> Unit) {
        sessionId = UUID.randomUUID().toString()
        loadQuestionUnits {
            wrongQuestions = listOf()
            setUiState(uiState.value.copy(currentQuestionUnitIndex = 0))
            stopMedia()

            viewModelScope.launch(Dispatchers.Main) {
                resetVolume()
            }
            setControlState(
                controlState.value.copy(
                    initialized = false,
                    playCompleted = false,
                    audioSpeed = SpeedOption.X1_0,
                )
            )
            setSliderState(sliderState.value.reset())
            viewModelScope.launch { logNextQuestionStart() }
            viewModelScope.launch(Dispatchers.Main) { delayedLoadNext(onSuccess) }
        }
    }

    /**
     * Rebuilds the current unit from the records whose isCorrect() is false. The unit comes from
     * the repository, not from the UI state. With no unit, or with no matching question, the
     * method returns without changing anything and callBack never runs.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        val wrongQuestionIds = wrongQuestions.filter { !it.isCorrect() }.map { it.questionId }
        val wrongQuestionUnit = toeicRepository.currentQuestionUnit ?: return
        wrongQuestionUnit.let { unit ->
            val wrongQuestionUnits: MutableList<QuestionResponse> = mutableListOf()
            val wrongQuestionUnitUiStates: MutableList<L7QuestionUnitUiState> = mutableListOf()
            // This local list shadows the property of the same name, which is reached through
            // this.wrongQuestions below. Questions here take sentence from sentenceEn and set no
            // image URL, unlike the full load.
            val wrongQuestions = unit.questions.mapNotNull { question ->
                L7QuestionUiState(
                    questionId = question.id,
                    displayId = "Q." + question.displayId,
                    sentence = question.sentenceEn ?: "",
                    choices = question.questionChoices.mapIndexed { index, choices ->
                        L7QuestionUiState.ChoiceUiState(
                            choiceId = choices.id,
                            choiceText = (index + 1).toString(), // Generated based on index
                            sentence = choices.choiceTextEn ?: "",
                            correct = choices.isCorrect,
                        )
                    }.toMutableList().also {
                        it.add(
                            L7QuestionUiState.ChoiceUiState(
                                choiceId = "",
                                choiceText = context.getString(ResourceIds.skipChoiceLabel),
                                sentence = context.getString(ResourceIds.skipChoiceSentence),
                                skip = true,
                            )
                        )
                    },
                    questionAudioUrl = question.combinedAudioUrl ?: "",

                    ).also {
                    // Only questions whose questionId appears in the wrong records from the last
                    // postStudiedRecords are kept. Others map to null and are dropped.
                    if (wrongQuestionIds.contains(question.questionId)) {
                        // The server question is collected as well, so the repository's unit can
                        // be narrowed to the same questions.
                        wrongQuestionUnits.add(question)
                    } else {
                        return@mapNotNull null
                    }
                }
            }
            wrongQuestionUnitUiStates.add(
                L7QuestionUnitUiState(
                    id = unit.id,
                    orderNumber = unit.orderNumber,
                    description = unit.description ?: "",
                    storyAudioUrl = unit.combinedAudioUrl ?: "",
                    beginTimeInMillis = System.currentTimeMillis(),
                    recommendedAnswerSeconds = unit.recommendedAnswerSeconds.toString(),
                    questions = wrongQuestions
                )
            )
            // Runs only when at least one question matched. The repository unit is narrowed and
            // controls and slider are reset. The UI then shows just this one unit, audio stops and
            // the countdown restarts. Finally an impression is logged and callBack runs after 500
            // ms on Main.
            if (wrongQuestionUnitUiStates.isNotEmpty() && wrongQuestionUnits.isNotEmpty()) {
                // Clearing the records means a second call does nothing until postStudiedRecords
                // fills them again.
                this.wrongQuestions = emptyList()
                toeicRepository.currentQuestionUnit = unit.copy(questions = wrongQuestionUnits)
                setControlState(
                    controlState.value.copy(
                        initialized = false,
                        playCompleted = false,
                        audioSpeed = SpeedOption.X1_0,
                    )
                )
                setSliderState(sliderState.value.reset())
                setUiState(uiState.value.copy(questionUnitUiStates = wrongQuestionUnitUiStates))
                stopMedia()
                initializeTimeAndLoad(timerResume = false)
                viewModelScope.launch {
                    ExerciseAnalytics.logQuestionImpression(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
                        questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
                        sessionId = sessionId
                    )
                }
                viewModelScope.launch(Dispatchers.Main) {
                    delayedLoadWrong(callBack)
                }

                return@let
            } else {
                return@let
            }
        }
    }

    /**
     * viewModelScope is already cancelled when onCleared runs, so stopping and releasing the
     * player uses a new Main scope. Setting the flag back to true makes the next instance load
     * audio automatically in init.
     */
    override fun onCleared() {
        super.onCleared()
        mediaJob?.cancel()
        mediaJob = null
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
        resetPlayback()
        preferences.setShouldInitialAudioLoadL7(context, true)
    }

    /**
     * Marks the control as paused only if it was playing, but resets the player in every case.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (controlState.value.playbackType.isPlaying)
                setControlState(
                    controlState.value.copy(playbackType = PlaybackState.PAUSED)
                )
            nonNotificationPlaybackUseCase.reset()
        }
    }

    /**
     * Stops the countdown together with the audio, so the remaining seconds do not run down while
     * paused.
     */
    fun pauseMedia() {
        viewModelScope.launch(Dispatchers.Main) {
            stopTimerAndPause()
            nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * Does nothing if the player is already playing. Otherwise it resumes the countdown, when
     * paused and not finished, before resuming audio.
     */
    fun playIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (nonNotificationPlaybackUseCase.isPlaying()) return@launch
            startTimerIfNeeded()
            nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * Taps are ignored once playback has ended. Before the player is initialized, a tap loads and
     * starts the audio instead of toggling. Otherwise the countdown pauses or resumes together
     * with the audio, and the player call plus its analytics event run on IO.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            if (controlState.value.playCompleted) return@launch
            if (!controlState.value.initialized) {
                initializeMediaPlayer()
                return@launch
            }

            if (nonNotificationPlaybackUseCase.isPlaying()) {
                stopTimerAndPause()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.pause()
                    logPauseAudio()
                }
            } else {
                startTimerIfNeeded()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.play()
                    logPlayAudio()
                }
            }
        }
    }

    /**
     * Cancels the countdown first so currentTime is frozen for every record. It returns with
     * nothing submitted when there is no current unit. Each question becomes one DalvaZa record.
     * The timing fields come from the shared countdown, so they are the same for every question in
     * the unit. The records are stored in wrongQuestions and submitted on IO, and onSuccess
     * receives them on that IO coroutine.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        timerJob?.cancel()
        timerJob = null
        val endTime = System.currentTimeMillis()
        val currentQuestionUnit = uiState.value.currentQuestionUnit ?: return
        val beginTime =
            currentQuestionUnit.beginTimeInMillis
        val displayedTime = endTime - beginTime
        val studiedRecords = currentQuestionUnit.questions.map { question ->
            val questionId = question.questionId
            val questionNumber = question.displayId
            // A one-element list holding the selected choice id, or an empty id when nothing is
            // selected. A selected skip also gives an empty id.
            val selectedQuestionChoiceIds =
                listOf(question.choices.firstOrNull { it.selected }?.choiceId ?: "")
            // Recommended seconds minus the remaining countdown. With 120 recommended and 45 left
            // this is "75"; with -10 left it is "130".
            val answeredSeconds =
                ((currentQuestionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - playbackState.value.currentTime).toString()
            val recommendAnsweredSeconds = formatSeconds(
                currentQuestionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L
            )
            val diffTime = playbackState.value.currentTime.toString()
            // True only while time remains: 45 left gives true, while 0 or -10 gives false.
            val isSolvedQuickly =
                playbackState.value.let { 0L < it.currentTime } // Not exceeded its limit time
            val answerResult = question.overallResult
            val testResultType = TestResultType.fromAnswerResult(question.overallResult)
            DalvaZa(
                questionId = questionId,
                questionNumber = questionNumber,
                selectedQuestionChoiceIds = selectedQuestionChoiceIds,
                beginDatetimeMs = beginTime,
                endDatetimeMs = endTime,
                displayedTimeMs = displayedTime,
                answeredSeconds = answeredSeconds,
                diffTime = diffTime,
                recommendAnsweredSeconds = recommendAnsweredSeconds,
                isSolvedQuickly = isSolvedQuickly,
                testResultType = testResultType,
                answerResult = answerResult,
                sentence = question.sentence,
            )
        }
            ?: listOf()
        wrongQuestions = studiedRecords
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
                sessionId = sessionId
            )
        }
        // On success and on failure, the countdown is reset and isFinished is set, which keeps
        // startTimerIfNeeded from restarting it; audio is stopped afterwards. Only success saves
        // the last chapter and calls onSuccess.
        viewModelScope.launch(Dispatchers.IO) {
            val postResult = toeicRepository.submitQuestionUnits(bookId, chapterId, wrongQuestions)
            if (postResult.isSuccess) {
                resetPlayback()
                setPlaybackState(playbackState.value.copy(isFinished = true))
                preferences.setLastSelectedChapterId(context, bookId, chapterId)
                onSuccess(wrongQuestions)
            }
            if (postResult.exceptionOrNull() != null) {
                resetPlayback()
                setPlaybackState(playbackState.value.copy(isFinished = true))
                Logger.error("Failed Record Tests.")
            }
            stopMedia()
        }
    }

    /**
     * Resumes the countdown from its current value only when it is paused and not finished. It
     * then clears isPaused, so a second call does nothing.
     */
    fun startTimerIfNeeded() {
        if (playbackState.value.isPaused && !playbackState.value.isFinished) {
            initializeTimeAndLoad(timerResume = true)
            setPlaybackState(playbackState.value.copy(isPaused = false))
        }
    }

    fun sendLogImpSetting() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(chapterId)
        }
    }

    /**
     * Used by selectChoice for analytics only; it changes no state.
     */
    private suspend fun updateSelectedChoice(
        question: L7QuestionUiState,
        choice: L7QuestionUiState.ChoiceUiState,
    ) {
        /**
         * The last choice in the list (the added skip) is logged as a skip; any other as an answer.
         */
        val isCorrect = question.choices.last().choiceId == choice.choiceId

        if (isCorrect) {
            ExerciseAnalytics.logSkipQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = question.questionId,
                questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
                sessionId = sessionId
            )
        } else {

            // An answer is logged with the chosen choice's own correct flag from the server data.
            ExerciseAnalytics.logAnswerQuestionClick(
                bookId = bookId,
                chapterId = chapterId,
                questionId = question.questionId,
                questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
                questionChoiceId = choice.choiceId,
                isCorrect = choice.correct,
                sessionId = sessionId
            )
        }
    }

    /**
     * Logs the impression of the current unit's first question; init calls it after each load.
     */
    private suspend fun loadInitialQuestion() {
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
            questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
            sessionId = sessionId
        )
    }

    /**
     * Setting initialized makes later playOrPauseAudio calls toggle playback instead of loading
     * again.
     */
    private suspend fun markPlayerInitialized() {
        controlState.value = controlState.value.copy(
            initialized = true
        )
        startTimerIfNeeded()
    }

    private suspend fun resumePlayer() {
        nonNotificationPlaybackUseCase.resume()
    }

    private suspend fun resetVolume() {
        nonNotificationPlaybackUseCase.fadeVolume(SpeedOption.X1_0.value)
    }

    private suspend fun logNextQuestionStart() {
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
            questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
            sessionId = sessionId
        )
    }

    private suspend fun delayedLoadNext(callback: () -> Unit) {
        delay(200L)
        callback()
    }

    private suspend fun delayedLoadWrong(callback: () -> Unit) {
        delay(500L)
        callback()
    }

    /**
     * A suspending wrapper used by the collector in observePlaybackState; the handling it calls
     * runs synchronously.
     */
    private suspend fun onEvent(event: PlayerEvent) {
        handlePlayerEvent(event)
    }

    /**
     * Logged from playOrPauseAudio right after the player starts; logPauseAudio does the same for
     * pause.
     */
    private suspend fun logPlayAudio() {
        ExerciseAnalytics.logStartQuestionAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
            questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
            sessionId = sessionId
        )
    }

    private suspend fun logPauseAudio() {
        ExerciseAnalytics.logPauseQuestionAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = uiState.value.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
            questionUnitId = uiState.value.currentQuestionUnit?.id ?: "",
            sessionId = sessionId
        )
    }
}
