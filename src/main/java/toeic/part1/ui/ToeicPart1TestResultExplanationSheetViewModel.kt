/*
 * Backs a results-explanation sheet that shows up to three answered questions with their choices,
 * answers and timing, and plays each question's audio. loadStudiedRecords builds the question list
 * from studied records, then loads the first audio entry. From the constructor on, player events
 * flow through handleAction into two Compose states, one for the controller and one for the
 * slider. UI calls such as playOrPause, seek and changeMedia drive the player and update those
 * states. sendImpLog stamps the current question, session and launch time, which the close and
 * screen-time analytics calls read back.
 */
package toeic.part1.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import app.util.FeedbackFormUrls
import app.util2.TickerFlow.ticker
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

/**
 * Player, progress and screen state live in Compose MutableState holders, so the UI reads them
 * through the getters and recomposes when a setter replaces a value.
 */
class ToeicPart1TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {
    /**
     * Set by markSeekPending and consumed by the next changeAudioPosition call, which passes it as
     * notifyListeners and then clears it.
     */
    private var seekPending = false
    /**
     * Holds the job that refreshes the slider while audio plays; it is cancelled when playback
     * stops.
     */
    private var playbackJob: Job? = null

    /**
     * Read lazily from the saved-state arguments; it falls back to an empty string when the key is
     * absent. Both ids are passed only to analytics.
     */
    private val bookId: String by lazy { savedStateHandle["key_book_id"] ?: "" }
    private val chapterId: String by lazy { savedStateHandle["key_chapter_id"] ?: "" }

    /**
     * Despite the name, loadStudiedRecords fills this with each question's audioUrl, in screen
     * order, so changeMedia's index maps to a page.
     */
    private var questionIds = listOf<String>()
    private val playerState: MutableState<ToeicMediaControllerUiState> = mutableStateOf(ToeicMediaControllerUiState())
    private val progressState: MutableState<ToeicMediaSliderUiState> = mutableStateOf(ToeicMediaSliderUiState())

    /**
     * Holds 26 labels, "A" to "Z", picked by choice index in buildQuestionItems.
     */
    private val choiceLabels = ('A'..('Z')).map { it.toString() }

