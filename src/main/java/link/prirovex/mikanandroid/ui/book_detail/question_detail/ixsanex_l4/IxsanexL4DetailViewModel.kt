/*
 * Turns a practice item from saved navigation state into a paged question UI state, and drives an
 * audio player over the questions' audio URLs. It exposes three Compose-observed states: quizState
 * for pages, playerState for controls and sliderState for the position bar, each replaced whole
 * through a private update helper. At init it starts collecting player events, builds the quiz
 * state, derives mediaIds from it and loads the first URL. Player events then update playerState,
 * and while audio plays a ticker polls the position into sliderState. The ViewModel also sends
 * analytics events, pauses on onStop and releases the player when cleared.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import app.util2.TickerFlow
import app.util.FeedbackFormUrls
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4.IxsanexL4DetailUiState.QuestionChoiceUiState
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4.IxsanexL4DetailUiState.QuestionUiState
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository

class IxsanexL4DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * A missing key yields an empty string, which is then passed unchanged into every analytics
     * call.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Without a saved item a default-constructed one is used, so buildQuizState still has
     * something to map.
     */
    private val practiceCellItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }

    /**
     * Assigned only through updateQuizState; each assignment replaces the whole object, which is
     * what triggers recomposition.
     */
    var quizState: IxsanexL4DetailUiState by mutableStateOf(IxsanexL4DetailUiState())
        private set
    /**
     * One entry per question in quizState order, so an index given to changeMedia lines up with a
     * question page index.
     */
    private var mediaIds: List<String> = emptyList()
    var playerState: ToeicMediaControllerUiState by mutableStateOf(ToeicMediaControllerUiState())
        private set
    var sliderState: ToeicMediaSliderUiState by mutableStateOf(ToeicMediaSliderUiState())
        private set
    /**
     * Set by markSeekPending; the next changeAudioPosition passes it to seekTo as the third
     * argument and then clears it.
     */
    private var seekPending = false

    /**
     * Holds the position-polling ticker started by handlePlayingChanged; it is cancelled when
     * playback stops.
     */
    private var playbackJob: Job? = null

    /**
     * Event collection starts first in its own coroutine, and mediaIds can only be read after
     * buildQuizState has filled quizState, so loading the player comes last.
     */
    init {
        observePlaybackState()
        viewModelScope.launch {
            buildQuizState(
                practiceCellItem = practiceCellItem,
            )

            mediaIds = quizState.questions.map { it.audioUrl }
            playerState = ToeicMediaControllerUiState()
            sliderState = ToeicMediaSliderUiState()
            initializeMediaPlayer()
        }
    }

    /**
     * Combines the signed-in user's email from AuthRepository with the given book, chapter and
     * question identifiers into a report URL.
     */
    fun buildShareUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

    /**
     * With the default sub-index of -1 every question becomes a page; any other value keeps only
     * that one question, so 2 yields a list holding questions[2]. Only init calls this, and it
     * uses the defaults.
     */
    private fun buildQuizState(
        currentIndex: Int = 0,
        currentQuestionSubIndex: Int = -1,
        practiceCellItem: PracticeListCellItemUiData,
    ) {
        val questions: List<QuestionUiState> = practiceCellItem.questions.map { question ->
            val hasCorrectAnswer = question.questionChoices.any { it.isCorrect }
            QuestionUiState(
                id = question.questionId,
                title = "Q.${question.displayId}",
                sentenceEn = question.audioSentenceEn,
                sentenceJa = question.audioSentenceJa,
                bodyTextEn = question.audioContextSentenceHtmlEn,
                bodyTextJa = question.audioContextSentenceHtmlJa,
                explanation = question.explanationHtml,
                audioUrl = question.audioUrl,
                isCorrect = hasCorrectAnswer,
                choices = question.questionChoices.mapIndexed { index, choice ->
                    QuestionChoiceUiState(
                        answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                        title = (index + 1).toString(),
                        englishContent = choice.choiceTextEn ?: "",
                        japaneseContent = choice.choiceTextJa ?: ""
                    )
                },
            )
        }

        updateQuizState(
            IxsanexL4DetailUiState(
                currentPage = currentIndex,
                questions = if (currentQuestionSubIndex != -1) listOf(questions[currentQuestionSubIndex]) else questions,
                questionUnitId = practiceCellItem.questionTypeId,
            )
        )
    }

    /**
     * Returns early for the page already shown, so re-selecting it sends no duplicate impression
     * log. The index must be within quizState.questions.
     */
    fun selectQuestion(index: Int) {
        if (quizState.currentPage == index) return

        // Passes the current sessionId back in, so the session stays the same while questionId is
        // switched to the selected question.
        sendImpLog(
            questionId = quizState.questions[index].id,
            questionUnitId = quizState.questionUnitId,
            isReasonAutoTransition = false,
            sessionId = quizState.sessionId,
        )

        quizState.copy(
            currentPage = index
        ).let {
            updateQuizState(it)
        }
    }

    fun markSeekPending() { seekPending = true }

    /**
     * Loads only the first URL. With no questions the coroutine returns without loading, so the
     * player never reports READY.
     */
    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(mediaIds.firstOrNull() ?: return@launch)
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handlePlayerEvent(event)
            }
        }
    }

    /**
     * Only isPlaying and playback-state changes affect the UI; the remaining event kinds are
     * ignored.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handlePlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackState(event.playbackState)
            is PlayerEvent.PositionDiscontinuity,
            is PlayerEvent.TracksChanged,
            is PlayerEvent.PlaybackError,
            is PlayerEvent.Unknown -> Unit
        }
    }

    private fun handlePlayingChanged(isPlaying: Boolean) {
        // Each true starts a 200 ms ticker that refreshes the slider. False cancels it, so the
        // slider stays at its last polled position. playbackType mirrors the reported flag.
        if (isPlaying) {
            // Polls the playback position while audio is playing
            playbackJob = TickerFlow.ticker(200.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        updatePlayerState(
            playerState.copy(
                playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
            )
        )
    }

    private fun handlePlaybackState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            // READY marks the controller initialized and fetches the duration for the slider.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                updatePlayerState(playerState.copy(initialized = true))
                refreshTotalPlaybackTime()
            }
            // ENDED clears initialized, so the next playOrPause takes its restart branch, and it
            // fills the slider to the end.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                updatePlayerState(playerState.copy(initialized = false, playbackType = PlaybackState.PAUSED))
                updateSliderState(sliderState.complete())
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            // Reads the player's current position on the main dispatcher and moves the slider to
            // it.
            updateSliderState(sliderState.seekToPosition(nonNotificationPlaybackUseCase.getPosition()))
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val totalTime = nonNotificationPlaybackUseCase.getDuration()
            // A null duration, or one equal to the stored duration, leaves sliderState untouched.
            if (totalTime != null && totalTime != sliderState.totalDuration) {
                updateSliderState(sliderState.withTotalDuration(totalTime))
            }
        }
    }

    /**
     * When initialized, the player's own isPlaying decides which way the UI flips and whether a
     * pause or a start event is logged; resume is then called after either branch. When not
     * initialized, before READY or after ENDED, it marks PLAYING at once, resets the slider time
     * and calls skipForward.
     */
    fun playOrPause() {
        if (playerState.initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    updatePlayerState(
                        playerState.copy(
                            playbackType = PlaybackState.PAUSED
                        )
                    )
                    // questionId and sessionId come from whatever sendImpLog last stored in
                    // quizState.
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = quizState.questionId,
                        questionUnitId = quizState.questionUnitId,
                        sessionId = quizState.sessionId
                    )
                } else {
                    updatePlayerState(
                        playerState.copy(
                            playbackType = PlaybackState.PLAYING
                        )
                    )
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = quizState.questionId,
                        questionUnitId = quizState.questionUnitId,
                        sessionId = quizState.sessionId
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            updatePlayerState(
                playerState.copy(
                    initialized = true,
                    playbackType = PlaybackState.PLAYING
                )
            )
            updateSliderState(
                sliderState.resetCurrentTime()
            )
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    /**
     * Stores the chosen option for the controls and passes its numeric value to fadeVolume.
     */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            updatePlayerState(
                playerState.copy(
                    audioSpeed = audioSpeed
                )
            )
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun seekByDuration(
        duration: Duration,
        forward: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            // The target is the current position plus or minus the duration: at 12000 ms, a
            // backward 5 s seek gives 7000. No bounds are applied here. The third argument is
            // always false, unlike in changeAudioPosition.
            var seekTo = duration.inWholeMilliseconds
            if (!forward) seekTo = -seekTo
            seekTo += nonNotificationPlaybackUseCase.getPosition()
            nonNotificationPlaybackUseCase.seekTo(
                seekTo, playerState.playbackType.isPaused, false
            )
            refreshSliderPosition()
        }
    }

    fun changeAudioPosition(fraction: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            // The fraction scales the total duration: 60000 ms at 0.25 gives 15000. The slider is
            // then set from the fraction, not from a polled position.
            val seekTo = (sliderState.totalDuration * fraction).toLong()
            nonNotificationPlaybackUseCase.seekTo(seekTo, playerState.playbackType.isPaused, seekPending)
            if (seekPending) seekPending = false
            updateSliderState(sliderState.seekToFraction(fraction))
        }
    }

    private fun releaseResources() {
        // viewModelScope is already cancelled by the time onCleared runs, so a separate MainScope
        // carries the release call.
        MainScope().launch { nonNotificationPlaybackUseCase.release() }
    }

    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // An out-of-range index is ignored by getOrNull. playbackType is forced to PAUSED and
            // the slider reset after playFile; later IsPlayingChanged events overwrite
            // playbackType.
            mediaIds.getOrNull(index)?.let {
                nonNotificationPlaybackUseCase.playFile(it)
                updatePlayerState(
                    playerState.copy(
                        playbackType = PlaybackState.PAUSED
                    )
                )
                updateSliderState(
                    sliderState.resetCurrentTime()
                )
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Pauses through playOrPause only if audio is playing, so the pause analytics event is
        // still sent.
        viewModelScope.launch(Dispatchers.Main) {
            if (nonNotificationPlaybackUseCase.isPlaying()) playOrPause()
        }
    }

    override fun onCleared() {
        super.onCleared()
        releaseResources()
    }

    /**
     * These three helpers are the only places the Compose-observed states are written.
     */
    private fun updatePlayerState(state: ToeicMediaControllerUiState) { playerState = state }
    private fun updateSliderState(state: ToeicMediaSliderUiState) { sliderState = state }
    private fun updateQuizState(newState: IxsanexL4DetailUiState) { quizState = newState }

    /**
     * Logs an impression, then records the question, unit and session in quizState and stamps
     * screenLaunchedAt with the current wall-clock milliseconds. selectQuestion calls it with
     * isReasonAutoTransition set to false.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isReasonAutoTransition: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isReasonAutoTransition,
                sessionId,
            )

            val newState = quizState.copy(
                questionUnitId = questionUnitId,
                questionId = questionId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )

            updateQuizState(newState)
        }
    }

    companion object
}
