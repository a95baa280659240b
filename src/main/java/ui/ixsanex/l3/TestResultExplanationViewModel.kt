/*
 * Drives a result-explanation screen that shows up to three question units with their answer
 * outcomes and plays each question's audio. loadStudiedQuestions builds the question state from
 * the repository and the given studied records, stores the audio URLs in questionIds, and loads
 * the first one into the player. Player events collected from init keep the playback and slider
 * state current, and a 200 ms ticker polls the position while audio plays. Three Compose state
 * holders are written only through their set* helpers, and the analytics calls pair bookId and
 * chapterId with ids stored in the question state.
 */
package ui.ixsanex.l3

import androidx.compose.runtime.getValue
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class TestResultExplanationViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {
    /**
     * If a key is missing from the saved state, bookId and chapterId become empty strings, and the
     * analytics calls still send them.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    private var playbackJob: Job? = null
    /**
     * Holds each displayed question's audio URL in page order, so a page index from changeMedia
     * selects the matching audio.
     */
    private var questionIds = listOf<String>()

    private val _playbackUiState = mutableStateOf(ToeicMediaControllerUiState())
    val playbackUiState by _playbackUiState

    private val _mediaSliderState = mutableStateOf(ToeicMediaSliderUiState())
    val mediaSliderState by _mediaSliderState

    private val _questionUnitUiState = mutableStateOf(L3TestResultExplanationUiState())
    val questionUnitUiState by _questionUnitUiState

    private fun setPlaybackState(state: ToeicMediaControllerUiState) {
        _playbackUiState.value = state
    }

    private fun setMediaState(state: ToeicMediaSliderUiState) {
        _mediaSliderState.value = state
    }

    private fun setQuestionUnitState(state: L3TestResultExplanationUiState) {
        _questionUnitUiState.value = state
    }

    init {
        observePlaybackState()
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    /**
     * Runs for the whole ViewModel lifetime from init. IsPlayingChanged events start or stop the
     * slider ticker. ENDED clears initialized, so the next playOrPause takes its not-initialized
     * branch, and it moves the slider to the end. READY marks the player initialized and reads the
     * duration.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase
                .getCurrentItem()
                .collect {
                    when (it) {
                        is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(it.isPlaying)
                        is PlayerEvent.PlaybackStateChanged -> {
                            when (it.playbackState) {
                                PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                                    setPlaybackState(playbackUiState.copy(initialized = false, playbackType = PlaybackState.PAUSED))
                                    setMediaState(mediaSliderState.complete())
                                }
                                PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                                    setPlaybackState(playbackUiState.copy(initialized = true))
                                    refreshTotalPlaybackTime()
                                }
                                else -> { // no-op
                                }
                            }
                        }
                        else -> { // no-op
                        }
                    }
                }
        }
    }

    /**
     * Called by the ticker every 200 ms while playing and once after each relative seek; it copies
     * the player's current position into the slider state.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.getPosition().let { setMediaState(mediaSliderState.seekToPosition(it)) }
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.getDuration().let { duration ->
                // skip if duration is same as last
                if (duration == mediaSliderState.totalDuration) return@let
                setMediaState(mediaSliderState.withTotalDuration(duration))
            }
        }
    }

    /**
     * Building the questions must come before questionIds is read, because questionIds is derived
     * from the state that buildQuestionUnits just set. With resetPlayback false, the controller
     * state and slider time are kept, but the first audio is still loaded again.
     */
    fun loadStudiedQuestions(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int = -1,
        resetPlayback: Boolean = true,
    ) {
        buildQuestionUnits(currentPage, studiedRecords, questionIndex)
        // When questionIndex selects one question, this list holds only that question's audio.
        questionIds = questionUnitUiState.questions.map { it.audioUrl }
        if (resetPlayback) {
            setPlaybackState(ToeicMediaControllerUiState())
            setMediaState(mediaSliderState.resetCurrentTime())
        }
        initializeMediaPlayer()
    }

    /**
     * Only the first three repository units are used, and only the first question of each. A
     * question's record is the first studied record with the same question id, and its selected
     * choice is that record's first selected id, or an empty id when there is none.
     */
    private fun buildQuestionUnits(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int,
    ) {
        val questionUnits =
            toeicRepository
                .questionUnits
                .take(3)
        val questions =
            questionUnits.map { q ->
                val question = q.questions.first()
                val dalvaZa =
                    studiedRecords
                        .firstOrNull { it.questionId == question.id }
                val questionChoiceId =
                    dalvaZa?.selectedQuestionChoiceIds?.firstOrNull()
                        ?: ""
                // isCorrect is true only if the selected choice is one marked correct.
                val isCorrectAnswer =
                    question.questionChoices.any { choice ->
                        choice.isCorrect && choice.id == questionChoiceId
                    }

                val imageUrl = question.imageUrls?.firstOrNull() ?: ""

                L3TestResultExplanationUiState.QuestionUiState(
                    id = question.id,
                    title = "Q." + question.displayId,
                    imageUrl = imageUrl,
                    explanation = question.explanationHtml,
                    choices =
                        question.questionChoices
                            .mapIndexed { index, choice ->
                                L3TestResultExplanationUiState.QuestionChoiceUiState(
                                    answerStatus =
                                        when {
                                            // The correct choice is always shown as Correct,
                                            // whether or not it was picked. For example, if choice
                                            // 1 is correct and the record selected choice 2,
                                            // choice 1 gets Correct, choice 2 gets Incorrect, and
                                            // isCorrect is false.
                                            choice.isCorrect -> AnswerResult.Correct
                                            choice.id == questionChoiceId -> AnswerResult.Incorrect
                                            else -> AnswerResult.None
                                        },
                                    title = (index + 1).toString(),
                                    englishContent = choice.choiceTextEn ?: "",
                                    japaneseContent = choice.choiceTextJa ?: "",
                                )
                            },
                    audioUrl = q.questions[0].audioUrl ?: "",
                    answeredSeconds = dalvaZa?.answeredSeconds ?: "",
                    recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds ?: "",
                    diffTime = dalvaZa?.diffTime ?: "",
                    isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                    isCorrect = isCorrectAnswer,
                )
            }
        // A questionIndex of -1 keeps every question; any other value narrows the list to that one
        // question.
        val explanationQuestionUiStateList =
            if (questionIndex != -1) {
                listOf(questions[questionIndex])
            } else {
                questions
            }
        setQuestionUnitState(
            L3TestResultExplanationUiState(
                questions = explanationQuestionUiStateList,
                currentPage = currentPage,
            ),
        )
    }

    /**
     * Converts the slider fraction into a position: with a totalDuration of 60000 ms and a
     * progress of 0.25, the seek goes to 15000 ms. The slider state is then set from the same
     * fraction instead of being read back from the player.
     */
    fun changeAudioPosition(progress: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            val audioPosition = (mediaSliderState.totalDuration * progress).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                positionMs = audioPosition,
                autoPlay = playbackUiState.playbackType.isPaused,
                notifyListeners = false,
            )
            setMediaState(mediaSliderState.seekToFraction(progress))
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            setPlaybackState(playbackUiState.copy(audioSpeed = audioSpeed))
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * An index with no audio URL is ignored. Otherwise the file is played, the controller shows
     * paused, and the slider time goes back to the start.
     */
    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val audioKey = questionIds.getOrNull(index)
            if (audioKey != null) {
                nonNotificationPlaybackUseCase.playFile(audioKey)
                setPlaybackState(playbackUiState.copy(playbackType = PlaybackState.PAUSED))
                setMediaState(mediaSliderState.resetCurrentTime())
            }
        }
    }

    /**
     * Returning when the page is unchanged keeps a repeated selection of the same tab from logging
     * a second impression. The impression log also records the new question's ids and a fresh
     * screenLaunchedAt in the shared state.
     */
    fun setSelectedTab(position: Int) {
        if (questionUnitUiState.currentPage == position) return

        sendImpLog(
            questionId = questionUnitUiState.questions[position].id,
            questionUnitId = questionUnitUiState.questionUnitId,
            isCorrect = questionUnitUiState.questions[position].isCorrect,
            sessionId = questionUnitUiState.sessionId,
        )

        setQuestionUnitState(
            questionUnitUiState.copy(currentPage = position),
        )
    }

    /**
     * Returns the question report URL from FeedbackFormUrls, built from the signed-in user's email
     * and the given names.
     */
    fun buildDisplayName(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ): String =
        FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId,
        )

    /**
     * Marks the controller paused and then resets the player.
     */
    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.IO) {
            setPlaybackState(playbackUiState.copy(playbackType = PlaybackState.PAUSED))
            nonNotificationPlaybackUseCase.reset()
        }
    }

    /**
     * True starts a ticker that refreshes the slider every 200 ms in viewModelScope, and false
     * cancels the stored ticker job. In both cases playbackType then mirrors the reported playing
     * flag.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackJob =
                TickerFlow
                    .ticker(200.milliseconds)
                    .onEach { refreshSliderPosition() }
                    .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }

        setPlaybackState(
            playbackUiState.copy(
                playbackType =
                    if (isPlaying) {
                        PlaybackState.PLAYING
                    } else {
                        PlaybackState.PAUSED
                    },
            ),
        )
    }

    /**
     * When initialized, the controller state is flipped and the matching analytics event is logged
     * before resume is called, whichever branch ran. A later IsPlayingChanged event overwrites
     * playbackType through handleIsPlayingChanged. When not initialized, for example after ENDED,
     * the state is set to initialized and playing, the slider time is reset, and skipForward is
     * called on the player.
     */
    fun playOrPause() {
        if (playbackUiState.initialized) {
            viewModelScope.launch(Dispatchers.IO) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    setPlaybackState(playbackUiState.copy(playbackType = PlaybackState.PAUSED))
                    ExerciseAnalytics
                        .logPauseExplanationAudio(
                            bookId,
                            chapterId,
                            questionUnitUiState.questionId,
                            questionUnitUiState.questionUnitId,
                            questionUnitUiState.sessionId,
                        )
                } else {
                    setPlaybackState(playbackUiState.copy(playbackType = PlaybackState.PLAYING))
                    ExerciseAnalytics
                        .logStartExplanationAudio(
                            bookId,
                            chapterId,
                            questionUnitUiState.questionId,
                            questionUnitUiState.questionUnitId,
                            questionUnitUiState.sessionId,
                        )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            setPlaybackState(
                playbackUiState.copy(initialized = true, playbackType = PlaybackState.PLAYING),
            )
            setMediaState(mediaSliderState.resetCurrentTime())
            viewModelScope.launch(Dispatchers.IO) { nonNotificationPlaybackUseCase.skipForward() }
        }
    }

    /**
     * The duration is signed by direction and added to the current position. For example, seeking
     * back 5 seconds from 12000 ms targets 7000 ms, and a null position counts as 0. Autoplay
     * follows the paused flag, as in changeAudioPosition, and the slider is then refreshed from
     * the player.
     */
    fun seekByDuration(
        duration: Duration,
        seekForward: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val timeToAdd = duration.inWholeMilliseconds
            val skipTime =
                if (seekForward) {
                    timeToAdd
                } else {
                    -timeToAdd
                }

            // The offset is added to the value read from getPosition, the same reading
            // refreshSliderPosition uses as the slider position.
            val seekTo = skipTime + (nonNotificationPlaybackUseCase.getPosition() ?: 0L)

            nonNotificationPlaybackUseCase.seekTo(
                positionMs = seekTo,
                autoPlay = playbackUiState.playbackType.isPaused,
                notifyListeners = false,
            )
            refreshSliderPosition()
        }
    }

    /**
     * After logging the impression, it stores the question, unit and session ids that later pause,
     * start and quit logs read. It also restarts screenLaunchedAt, the base for both screen-time
     * logs.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isCorrect: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics
                .logExplanationImpression(
                    bookId,
                    chapterId,
                    questionId,
                    questionUnitId,
                    isCorrect,
                    sessionId,
                )
            setQuestionUnitState(
                questionUnitUiState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    /**
     * Uses the ids stored by the most recent sendImpLog.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics
                .logQuitExplanation(
                    bookId,
                    chapterId,
                    questionUnitUiState.questionId,
                    questionUnitUiState.questionUnitId,
                    questionUnitUiState.sessionId,
                )
        }
    }

    /**
     * Elapsed time is now minus screenLaunchedAt in milliseconds; a launch at 1000 and a call at
     * 6500 log 5500.
     */
    fun sendLogScreenTime() {
        viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId,
                chapterId,
                questionUnitUiState.questionId,
                System.currentTimeMillis() - questionUnitUiState.screenLaunchedAt,
            )
        }
    }

    /**
     * Logs the same elapsed time as sendLogScreenTime under the question-side event. It returns
     * the launched Job, so a caller can join or cancel it.
     */
    fun sendScreenTimeExplain(): Job =
        viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId,
                chapterId,
                questionUnitUiState.questionId,
                System.currentTimeMillis() - questionUnitUiState.screenLaunchedAt,
            )
        }

    companion object
}