    /**
     * While playing, the slider position is refreshed on each emission of the 200 ms ticker. When
     * playing stops, that job is cancelled so the slider stops moving.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackJob = ticker(200.milliseconds).onEach {
                refreshSliderPosition()
            }.launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }

        setPlayerState(
            getPlayerState().copy(
                playbackType = if (isPlaying) {
                    PlaybackState.PLAYING
                } else {
                    PlaybackState.PAUSED
                }
            )
        )
    }

    /**
     * Only play/pause changes and playback-state changes update UI state. Other player events are
     * ignored.
     */
    private fun handleAction(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged ->
                handleIsPlayingChanged(event.isPlaying)

            is PlayerEvent.PlaybackStateChanged ->
                handlePlayerState(event.playbackState)

            is PlayerEvent.PositionDiscontinuity,
            is PlayerEvent.TracksChanged,
            is PlayerEvent.PlaybackError,
            is PlayerEvent.Unknown ->
                Unit
        }
    }

    private fun handlePlayerState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            // Clearing initialized makes the next playOrPause take its restart branch, which calls
            // skipForward, instead of simply resuming.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // 再生終了後、アイコンを停止状態に戻す
                setPlayerState(
                    getPlayerState().copy(
                        initialized = false,
                        playbackType = PlaybackState.PAUSED
                    )
                )
                // 再生終了後、後始末をする
                setProgressState(getProgressState().complete())
            }

            // The player knows the track length only once it is ready, so the total duration is
            // refreshed here and not when loading starts.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                setPlayerState(getPlayerState().copy(initialized = true))
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING ->
                Unit
        }
    }

    /**
     * Always loads questionIds[0], so questionIds must hold at least one entry before this runs.
     */
    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    /**
     * Started from init, so player events are collected for the whole life of viewModelScope.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect {
                handleAction(it)
            }
        }
    }

    /**
     * Moves the slider to the player's current position in milliseconds.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentState = getProgressState()
            val position = nonNotificationPlaybackUseCase.getPosition()
            setProgressState(currentState.seekToPosition(position))
        }
    }

    /**
     * Writes the duration only when it differs from the one already held.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val time = nonNotificationPlaybackUseCase.getDuration()

            if (time == getProgressState().totalDuration)
                return@launch

            setProgressState(getProgressState().withTotalDuration(time))
        }
    }

    private fun setPlayerState(state: ToeicMediaControllerUiState) {
        playerState.value = state
    }

    private fun setProgressState(state: ToeicMediaSliderUiState) {
        progressState.value = state
    }

    // region -- 画面用UIデータ --
    private val screenState: MutableState<ToeicPart1TestResultExplanationUiState> =
        mutableStateOf(ToeicPart1TestResultExplanationUiState())

    /**
     * Exposed for the UI and the analytics calls below, which read questionId, questionUnitId,
     * sessionId and screenLaunchedAt from it.
     */
    fun getScreenState() = screenState.value
    private fun setScreenState(state: ToeicPart1TestResultExplanationUiState) {
        screenState.value = state
    }
    // endregion -- 画面用UIデータ --

    fun markSeekPending() {
        seekPending = true
    }

    fun getPlayerState(): ToeicMediaControllerUiState {
        return playerState.value
    }

    fun getProgressState(): ToeicMediaSliderUiState {
        return progressState.value
    }

    // region -- 再生コントローラー関係 --
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            setPlayerState(getPlayerState().copy(playbackType = PlaybackState.PAUSED))
            nonNotificationPlaybackUseCase.reset()
        }
    }

    /**
     * Two paths. If the player is initialized, the icon and the analytics event follow the
     * player's current isPlaying value. If it is not, because nothing has played yet or the track
     * ended, the UI is marked playing and initialized, the slider is reset to zero, and
     * skipForward is called.
     */
    fun playOrPause() {
        if (getPlayerState().initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
                if (isPlaying) {
                    setPlayerState(
                        getPlayerState().copy(
                            playbackType = PlaybackState.PAUSED,
                        )
                    )
                    // Pause and start events carry the ids last stored by sendImpLog.
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = getScreenState().questionId,
                        questionUnitId = getScreenState().questionUnitId,
                        sessionId = getScreenState().sessionId
                    )
                } else {
                    setPlayerState(
                        getPlayerState().copy(
                            playbackType = PlaybackState.PLAYING,
                        )
                    )
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = getScreenState().questionId,
                        questionUnitId = getScreenState().questionUnitId,
                        sessionId = getScreenState().sessionId
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            setPlayerState(
                getPlayerState().copy(
                    playbackType = PlaybackState.PLAYING,
                    initialized = true,
                )
            )
            setProgressState(getProgressState().resetCurrentTime())
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    /**
     * Offsets the current position by the signed duration. For example, going back 10 s from 4000
     * ms gives 4000 - 10000 = -6000, and forward 5 s from 12000 gives 17000. No clamping happens
     * here before seekTo.
     */
    fun seekByDuration(duration: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            val time = duration
                .inWholeMilliseconds
                .run { if (isForward) this else -this }
                .let { it + nonNotificationPlaybackUseCase.getPosition() }

            // The paused flag is passed as seekTo's second argument, so whether play resumes after
            // the seek depends on the current icon state.
            val isPause = getPlayerState().playbackType.isPaused
            nonNotificationPlaybackUseCase.seekTo(time, isPause, false)

            refreshSliderPosition()
        }
    }

    /**
     * Stores the chosen option for the UI and passes its value to the player's fadeVolume.
     */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            setPlayerState(getPlayerState().copy(audioSpeed = audioSpeed))
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * The slider value is a fraction of the total duration. For example, 0.25 of a 60000 ms track
     * seeks to 15000 ms.
     */
    fun changeAudioPosition(value: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            val duration = (getProgressState().totalDuration * value).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                positionMs = duration,
                autoPlay = getPlayerState().playbackType.isPaused,
                notifyListeners = seekPending
            )
            // The flag is cleared after a single use, so only the first seek after markSeekPending
            // notifies listeners.
            if (seekPending)
                seekPending = false

            setProgressState(getProgressState().seekToFraction(value))
        }
    }

    /**
     * An index outside questionIds does nothing. A valid one switches the file and shows it paused
     * at zero.
     */
    fun changeMedia(currentIndex: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            val id = questionIds.getOrNull(currentIndex)
                ?: return@launch

            nonNotificationPlaybackUseCase.playFile(id)

            setPlayerState(
                getPlayerState().copy(
                    playbackType = PlaybackState.PAUSED,
                )
            )
            setProgressState(getProgressState().resetCurrentTime())
        }
    }

    // endregion -- 再生コントローラー関係 --

    companion object;

    /**
     * Placed after all property initializers, so the state holders already exist when events start
     * arriving.
     */
    init {
        observePlaybackState()
    }

    /**
     * Uses at most the first three question units and only the first question of each. The record
     * is matched by question id, and only its first selected choice counts. A missing record gives
     * empty strings, false, and no selection.
     */
    private fun buildQuestionItems(currentPage: Int, records: List<DalvaZa>, specifiedQuestionIndex: Int) {
        val questions = toeicRepository.questionUnits.take(3).map { unit ->
            val question = unit.questions.first()
            val dalvaZa = records.find { question.id == it.questionId }
            val allSelectedChoiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            val answeredSeconds = dalvaZa?.answeredSeconds ?: ""
            val choices = question.questionChoices
            // Correct only when the selected choice id belongs to a correct choice, so an
            // unanswered question counts as incorrect.
            val isCorrect = choices.any { it.isCorrect && it.id == allSelectedChoiceId }
            val imageUrl = question.imageUrls?.firstOrNull() ?: ""
            ToeicPart1TestResultExplanationUiState.QuestionUiState(
                id = question.id,
                title = "Q." + question.displayId,
                imageUrl = imageUrl,
                explanation = question.explanationHtml,
                choices = choices.mapIndexed { index, choice ->
                    ToeicPart1TestResultExplanationUiState.QuestionChoiceUiState(
                        answerStatus = when {
                            // A correct choice is always marked Correct, even when it was not
                            // selected. A selected wrong choice is marked Incorrect. Any other
                            // choice gets None.
                            choice.isCorrect -> AnswerResult.Correct
                            choice.id == allSelectedChoiceId -> AnswerResult.Incorrect
                            else -> AnswerResult.None
                        },
                        title = choiceLabels[index],
                        englishContent = choice.choiceTextEn ?: "",
                        japaneseContent = choice.choiceTextJa ?: ""
                    )
                },
                audioUrl = unit.questions[0].combinedAudioUrl ?: "",
                answeredSeconds = answeredSeconds,
                recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds ?: "",
                diffTime = dalvaZa?.diffTime ?: "",
                isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                isCorrect = isCorrect
            )
        }.let {
            // A specified index narrows the list to that one question. For example, 1 keeps only
            // the second question, so currentPage must then be 0 for selectQuestion's index to
            // stay in range.
            if (specifiedQuestionIndex != -1) listOf(it[specifiedQuestionIndex]) else it
        }

        // Builds a fresh UI state, so questionId, questionUnitId, sessionId and screenLaunchedAt
        // go back to their defaults until sendImpLog runs.
        setScreenState(
            ToeicPart1TestResultExplanationUiState(
                questions = questions,
                currentPage = currentPage
            )
        )
    }

    /**
     * Reselecting the current page does nothing. Otherwise an impression is logged for the new
     * page, reusing the unit and session ids already held, and the page is then updated.
     */
    fun selectQuestion(currentPage: Int) {
        val currentState = getScreenState()
        if (currentState.currentPage == currentPage) {
            return
        }
        sendImpLog(
            questionId = currentState.questions[currentPage].id,
            questionUnitId = currentState.questionUnitId,
            isCorrect = currentState.questions[currentPage].isCorrect,
            sessionId = currentState.sessionId
        )
        // Re-reads the state before copying, so only currentPage changes on the state held at this
        // point.
        setScreenState(
            getScreenState().copy(currentPage = currentPage)
        )
    }

    // region 解説の不具合の報告URL生成

    fun buildExplanationUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ): String {
        // The signed-in user's email is sent as the uid field of the report URL.
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId
        )
    }

    // endregion 解説の不具合の報告URL生成

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isCorrect: Boolean,
        sessionId: String
    ) {
        // Besides logging, this stamps the question, unit, session and the current time. That time
        // is what the screen-time logs measure from.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId = questionUnitId,
                isCorrect,
                sessionId
            )
            setScreenState(
                getScreenState().copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Reads the ids stored by the last sendImpLog.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getScreenState().questionId,
                questionUnitId = getScreenState().questionUnitId,
                sessionId = getScreenState().sessionId
            )
        }
    }

    /**
     * Session time is now minus screenLaunchedAt. For example, a launch at 1000 ms and a call at
     * 6000 ms log 5000.
     */
    fun sendLogScreenTime() {
        viewModelScope.launch {
            val time = System.currentTimeMillis()
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = getScreenState().questionId,
                sessionTime = time - getScreenState().screenLaunchedAt
            )
        }
    }

    /**
     * Same measurement as sendLogScreenTime, logged as a different event. The Job is returned so a
     * caller can wait for the log call to finish.
     */
    fun sendScreenTimeExplainFromAnsweredQuestion(): Job {
        return viewModelScope.launch {
            val time = System.currentTimeMillis()
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = getScreenState().questionId,
                sessionTime = time - getScreenState().screenLaunchedAt
            )
        }
    }

    /**
     * Order matters. The questions are built first, questionIds are then taken from them, and the
     * player loads last. Passing withPlayerSetup = false keeps the current controller and slider
     * state but still loads the first audio entry.
     */
    fun loadStudiedRecords(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        specifiedQuestionIndex: Int = -1,
        withPlayerSetup: Boolean = true
    ) {
        buildQuestionItems(currentPage, studiedRecords, specifiedQuestionIndex)
        questionIds = getScreenState().questions.map { it.audioUrl }
        if (withPlayerSetup) {
            setPlayerState(ToeicMediaControllerUiState())
            setProgressState(getProgressState().resetCurrentTime())
        }
        initializeMediaPlayer()
    }
}
