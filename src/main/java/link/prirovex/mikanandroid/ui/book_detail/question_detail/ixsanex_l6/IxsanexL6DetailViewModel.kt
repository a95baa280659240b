/*
 * Backs a question detail screen whose questions come from a practice item in SavedStateHandle,
 * and drives an AudioPlayer for each question's explanation audio. Init starts collecting player
 * events, then builds the question state, takes one audio URL per question into mediaIds, resets
 * both player UI states and loads the first clip. Player events go through handleEvent to handlers
 * that start or stop a 200 ms slider ticker, toggle the initialized flag and fetch the total
 * duration. The three Compose states are each replaced whole as copies through private setters,
 * often from Dispatchers.IO coroutines. Playback toggles and question impressions are sent to
 * ExerciseAnalytics.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l6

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import player.PlayerEvent.PlaybackStateChanged.PlaybackState as PlaybackState2
import repository.AuthRepository
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class IxsanexL6DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel(), DefaultLifecycleObserver {
    /**
     * Read once on first use; when the key is absent a default-constructed item is used instead of
     * failing, and its questions feed everything built in init.
     */
    private val practiceItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }
    /**
     * A missing key becomes an empty string, which is sent to analytics as is, as is chapterId
     * below.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }

    var questionState by mutableStateOf(IxsanexL6DetailUiState())
        private set
    /**
     * Index-aligned with questionState.questions, one audioUrl per question, so a page position
     * can be used directly as an index here; it is filled once in init.
     */
    private var mediaIds = listOf<String>()
    var playbackUiState by mutableStateOf(ToeicMediaControllerUiState())
        private set
    var playerState by mutableStateOf(ToeicMediaSliderUiState())
        private set
    /**
     * Set by markSeekPending and consumed by the next changeAudioPosition call only, which passes
     * it to seekTo and then clears it.
     */
    private var seekPending: Boolean = false
    /**
     * Holds the ticker that refreshes the slider while audio plays; it is cancelled when playing
     * stops.
     */
    private var playbackJob: Job? = null

    companion object {}

    init {
        observePlaybackState()
        viewModelScope.launch {
            // Page 0 with questionId -1 keeps every question of the practice item.
            buildQuestionState(0, -1, practiceItem)
            // Must run after buildQuestionState, since it reads the questions that call just
            // stored.
            mediaIds = questionState.questions.map { it.audioUrl }
            setPlaybackUi(ToeicMediaControllerUiState())
            setPlayerState(ToeicMediaSliderUiState())
            // With no questions mediaIds is empty and nothing is loaded.
            initializeMediaPlayer()
        }
    }

    fun changeAudioPosition(percentage: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            // The fraction scales the known total duration, e.g. totalDuration 120000 and
            // percentage 0.25 give 30000.
            val playTime = (playerState.totalDuration * percentage).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                playTime,
                playbackUiState.playbackType.isPaused,
                seekPending,
            )
            if (seekPending) {
                seekPending = false
            }
            // The slider is moved from the requested fraction rather than from a fresh player
            // position read.
            setPlayerState(playerState.seekToFraction(percentage))
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            setPlaybackUi(playbackUiState.copy(audioSpeed = audioSpeed))
            // The chosen speed is kept in the UI state, and its value is handed to the player's
            // fadeVolume call.
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // A position outside mediaIds yields null and the call does nothing; otherwise the
            // file is played, the UI is marked paused and the slider time is reset.
            mediaIds.getOrNull(position)?.let {
                nonNotificationPlaybackUseCase.playFile(it)
                setPlaybackUi(playbackUiState.copy(playbackType = PlaybackState.PAUSED))
                setPlayerState(playerState.resetCurrentTime())
            }
        }
    }

    fun selectQuestion(position: Int) {
        // Reselecting the current page returns before logging, so an impression is sent only on a
        // real page change; position must be a valid index into questions or the lookup throws.
        if (questionState.currentPage == position) return
        // Passing false makes the impression logged with isFromQuestion false.
        sendImpLog(
            questionState.questions[position].id,
            questionState.questionUnitId,
            false,
            questionState.sessionId,
        )
        setQuestionState(questionState.copy(currentPage = position))
    }

    fun buildQuestionUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ): String {
        val context = FeedbackFormUrls
        // The report URL carries the signed-in user's email as its uid along with the book,
        // chapter and question unit.
        val emailAddress = loginRepository.getUserEmail()
        return context.buildQuestionReportUrl(
            uid = emailAddress,
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId,
        )
    }

    fun markSeekPending() {
        seekPending = true
    }

    /**
     * Before the first play (or after ENDED clears initialized) the else branch starts playback
     * through skipForward; afterwards the player's isPlaying decides whether the UI goes to PAUSED
     * or PLAYING and which analytics event is logged.
     */
    fun playOrPause() {
        if (playbackUiState.initialized) {
            viewModelScope.launch(Dispatchers.IO) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    setPlaybackUi(playbackUiState.copy(playbackType = PlaybackState.PAUSED))
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId,
                    )
                } else {
                    setPlaybackUi(playbackUiState.copy(playbackType = PlaybackState.PLAYING))
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId,
                    )
                }
                // After either branch, resume() is called on the player.
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            // The UI is marked initialized and playing at once, on the calling thread, before the
            // player call is made on IO.
            setPlaybackUi(
                playbackUiState.copy(
                    initialized = true,
                    playbackType = PlaybackState.PLAYING,
                ),
            )
            setPlayerState(playerState.resetCurrentTime())
            viewModelScope.launch(Dispatchers.IO) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            mediaIds.firstOrNull()?.let { nonNotificationPlaybackUseCase.load(it) }
        }
    }

    /**
     * The step is added to or subtracted from the current player position, e.g. position 40000 ms
     * and a 10 s backward step give 30000; the sum goes to seekTo as computed, with no clamping
     * here.
     */
    fun seekByDuration(
        skipStep: Duration,
        forward: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val duration = skipStep.inWholeMilliseconds
            val skipDuration = if (forward) duration else -duration
            val targetPosition = nonNotificationPlaybackUseCase.getPosition() + skipDuration
            nonNotificationPlaybackUseCase.seekTo(
                targetPosition,
                playbackUiState.playbackType.isPaused,
                false,
            )
            // The slider is then reread from the player position.
            refreshSliderPosition()
        }
    }

    /**
     * The correct flag is logged as isFromQuestion; afterwards the ids, session and the current
     * time as screenLaunchedAt are stored in questionState.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        correct: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = correct,
                sessionId = sessionId,
            )
            setQuestionState(
                questionState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The player is released in a separate scope because viewModelScope is already cancelled
        // by the time onCleared runs, so a launch in it would not execute.
        releaseResources()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        viewModelScope.launch(Dispatchers.IO) {
            // Playback that is still running on stop goes through playOrPause, so the pause is
            // reflected in the UI state and logged like a user pause.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                playOrPause()
            }
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            // Player events are collected for as long as viewModelScope lives.
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handleEvent(event)
            }
        }
    }

    private fun handleEvent(event: PlayerEvent) {
        // Only playing changes and playback-state changes alter UI state; every other event type
        // is ignored.
        when (event) {
            is PlayerEvent.IsPlayingChanged -> {
                handleIsPlayingChanged(event.isPlaying)
            }
            is PlayerEvent.PlaybackStateChanged -> {
                handleMediaStatus(event.playbackState)
            }
            is PlayerEvent.PositionDiscontinuity -> {
                /* no-op */
            }
            is PlayerEvent.TracksChanged -> {
                /* no-op */
            }
            is PlayerEvent.PlaybackError -> {
                /* no-op */
            }
            is PlayerEvent.Unknown -> {
                /* no-op */
            }
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        // Each switch to playing starts a ticker that rereads the player position every 200 ms;
        // switching to not playing cancels it, and playbackType follows the player either way.
        if (isPlaying) {
            // Refresh the slider position every 200ms while playing
            playbackJob =
                TickerFlow.ticker(200.milliseconds)
                    .onEach { refreshSliderPosition() }
                    .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        setPlaybackUi(
            playbackUiState.copy(
                playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED,
            ),
        )
    }

    private fun handleMediaStatus(playbackState: PlaybackState2) {
        when (playbackState) {
            // ENDED clears initialized, so the next playOrPause restarts through skipForward, and
            // the slider is set to its completed state.
            PlaybackState2.ENDED -> {
                setPlaybackUi(
                    playbackUiState.copy(
                        initialized = false,
                        playbackType = PlaybackState.PAUSED,
                    ),
                )
                setPlayerState(playerState.complete())
            }
            // READY marks the player usable and fetches the total duration, which
            // changeAudioPosition needs to turn a fraction into a time.
            PlaybackState2.READY -> {
                setPlaybackUi(
                    playbackUiState.copy(
                        initialized = true,
                    ),
                )
                refreshTotalPlaybackTime()
            }
            PlaybackState2.IDLE,
            PlaybackState2.BUFFERING,
            -> {
                /* no-op */
            }
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            setPlayerState(playerState.seekToPosition(nonNotificationPlaybackUseCase.getPosition()))
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null duration leaves the state unchanged, and an equal duration skips the write.
            val newPlaybackTime = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
            if (newPlaybackTime == playerState.totalDuration) return@launch
            setPlayerState(playerState.withTotalDuration(newPlaybackTime))
        }
    }

    private fun releaseResources() {
        CoroutineScope(Dispatchers.IO).launch {
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * Each question maps to a QuestionUiState whose choices are titled by 1-based index ("1", "2",
     * ...) and marked Correct or None from isCorrect; the question's isCorrect is true when any of
     * its choices is flagged correct.
     */
    private fun buildQuestionState(
        page: Int,
        questionId: Int,
        practiceItem: PracticeListCellItemUiData,
    ) {
        val questionUiState =
            practiceItem.questions.map { question ->
                val hasCorrectChoice = question.questionChoices.any { it.isCorrect }
                val questionChoices =
                    question.questionChoices.mapIndexed { index, it ->
                        IxsanexL6DetailUiState.QuestionChoiceUiState(
                            answerStatus = if (it.isCorrect) AnswerResult.Correct else AnswerResult.None,
                            title = (index + 1).toString(),
                            englishContent = it.choiceTextEn.orEmpty(),
                            japaneseContent = it.choiceTextJa.orEmpty(),
                        )
                    }

                IxsanexL6DetailUiState.QuestionUiState(
                    id = question.questionId,
                    title = "Q.${question.displayId}",
                    descriptionJa = question.descriptionJa,
                    questionEn = question.resultSentenceHtml,
                    bodyTextEn = question.audioContextSentenceHtmlEn,
                    bodyTextJa = question.audioContextSentenceHtmlJa,
                    explanation = question.explanationHtml,
                    choices = questionChoices,
                    audioUrl = question.audioUrl,
                    isCorrect = hasCorrectChoice,
                )
            }

        setQuestionState(
            IxsanexL6DetailUiState(
                bookName = practiceItem.bookName,
                chapterName = practiceItem.chapterName,
                questions = if (questionId == -1) questionUiState else listOf(questionUiState[questionId]),
                currentPage = page,
                questionUnitId = practiceItem.questionTypeId,
            ),
        )
    }

    /**
     * No JvmName is needed here because the property's own setter is setPlaybackUiState, which
     * does not clash.
     */
    private fun setPlaybackUi(playbackUiState: ToeicMediaControllerUiState) {
        this.playbackUiState = playbackUiState
    }

    @JvmName("updatePlayerState") // the property's own setter has this name on the JVM
    private fun setPlayerState(playerUiState: ToeicMediaSliderUiState) {
        this.playerState = playerUiState
    }

    /**
     * Same JVM setter-name clash as setPlayerState, here with questionState's setter.
     */
    @JvmName("updateQuestionState")
    private fun setQuestionState(questionUiState: IxsanexL6DetailUiState) {
        this.questionState = questionUiState
    }
}
