/*
 * Runs a listening exercise that shows up to three question units, plays each unit's audio, counts
 * down a recommended answer time, and records and submits the chosen answer. The init block starts
 * collecting player events, then loads units into questionUiState and calls initialize, which may
 * start the first audio and countdown. Player events switch the controller between playing and
 * paused and run a 100 ms ticker that moves the speedState slider, while a separate 1 s ticker in
 * timerJob counts sliderState down. selectChoice marks the choice and calls postStudiedRecords,
 * which builds a DalvaZa record, plays a result sound, may show the explanation and submits the
 * record. transitionNextQuestionOrTestScreen then moves to the next unit or leaves for the test
 * screen, and analytics events tagged with bookId, chapterId and sessionId are logged along the
 * way.
 */
package ui.ixsanex.l3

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
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.util2.TickerFlow

/**
 * The saved state handle supplies the book and chapter ids, and the context is used for preference
 * reads and writes and for the skip choice strings.
 */
class L3ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context
) : TimeFormatViewModel() {
    /**
     * Holds the 100 ms ticker that refreshes the playback slider while audio is playing;
     * handleIsPlayingChanged cancels it when playback stops.
     */
    private var playJobFlow: Job? = null
    /**
     * Holds the coroutine that marks the controller as playing and resumes the player; it is
     * cancelled before a new one starts and by stopMedia, so a pending resume cannot run after a
     * stop.
     */
    private var playJob: Job? = null
    private val settings = AppPreferences.instance
    /**
     * Read lazily from the saved state; it falls back to an empty string when the key is missing,
     * so logging and submission always receive a non-null value.
     */
    internal val bookId: String by lazy {
        savedStateHandle["key_book_id"] ?: ""
    }
    internal val chapterId: String by lazy {
        savedStateHandle["key_chapter_id"] ?: ""
    }
    /**
     * Tags every analytics event in this screen; regenerateSessionId replaces it, and it is never
     * reassigned anywhere else.
     */
    var sessionId = UUID.randomUUID().toString()
        private set
    /**
     * Holds the 1 s countdown ticker; resetSliderPosition, pausePlayback and selectChoice cancel
     * it and clear it to null.
     */
    private var timerJob: Job? = null
    /**
     * Gets one DalvaZa per answer passed to postStudiedRecords; loadWrongQuestionUnits reads it to
     * find correctly answered questions, and both that method and resetSession clear it.
     */
    val studiedRecords = mutableListOf<DalvaZa>()
    /**
     * Counts how many units have been advanced past; transitionNextQuestionOrTestScreen compares
     * it with the unit count and wraps it to 0 after the last unit.
     */
    private var questionIndex: Int = 0
    /**
     * Raised only for CORRECT results in postStudiedRecords, reset by both load methods, and
     * reported in the result and quit logs.
     */
    var correctCount: Int = 0
        private set
    /**
     * Both description settings start from the same saved preference key; the "before" value lags
     * behind and only catches up with the current one in transitionNextQuestionOrTestScreen.
     */
    var questionUiState: L3ListeningUiState by mutableStateOf(
        L3ListeningUiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context)),
            showInitialExplainDialog = settings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(settings.getAutoDescriptionShow(context))
        )
    )
        private set

    /**
     * Maps a player item index to that item's last read position; the values are summed so the
     * slider shows progress across all items, for example index 0 at 30000 plus index 1 at 5000
     * gives 35000.
     */
    private val playbackTimes = mutableMapOf<Int, Long>()

    /**
     * Stops the countdown and sets the remaining time to zero, but leaves formattedTime and the
     * paused and finished flags as they are.
     */
    private fun resetSliderPosition() {
        timerJob?.cancel()
        timerJob = null
        sliderState = sliderState.copy(currentTime = 0L)
    }

    /**
     * Runs once the first load has finished; audio and countdown start only when the preference
     * flag is set, and the flag is then cleared so later loads skip this step until onCleared sets
     * it again.
     */
    private fun initialize() {
        if (settings.shouldInitialAudioLoadL3(context)) {
            initializeMediaPlayer()
            initializeTimeAndLoad()
            settings.setShouldInitialAudioLoadL3(context, false)
        }

        // Logs after loading so that the current unit exists; when there is no unit, orEmpty sends
        // empty ids.
        viewModelScope.launch {
            ExerciseAnalytics.logQuestionImpression(
                bookId,
                chapterId,
                questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
                questionUiState.currentQuestionUnitUiState?.id.orEmpty(),
                sessionId,
            )
        }
    }

    /**
     * Holds whether the player was set up for the current unit, the playback type, whether the
     * audio has finished, and the speed.
     */
    var mediaControllerState: ToeicMediaControllerUiState by mutableStateOf(
        ToeicMediaControllerUiState()
    )
        private set

    /**
     * Holds the audio slider's total duration and position, which are fed from the player by
     * refreshTotalPlaybackTime and refreshSliderPosition.
     */
    var speedState: ToeicMediaSliderUiState by mutableStateOf(ToeicMediaSliderUiState())
        private set

    /**
     * Holds the answer countdown in whole seconds; currentTime may go below zero while
     * formattedTime stops at "00:00".
     */
    var sliderState: RecommendTimerUiState by mutableStateOf(RecommendTimerUiState())

    /**
     * Event collection starts before loading; initialize is passed as a callback, so it runs only
     * after the mapped units are in questionUiState.
     */
    init {
        observePlaybackState()
        loadQuestionUnits(::initialize)
    }

    /**
     * Keeps the first three units of the response and stamps each with the current time as its
     * start. Each choice is labelled by its position starting at 1, so three choices become "1",
     * "2" and "3", and a skip choice is then added as the fourth. The result is a copy of the
     * existing state, so the description settings and dialog flags are kept.
     */
    private fun mapToUiState(questionUnitsResponse: QuestionUnitsResponse): L3ListeningUiState {
        val l3QuestionUnitUiStates = questionUnitsResponse.questionUnits
            .take(3)
            .map { response ->
                L3QuestionUnitUiState(
                    id = response.id,
                    orderNumber = response.orderNumber,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = response
                        .questions
                        .map {
                            L3QuestionUiState(
                                questionId = it.id,
                                displayId = "Q." + it.displayId,
                                description = it.description.orEmpty(),
                                imageUrl = it.imageUrls?.firstOrNull().orEmpty(),
                                sentence = it.sentenceEn.orEmpty(),
                                audioUrl = it.combinedAudioUrl.orEmpty(),
                                recommendedAnswerSeconds = it.recommendedAnswerSeconds.orEmpty(),
                                choices = it.questionChoices.mapIndexed { index, it ->
                                    L3QuestionUiState.Choice(
                                        it.id,
                                        (index + 1).toString(),
                                        it.choiceTextEn.orEmpty(),
                                        isCorrect = it.isCorrect,
                                    )
                                }.toMutableList().apply {
                                    // The skip choice always comes last, with id "skip" and isSkip
                                    // set, so selectChoice gives it the SKIP result.
                                    add(
                                        L3QuestionUiState.Choice(
                                            "skip",
                                            context.getString(ResourceIds.skipChoiceLabel),
                                            context.getString(ResourceIds.skipChoiceSentence),
                                            isSkip = true,
                                        ),
                                    )
                                },
                            )
                        },
                )
            }

        return questionUiState.copy(
            questionUnitUiStates = l3QuestionUnitUiStates,
        )
    }

    /**
     * A new ticker is started each time playback starts, and the stored one is cancelled when it
     * stops; the controller's playback type follows the player's state in both cases.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playJobFlow = TickerFlow.ticker(100.milliseconds).onEach {
                refreshSliderPosition()
            }.launchIn(viewModelScope)
        } else {
            playJobFlow?.cancel()
        }
        mediaControllerState =
            mediaControllerState.copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED)
    }

    /**
     * Only playing changes and playback state changes affect this screen; every other event is
     * ignored.
     */
    internal fun handlePlayerEvent(playerEvent: PlayerEvent) {
        when (playerEvent) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(playerEvent.isPlaying)

            is PlayerEvent.PositionDiscontinuity -> Unit

            is PlayerEvent.TracksChanged -> Unit

            is PlayerEvent.PlaybackStateChanged -> handlePlaybackState(playerEvent.playbackState)

            is PlayerEvent.PlaybackError -> Unit

            PlayerEvent.Unknown -> Unit
        }
    }

    /**
     * When the player becomes READY, the slider's total duration is updated. ENDED sets
     * playCompleted and clears initialized, which makes playOrPauseAudio do nothing until a
     * transition, a reload or resetSpeedAndMediaController resets the controller.
     */
    private fun handlePlaybackState(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> Unit
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> refreshTotalPlaybackTime()
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> { /* Do nothing */ }
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                mediaControllerState = mediaControllerState.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true
                )
            }
        }
    }

    /**
     * Plays the first question's audio of the current unit; when there is no current unit, the url
     * is null and nothing happens. Loading and resuming are started as two coroutines on the main
     * dispatcher.
     */
    fun initializeMediaPlayer() {
        val url = questionUiState.currentQuestionUnitUiState?.questions?.firstOrNull()?.audioUrl

        if (url != null) {
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.load(url)
            }

            // Cancels an earlier resume request so that only the latest one is kept.
            playJob?.cancel()
            playJob = viewModelScope.launch(Dispatchers.Main) {
                mediaControllerState = mediaControllerState.copy(
                    initialized = true,
                    playbackType = PlaybackState.PLAYING
                )
                nonNotificationPlaybackUseCase.resume()
            }
        }
    }

    /**
     * Uses the repository's cached data where it can, because forceUpdate is false; the callback
     * runs in the same coroutine right after the new state is set.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        viewModelScope.launch {
            val questionUnitsResponse = toeicRepository.fetchQuestionUnits(forceUpdate = false)
            questionUiState = mapToUiState(questionUnitsResponse)
            callBack()
        }
    }

    /**
     * Builds a retry set from the first three cached units, keeping each unit whose first question
     * was not answered correctly. For example, if the records show q1 correct, q2 wrong and q3
     * skipped, the units of q2 and q3 are kept. The kept responses replace the repository's list,
     * so a later call filters the smaller set.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        val correctWrongQuestions =
            studiedRecords.filter {
                it.isCorrect()
            }.map {
                it.questionId
            }
        val wrongL3QuestionUnitUiStates = mutableListOf<L3QuestionUnitUiState>()
        val wrongQuestionUnitsResponse = mutableListOf<QuestionUnitResponse>()
        toeicRepository.questionUnits.take(3).map {
            val questions = it.questions.map {
                L3QuestionUiState(
                    questionId = it.id,
                    displayId = "Q." + it.displayId,
                    description = it.description.orEmpty(),
                    imageUrl = it.imageUrls?.firstOrNull().orEmpty(),
                    sentence = it.sentenceEn.orEmpty(),
                    audioUrl = it.combinedAudioUrl.orEmpty(),
                    recommendedAnswerSeconds = it.recommendedAnswerSeconds.orEmpty(),
                    choices = it.questionChoices.mapIndexed { index, it ->
                        L3QuestionUiState.Choice(
                            it.id,
                            (index + 1).toString(),
                            it.choiceTextEn.orEmpty(),
                            isCorrect = it.isCorrect,
                        )
                    }.toMutableList().apply {
                        // Here the skip choice takes its id from the skipChoiceId string, which
                        // postStudiedRecords checks to send an empty selection.
                        add(
                            L3QuestionUiState.Choice(
                                context.getString(ResourceIds.skipChoiceId),
                                context.getString(ResourceIds.skipChoiceLabel),
                                context.getString(ResourceIds.skipChoiceSentence),
                                isSkip = true,
                            ),
                        )
                    },
                )
            }
            // Only the first question of a unit is checked, because every other method also treats
            // the first question as the unit's question.
            if (!correctWrongQuestions.contains(questions[0].questionId)) {
                wrongL3QuestionUnitUiStates.add(
                    L3QuestionUnitUiState(
                        id = it.id,
                        orderNumber = it.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = questions,
                    )
                )
                wrongQuestionUnitsResponse.add(it)
            }
        }
        // If every unit was answered correctly, the method returns without any change and the
        // callback never runs.
        if (wrongL3QuestionUnitUiStates.isEmpty()) {
            return
        }

        studiedRecords.clear()
        questionIndex = 0
        mediaControllerState = mediaControllerState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0
        )
        speedState = speedState.reset()

        // Resets records, position, media and speed, and makes the filtered units the current set,
        // starting at index 0.
        toeicRepository.questionUnits = wrongQuestionUnitsResponse
        questionUiState = questionUiState.copy(
            currentQuestionUnitIndex = 0,
            questionUnitUiStates = wrongL3QuestionUnitUiStates
        )
        // The countdown restarts here, but audio does not: initialized is false, so the first play
        // tap calls initializeMediaPlayer.
        stopMedia()
        initializeTimeAndLoad()
        viewModelScope.launch(Dispatchers.Main) {
            ExerciseAnalytics.logQuestionImpression(
                bookId,
                chapterId,
                questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
                questionUiState.currentQuestionUnitUiState?.id.orEmpty(),
                sessionId,
            )
            // Waits half a second after the impression log before handing control back to the
            // caller.
            delay(500)

            callBack()
        }
    }

    /**
     * On a fresh start, the recommended seconds string is parsed; a missing or non-numeric value
     * gives 0. On resume, the remaining time is kept and only the ticker restarts.
     */
    private fun initializeTimeAndLoad(isResume: Boolean = false) {
        if (!isResume) {
            resetSliderPosition()
            val recommendedAnswerSeconds =
                questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.recommendedAnswerSeconds?.toLongOrNull()
                    ?: 0L
            sliderState = sliderState.copy(
                currentTime = recommendedAnswerSeconds,
                formattedTime = formatSeconds(recommendedAnswerSeconds),
                isPaused = false,
                isFinished = false
            )
        }
        // Each tick subtracts one second with no lower bound: after 50 ticks from 45, currentTime
        // is -5 and the text shows "00:00".
        timerJob = TickerFlow.ticker(1.seconds)
            .onEach {
                val newTime = sliderState.currentTime - 1L
                val formattedTime = if (newTime < 0L) "00:00" else formatSeconds(newTime)
                sliderState =
                    sliderState.copy(currentTime = newTime, formattedTime = formattedTime)
            }
            .launchIn(viewModelScope)
    }

    /**
     * viewModelScope is cancelled once the ViewModel is cleared, so the player is stopped in a
     * separate main-thread scope. The load flag is set again so that the next instance loads audio
     * on its first load.
     */
    override fun onCleared() {
        super.onCleared()
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
        }
        resetSession()
        resetSliderPosition()
        settings.setShouldInitialAudioLoadL3(context, true)
    }

    /**
     * Collects player events for as long as viewModelScope is active, and passes each one to
     * handlePlayerEvent.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect {
                handlePlayerEvent(it)
            }
        }
    }

    /**
     * Resets the exercise player before the result sound plays.
     */
    private fun playSE(correct: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.reset()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(correct)
        }
    }

    /**
     * Stores the current item's position under its index, then seeks the slider to the sum of all
     * stored positions.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            speedState = speedState.seekToPosition(playbackTimes.apply {
                put(nonNotificationPlaybackUseCase.getIndex(), nonNotificationPlaybackUseCase.getPosition())
            }.values.sum())
        }
    }

    /**
     * Writes the new duration only when it differs, which avoids needless state updates on
     * repeated READY events.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.getDuration().let { totalPlaybackTime ->
                if (totalPlaybackTime != speedState.totalDuration) {
                    speedState = speedState.withTotalDuration(totalPlaybackTime)
                }
            }
        }
    }

    /**
     * Replaces both states with defaults, which also clears playCompleted, so the play button
     * works again.
     */
    fun resetSpeedAndMediaController() {
        mediaControllerState = ToeicMediaControllerUiState()
        speedState = ToeicMediaSliderUiState()
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.fadeVolume(SpeedOption.X1_0.value)
        }
    }

    /**
     * Resumes from the stored remaining time only when the countdown was paused and the answer is
     * not yet posted.
     */
    fun startTimerIfNeeded() {
        if (sliderState.isPaused && !sliderState.isFinished) {
            initializeTimeAndLoad(true)
            sliderState = sliderState.copy(isPaused = false)
        }
    }

    /**
     * Logs the explanation frequency that was chosen in the first explanation dialog.
     */
    fun sendLogInitialExplainClicked(autoShowDescription: ExplanationDisplayMode) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationDisplayFrequencyClick(
                chapterId,
                autoShowDescription
            )
        }
    }

    fun sendLogNext() {
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId,
                chapterId,
                questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
                questionUiState.currentQuestionUnitUiState?.id.orEmpty(),
                sessionId,
            )
        }
    }

    /**
     * countQuestions is the number of units, three at most, and the elapsed time is measured from
     * the current unit's start stamp.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val countQuestions = questionUiState.questionUnitUiStates.count()
            val currentTimeInMillis = System.currentTimeMillis()
            val beginTimeInMillis =
                questionUiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L

            val elapsedTimeInMillis =
                (currentTimeInMillis - beginTimeInMillis)

            ExerciseAnalytics.logResultImpression(
                bookId,
                chapterId,
                questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
                questionUiState.currentQuestionUnitUiState?.id.orEmpty(),
                correctCount,
                countQuestions,
                elapsedTimeInMillis,
                sessionId,
            )
        }
    }

    /**
     * Saves the choice and updates only the current setting; the "before" setting stays unchanged
     * until the next transition.
     */
    fun setAutoDescriptionShow(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.instance.setAutoDescriptionShow(context, autoShowDescription.key)
        questionUiState = questionUiState.copy(
            currentAutoShowDescriptionSetting = autoShowDescription
        )
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    /**
     * Clears the recorded answers and the repository's units, and stops audio.
     */
    fun resetSession() {
        studiedRecords.clear()
        toeicRepository.clearQuestionUnits()
        stopMedia()
    }

    /**
     * Reports how far the user got: the current unit index, the number of correct answers and the
     * number of units.
     */
    fun clickedCloseButton() {
        viewModelScope.launch {
            val questionSetCount = questionUiState.questionUnitCount
            val questionsHandledUnitIndex = questionUiState.currentQuestionUnitIndex
            val currentTimeInMillis = System.currentTimeMillis()
            val beginTimeInMillis =
                questionUiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L

            val elapsedTimeInMillis =
                (currentTimeInMillis - beginTimeInMillis)
            ExerciseAnalytics.logQuitQuestion(
                bookId,
                chapterId,
                questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
                questionUiState.currentQuestionUnitUiState?.id.orEmpty(),
                questionsHandledUnitIndex,
                correctCount,
                questionSetCount,
                elapsedTimeInMillis,
                sessionId,
            )
        }
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Sets the flag only once; later calls do not change the state.
     */
    fun markTestEnded() {
        if (!questionUiState.isAlreadyClosedExplainFirst) {
            questionUiState = questionUiState.copy(
                isAlreadyClosedExplainFirst = true
            )
        }
    }

    fun resetLoadingState() {
        questionUiState = questionUiState.copy(
            shouldShowAnswerIcon = false
        )
    }

    /**
     * Resets the player without changing mediaControllerState, so playIfNeed can resume afterwards
     * if the controller still reads as playing.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.reset()
        }
    }

    /**
     * Keeps currentTime, so startTimerIfNeeded continues the countdown from the point where it
     * stopped.
     */
    fun pausePlayback() {
        sliderState = sliderState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Resumes only if the controller still reads as playing and the current unit's
     * hasTestResultType returns false; when there is no current unit, null is not equal to false
     * and nothing resumes.
     */
    fun playIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (mediaControllerState.playbackType.isPlaying &&
                questionUiState.currentQuestionUnitUiState?.hasTestResultType() == false
            ) {
                nonNotificationPlaybackUseCase.resume()
            }
        }
    }

    /**
     * Does nothing after the audio has finished. The first tap for a unit sets up the player;
     * later taps use the player's real state to pause or resume the countdown and to set the
     * playback type.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            if (mediaControllerState.playCompleted) {
                return@launch
            }
            mediaControllerState =
                mediaControllerState.copy(playbackType = mediaControllerState.playbackType.toggle())
            if (!mediaControllerState.initialized) {
                initializeMediaPlayer()
            } else {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    pausePlayback()
                    playAudioJobA(this@L3ViewModel)
                    withContext(Dispatchers.IO) {
                        mediaControllerState = mediaControllerState.copy(playbackType = PlaybackState.PAUSED)
                    }
                } else {
                    startTimerIfNeeded()
                    playAudioJobB(this@L3ViewModel)
                    withContext(Dispatchers.IO) {
                        mediaControllerState = mediaControllerState.copy(playbackType = PlaybackState.PLAYING)
                    }
                }
                nonNotificationPlaybackUseCase.resume()
            }
        }
    }

    /**
     * Cancels any pending resume before the stop is sent, so a queued start cannot restart the
     * audio.
     */
    fun stopMedia() {
        playJob?.cancel()
        playJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
        }
    }

    /**
     * Records the answer to the current question and posts it.
     * @param callBack shows the explanation, depending on the auto description setting
     * @param onNext called after the record was posted
     */
    fun postStudiedRecords(choiceId: String, callBack: () -> Unit, onNext: () -> Unit) {

        // The unit's start stamp becomes the record's begin time; the elapsed display time is the
        // difference from now.
        val discontinuousTime = questionUiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
        val currentTimeInMillis = System.currentTimeMillis()
        val elapsedTimeInMillis = (currentTimeInMillis - discontinuousTime)
        // Returns without recording anything when no unit is current.
        val currentQuestionUnit = questionUiState.currentQuestionUnitUiState ?: return
        val currentQuestion = currentQuestionUnit.questions[0]

        val imageUrl = currentQuestion.imageUrl
        val displayId = currentQuestion.displayId
        val questionId = currentQuestion.questionId
        // A skip sends an empty selection; any other choice is sent as a one-item list.
        val selectedChoices = if (choiceId == context.getString(ResourceIds.skipChoiceId)) {
            emptyList()
        } else {
            listOf(choiceId)
        }
        // The time used is the recommended time minus the remaining time: with "60" recommended
        // and 15 left this is 45, and with -5 left it is 65.
        val timeRequired =
            formatSeconds((currentQuestion.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - sliderState.currentTime)
        val recommendedTime = formatSeconds(currentQuestion.recommendedAnswerSeconds.toLongOrNull() ?: 0L)
        val photoplayElapsedTime =
            formatDuration(sliderState.currentTime)
        // True only when time was still left on the countdown; a remaining time of 0 or below
        // gives false.
        val isAnswered = 0L < sliderState.currentTime
        val resultStatus = currentQuestion.getResultStatus()
        val answerResultType =
            TestResultType.fromAnswerResult(resultStatus)
        val question = currentQuestion.sentence
        val dalvaZa = DalvaZa(
            imageUrl = imageUrl,
            questionNumber = displayId,
            sentence = question,
            testResultType = answerResultType,
            questionId = questionId,
            selectedQuestionChoiceIds = selectedChoices,
            beginDatetimeMs = discontinuousTime,
            endDatetimeMs = currentTimeInMillis,
            displayedTimeMs = elapsedTimeInMillis,
            answeredSeconds = timeRequired,
            recommendAnsweredSeconds = recommendedTime,
            diffTime = photoplayElapsedTime,
            isSolvedQuickly = isAnswered,
            answerResult = resultStatus,
        )
        // Stops the audio before the result sound plays.
        stopMedia()
        // FAILED triggers the explanation under ONLY_MISTAKE or ALL, CORRECT triggers it only
        // under ALL, and any other result, such as a skip, triggers it under ONLY_MISTAKE or ALL.
        val answerResult = AnswerResult.fromAnswerResult(dalvaZa.answerResult)
        when (answerResult) {
            AnswerResult.FAILED -> {
                playSE(false)

                if (questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE) {
                    launchCallback(callBack)
                } else if (questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    launchCallback(callBack)
                }
            }

            AnswerResult.CORRECT -> {
                playSE(true)

                correctCount += 1
                when {
                    questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE -> {}
                    questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL -> {
                        launchCallback(callBack)
                    }
                }
            }

            else -> {
                when {
                    questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE -> {
                        launchCallback(callBack)
                    }
                    questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL -> {
                        launchCallback(callBack)
                    }
                }
            }
        }

        // The record is added locally before submission and stays there even if the submission
        // fails.
        studiedRecords.add(dalvaZa)
        // Submits only this record, not the whole list.
        viewModelScope.launch(Dispatchers.IO) {
            if (questionUiState.showInitialExplainDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId)
            }

            val result =
                toeicRepository.submitQuestionUnits(
                    bookId = bookId,
                    chapterId = chapterId,
                    studiedRecords = listOf(dalvaZa),
                )

            // On success the countdown is stopped and marked finished, so startTimerIfNeeded
            // cannot restart it, and the chapter is saved as the last one selected.
            if (result.isSuccess) {
                resetSliderPosition()
                sliderState = sliderState.copy(isFinished = true)

                settings.setLastSelectedChapterId(context, bookId, chapterId)

                withContext(Dispatchers.Main) {
                    // Move on only when no explanation is shown for this result
                    val showsExplanation = when (answerResult) {
                        AnswerResult.CORRECT ->
                            questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                        else ->
                            questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                                questionUiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                    }
                    if (!showsExplanation) {
                        onNext()
                    }
                }
            }
            // On failure the countdown is also stopped and marked finished, but onNext is not
            // called.
            if (result.exceptionOrNull() != null) {
                resetSliderPosition()
                sliderState = sliderState.copy(isFinished = true)
                Logger.error("Failed Record Tests.")
            }
        }
    }

    /**
     * The countdown is cancelled first, so the remaining time used in the record is fixed at the
     * moment of the tap.
     */
    fun selectChoice(
        singlePageUiState: L3QuestionUiState,
        choice: L3QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        timerJob?.cancel()
        timerJob = null
        updateChoiceJob(singlePageUiState, choice, this)

        viewModelScope.launch {
            // Marks as selected the choice equal to the tapped one, on the question with a
            // matching displayId, and clears selected on the others.
            questionUiState = questionUiState.copy(
                questionUnitUiStates = questionUiState.questionUnitUiStates.map { questionSetUiState ->
                    questionSetUiState.copy(
                        questions = questionSetUiState.questions.map { currentSinglePageUiState ->
                            if (currentSinglePageUiState.displayId == singlePageUiState.displayId) {
                                currentSinglePageUiState.copy(
                                    choices = singlePageUiState.choices.map {
                                        it.copy(selected = it == choice)
                                    }
                                )
                            } else {
                                currentSinglePageUiState
                            }
                        }
                    )
                }
            )
        }

        // The result type is set on every unit: a correct choice gives CORRECT, otherwise a skip
        // gives SKIP, and anything else gives FAILED.
        questionUiState = questionUiState.copy(
            questionUnitUiStates = questionUiState.questionUnitUiStates.map { l3QuestionUnitUiState ->
                l3QuestionUnitUiState.copy(
                    l3TestResultType = when {
                        choice.isCorrect -> AnswerResult.CORRECT
                        choice.isSkip -> AnswerResult.SKIP
                        else -> AnswerResult.FAILED
                    },
                    questions = l3QuestionUnitUiState.questions.map { l3QuestionUiState ->
                        if (l3QuestionUiState.displayId == singlePageUiState.displayId) {
                            l3QuestionUiState.copy(
                                choices = singlePageUiState.choices.map { c ->
                                    c.copy(selected = c == choice)
                                }
                            )
                        } else {
                            l3QuestionUiState
                        }
                    }
                )
            },
            shouldShowAnswerIcon = true
        )

        // The record is built after the state update above.
        postStudiedRecords(choice.id, callBack, onNext)
    }

    /**
     * Advances to the next unit or finishes the set. With three units, the third answer raises
     * questionIndex to 3, and because 3 is not below 3 the index wraps to 0.
     */
    fun transitionNextQuestionOrTestScreen(onMoveToTestScreen: () -> Unit) {
        questionIndex++
        mediaControllerState = mediaControllerState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0
        )
        // Media and speed are reset in both cases, so the next play tap sets up the player again.
        speedState = speedState.reset()
        val hasNextQuestionUnit = questionIndex < questionUiState.questionUnitUiStates.count()
        questionUiState =
            if (hasNextQuestionUnit) {
                // Moves forward one unit and clears all results and selections; every unit's start
                // is stamped with now.
                questionUiState.copy(
                    currentQuestionUnitIndex =
                        questionUiState.currentQuestionUnitIndex + 1,
                    questionUnitUiStates =
                        questionUiState.questionUnitUiStates.map { l3QuestionUnitUiState ->
                            l3QuestionUnitUiState.copy(
                                l3TestResultType = AnswerResult.NONE,
                                beginTimeInMillis = System.currentTimeMillis(),
                                questions = l3QuestionUnitUiState.questions.map { l3QuestionUiState ->
                                    l3QuestionUiState.copy(
                                        choices = l3QuestionUiState.choices.map { c ->
                                            c.copy(selected = false)
                                        }
                                    )
                                }
                            )
                        },
                    beforeAutoShowDescriptionSetting = questionUiState.currentAutoShowDescriptionSetting
                )
            } else {
                // On the last unit, results and selections are kept and only the index is reset.
                questionIndex = 0
                questionUiState.copy(
                    currentQuestionUnitIndex = 0,
                    beforeAutoShowDescriptionSetting = questionUiState.currentAutoShowDescriptionSetting
                )
            }

        if (hasNextQuestionUnit) {

            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId,
                    chapterId,
                    questionUiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId.orEmpty(),
                    questionUiState.currentQuestionUnitUiState?.id.orEmpty(),
                    sessionId,
                )
            }

            // Starts the next unit's audio and its countdown at once.
            initializeMediaPlayer()
            initializeTimeAndLoad()
            return
        } else {
            stopMedia()
            // Waits 250 ms after stopping audio before leaving for the test screen.
            viewModelScope.launch(Dispatchers.Main) {
                delay(250)
                onMoveToTestScreen()
            }
        }
    }

    /**
     * Runs the explanation callback in a coroutine in viewModelScope.
     */
    private fun launchCallback(callBack: () -> Unit) {
        viewModelScope.launch {
            callBack()
        }
    }

    companion object

    /**
     * Always hides the first explanation dialog and turns it off in the preferences; null means
     * the dialog was closed without a choice, so the setting is kept.
     */
    fun applyAutoDescriptionSetting(autoShowDescription: ExplanationDisplayMode?) {
        questionUiState = questionUiState.copy(
            showInitialExplainDialog = false
        )
        settings.disableInitialExplainDialog(context)

        if (autoShowDescription != null) {
            settings.setAutoDescriptionShow(context, autoShowDescription.key)
            questionUiState = questionUiState.copy(
                currentAutoShowDescriptionSetting = autoShowDescription
            )
            sendLogInitialExplainClicked(autoShowDescription)
        }
    }

    /**
     * Opening the sheet resets the player and marks playback as paused; closing the sheet does not
     * resume playback.
     */
    fun updateShowSheetSetting(show: Boolean) {
        questionUiState = questionUiState.copy(shouldShowSettingBottomSheet = show)

        if (show) {
            showSheetSettingJob(this)
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.reset()

                withContext(Dispatchers.IO) {
                    mediaControllerState = mediaControllerState.copy(playbackType = PlaybackState.PAUSED)
                }
            }
        }
    }
}
