/*
 * Backs an audio explanation screen for test results: it turns the repository's question units and
 * the user's studied records into question cards, and drives one audio player for the questions'
 * audio URLs. Player events collected from `getCurrentItem` update two Compose states, one for
 * play/pause and readiness and one for the slider's position and duration, and a 200 ms ticker
 * keeps the slider current while audio plays. Public methods translate UI actions into player
 * calls and analytics events. `loadQuestions` must run first, because it fills `questionIds`,
 * which `initializeMediaPlayer` and `changeMedia` read.
 */
package app.toeic.result

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import app.util2.TickerFlow
import app.util.FeedbackFormUrls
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

class AudioExplanationViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
    nonNotificationPlaybackUseCase: AudioPlayer,
): ViewModel() {

    /**
     * Read lazily from the saved state on first use; if the key is absent, an empty string is used
     * and is passed on to every analytics call.
     */
    private val bookId: String by lazy {
        savedStateHandle["key_book_id"] ?: ""
    }
    private val chapterId: String by lazy {
        savedStateHandle["key_chapter_id"] ?: ""
    }

    private val playbackUseCase  = nonNotificationPlaybackUseCase
    private val _playbackState = mutableStateOf(ToeicMediaControllerUiState())
    private val _progressState =  mutableStateOf(ToeicMediaSliderUiState())
    private val _questionListState = mutableStateOf(L2TestResultExplanationUiState())
    /**
     * Holds each displayed question's `audioUrl`, in display order; it is rebuilt on every
     * `loadQuestions` call.
     */
    private var questionIds: List<String> = emptyList()
    /**
     * Handle of the ticker that polls the position during playback, kept so it can be cancelled
     * when playback stops.
     */
    private var _playbackJob: Job? = null
    /**
     * Set by `markSeeking` and cleared after the next `changeAudioPosition`, so it affects only
     * one seek.
     */
    private var isChangingSeekBar = false

    /**
     * Collection starts at construction, so player events are handled even before any question is
     * loaded.
     */
    init {
        observePlaybackState()
    }

    val playbackState: ToeicMediaControllerUiState
        get() = _playbackState.value

    val progressState: ToeicMediaSliderUiState
        get() = _progressState.value

    val questionListState: L2TestResultExplanationUiState
        get() = _questionListState.value

    private fun updatePlaybackState(newState: ToeicMediaControllerUiState) {
        _playbackState.value = newState
    }

    private fun updateProgressState(newState: ToeicMediaSliderUiState) {
        _progressState.value = newState
    }

    /**
     * Asks the player for its duration off the main thread and writes it into the slider state
     * only when it differs, which avoids a redundant state write on each READY event.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Default) {
            playbackUseCase.getDuration().let {
                if (it != progressState.totalDuration) {
                    updateProgressState(
                        progressState.withTotalDuration(it)
                    )
                }
            }
        }
    }

    /**
     * Loads the first entry of `questionIds`, so at least one question must have been built before
     * this runs.
     */
    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Default) {
            playbackUseCase.load(questionIds[0])
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            playbackUseCase.getCurrentItem().collect { action ->
                handleAction(action)
            }
        }
    }

    /**
     * Only play/pause changes and playback-state changes affect the UI; errors, discontinuities,
     * track changes and unknown events are ignored.
     */
    private fun handleAction(action: PlayerEvent) {
        when (action) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(action.isPlaying)
            is PlayerEvent.PlaybackError, is PlayerEvent.PositionDiscontinuity, is PlayerEvent.Unknown, is PlayerEvent.TracksChanged -> Unit
            is PlayerEvent.PlaybackStateChanged -> handlePlayerStatus(action.playbackState)
        }
    }

    private fun handlePlayerStatus(status: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (status) {
            // On ENDED, `initialized` is cleared, so the next `playOrPause` takes its
            // not-initialized branch and calls `skipForward` instead of `resume`; the slider is
            // moved to its end.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                updatePlaybackState(playbackState.copy(initialized = false, playbackType = PlaybackState.PAUSED))
                updateProgressState(progressState.complete())
            }

            // READY marks the controller as initialized and fetches the duration, which the slider
            // needs before percent-based seeks can map to positions.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                updatePlaybackState(playbackState.copy(initialized = true))
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING,
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> Unit
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Poll the playback position while audio is playing.
            _playbackJob = TickerFlow.ticker(200.milliseconds).onEach {
                refreshSliderPosition()
            }.launchIn(viewModelScope)
        } else {
            // Stopping the ticker on pause keeps the slider from polling a player that is not
            // advancing.
            _playbackJob?.cancel()
        }

        updatePlaybackState(playbackState.copy(
            playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
        ))
    }

    /**
     * Reads the player position on the Default dispatcher and stores it through `seekToPosition`
     * on the slider state.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Default) {
            updateProgressState(
                progressState.seekToPosition(playbackUseCase.getPosition())
            )
        }
    }

    private fun updateQuestionListState(newState: L2TestResultExplanationUiState) {
        _questionListState.value = newState
    }

    /**
     * Builds cards from at most the first three question units, using each unit's first question;
     * a `selectedIndex` of -1 keeps all cards, and any other value keeps only that one, which must
     * be a valid index.
     */
    private fun buildQuestionList(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int
    ) {
        val unitList = toeicRepository.questionUnits.take(3)
        val parseActualList = unitList.map { questionUnit ->
            val question = questionUnit.questions.first()
            // Matches the studied record by question id; with no match, the timing fields fall
            // back to empty strings and `isSolvedQuickly` to false.
            val dalvaZa = studiedRecords.firstOrNull {
                it.questionId == question.id
            }
            val selectedChoiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            val time = dalvaZa?.answeredSeconds ?: ""
            // For example, with choices A (correct) and B, selecting B gives false and selecting A
            // gives true.
            val isCorrect = question.questionChoices.any {
                it.isCorrect && it.id == selectedChoiceId
            }
            L2TestResultExplanationUiState.QuestionUiState(
                id = question.id,
                title = "Q.${question.displayId}",
                sentenceEn = question.audioSentenceEn.orEmpty(),
                sentenceJa = question.audioSentenceJa.orEmpty(),
                bodyTextEn = question.audioContextSentenceHtmlEn.orEmpty(),
                bodyTextJa = question.audioContextSentenceHtmlJa.orEmpty(),
                explanation = question.explanationHtml,
                choices = question.questionChoices.mapIndexed { index, choice ->
                    val answerResult = when {
                        // The correct choice is always marked Correct, whether or not it was
                        // selected, because this branch is checked first; only a selected wrong
                        // choice becomes Incorrect.
                        choice.isCorrect -> AnswerResult.Correct
                        choice.id == selectedChoiceId -> AnswerResult.Incorrect
                        else -> AnswerResult.None
                    }
                    L2TestResultExplanationUiState.QuestionChoiceUiState(
                        answerStatus = answerResult,
                        title = "${index + 1}",
                        englishContent = choice.choiceTextEn.orEmpty(),
                        japaneseContent = choice.choiceTextJa.orEmpty(),
                    )
                },
                audioUrl = questionUnit.questions[0].audioUrl.orEmpty(),
                answeredSeconds = time,
                recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds ?: "",
                diffTime = dalvaZa?.diffTime ?: "",
                caption = dalvaZa?.caption ?: "",
                isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                isCorrect = isCorrect
            )
        }
        updateQuestionListState(
            L2TestResultExplanationUiState(
                questions = if (selectedIndex == -1) parseActualList
                else listOf(parseActualList[selectedIndex]),
                currentPage = currentPage
            )
        )
    }

    /**
     * Maps a fraction of the track to a position, so 0.25 of a totalDuration of 200000 gives
     * 50000. `autoPlay` follows the paused flag, and listeners are notified only for a seek
     * started with `markSeeking`.
     */
    fun changeAudioPosition(percent: Float) {
        viewModelScope.launch(Dispatchers.Default) {
            val time = percent.times(progressState.totalDuration).toLong()
            playbackUseCase.seekTo(
                positionMs = time,
                autoPlay = playbackState.playbackType.isPaused,
                notifyListeners = isChangingSeekBar
            )
            // Clearing the flag here makes later programmatic seeks silent until `markSeeking` is
            // called again.
            if (isChangingSeekBar) {
                isChangingSeekBar = false
            }
            updateProgressState(
                progressState.seekToFraction(percent)
            )
        }
    }

    /**
     * The chosen speed is stored in the controller state first; its `value` is then passed to the
     * player's `fadeVolume`.
     */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Default) {
            updatePlaybackState(
                playbackState.copy(
                    audioSpeed = audioSpeed
                )
            )
            playbackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * An out-of-range position is ignored by `getOrNull`; otherwise the file is played, and the UI
     * is shown as paused with the slider reset to zero.
     */
    fun changeMedia(position: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            questionIds.getOrNull(position)?.let {
                playbackUseCase.playFile(it)
                updatePlaybackState(playbackState.copy(
                    playbackType = PlaybackState.PAUSED
                ))
                updateProgressState(
                    progressState.resetCurrentTime()
                )
            }
        }
    }

    /**
     * Returns early for the current page, so re-selecting it sends no duplicate impression;
     * `currentPage` must index into `questions`.
     */
    fun selectQuestion(currentPage: Int) {
        if (questionListState.currentPage == currentPage) {
            return
        }
        // The impression reuses the unit and session ids already in state, and changes only the
        // question id, taken from the new page.
        sendImpLog(
            questionListState.questions[currentPage].id,
            questionListState.questionUnitId,
            false,
            questionListState.sessionId
        )
        updateQuestionListState(
            questionListState.copy(
                currentPage = currentPage
            )
        )
    }

    /**
     * Returns the question-report URL built from the logged-in user's email and the given book,
     * chapter and question identifiers.
     */
    fun buildLogId(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

    /**
     * The order matters: the question list is built before `questionIds` is derived from it, and
     * the player loads after both.
     */
    fun loadQuestions(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int = -1,
        isNeedResetAudio: Boolean = true,
    ) {
        buildQuestionList(
            currentPage = currentPage,
            studiedRecords = studiedRecords,
            selectedIndex = selectedIndex
        )
        questionIds = questionListState.questions.map { it.audioUrl }
        // With `isNeedResetAudio` false, the controller state and slider position from the
        // previous load are kept.
        if (isNeedResetAudio) {
            updatePlaybackState(ToeicMediaControllerUiState())
            updateProgressState(
                progressState.resetCurrentTime()
            )
        }
        initializeMediaPlayer()
    }

    fun markSeeking() {
        isChangingSeekBar = true
    }

    /**
     * Shows the paused state and then resets the player.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Default) {
            updatePlaybackState(
                playbackState.copy(
                    playbackType = PlaybackState.PAUSED
                )
            )
            playbackUseCase.reset()
        }
    }

    /**
     * If initialized, the current `isPlaying` result decides which state and which analytics event
     * apply before `resume` is called; otherwise, playback is started from zero via `skipForward`.
     */
    fun playOrPause() {
        if (playbackState.initialized) {
            viewModelScope.launch(Dispatchers.Default) {
                if (playbackUseCase.isPlaying()) {
                    updatePlaybackState(
                        playbackState.copy(
                            playbackType = PlaybackState.PAUSED)
                    )
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId,
                        chapterId,
                        questionListState.questionId,
                        questionListState.questionUnitId,
                        questionListState.sessionId
                    )
                } else {
                    updatePlaybackState(
                        playbackState.copy(
                            playbackType = PlaybackState.PLAYING)
                    )
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId,
                        chapterId,
                        questionListState.questionId,
                        questionListState.questionUnitId,
                        questionListState.sessionId
                    )
                }
                playbackUseCase.resume()
            }
        } else {
            // The state is marked initialized and playing at once, before the player reports
            // READY, so a quick second tap takes the first branch.
            updatePlaybackState(playbackState.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING
            ))
            updateProgressState(
                progressState.resetCurrentTime()
            )
            viewModelScope.launch(Dispatchers.Default) {
                playbackUseCase.skipForward()
            }
        }
    }

    /**
     * Moves relative to the current position; for example, 30000 ms back by 10 seconds seeks to
     * 20000, and forward from 5000 by 10 seconds seeks to 15000. Listeners are not notified, and
     * the slider is then refreshed from the player.
     */
    fun seekByDuration(duration: Duration, forward: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            val maxPosition = playbackUseCase.getPosition()
            val time = if (forward) duration.inWholeMilliseconds
            else -duration.inWholeMilliseconds
            val isPlayed = maxPosition + time
            playbackUseCase.seekTo(
                isPlayed, playbackState.playbackType.isPaused, false
            )
            refreshSliderPosition()
        }
    }

    /**
     * Logs the impression, then records its ids and the current time; that time is the start of
     * the screen-time measurements below.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isAutoPlay: Boolean,
        sessionId: String
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isAutoPlay,
                sessionId
            )
            updateQuestionListState(
                questionListState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                questionListState.questionId,
                questionListState.questionUnitId,
                questionListState.sessionId
            )
        }
    }

    /**
     * The elapsed time is measured from the last impression, so a launch at 1000 and a call at
     * 4500 log 3500 ms.
     */
    fun sendLogScreenTime() {
        viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId,
                chapterId,
                questionListState.questionId,
                System.currentTimeMillis() - questionListState.screenLaunchedAt
            )
        }
    }

    /**
     * Returns the logging job so that a caller can wait for the event to be sent before
     * continuing.
     */
    fun sendScreenTimeExplainFromAnsweredQuestion(): Job {
        return viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId,
                chapterId,
                questionListState.questionId,
                System.currentTimeMillis() - questionListState.screenLaunchedAt
            )
        }
    }

    companion object
}
