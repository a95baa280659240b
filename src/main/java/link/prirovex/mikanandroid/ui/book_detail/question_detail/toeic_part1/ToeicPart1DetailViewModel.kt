/*
 * This is a view model for a TOEIC Part 1 explanation screen. It turns a practice item from saved
 * state into screen state, with one page per question and lettered choices, and drives an audio
 * player whose events feed two Compose states, one for the controls and one for the slider. Player
 * events from getCurrentItem pass through handlePlayerEvent into play/pause and ready/ended
 * handling. While audio plays, a 200 ms ticker copies the player position into the slider. Public
 * methods change pages, seek, set speed and toggle playback, and they log analytics on start,
 * pause and page impressions.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part1

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import player.PlayerEvent
import repository.AuthRepository
import app.util2.TickerFlow.ticker as ticker
import app.util.FeedbackFormUrls

class ToeicPart1DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel(), DefaultLifecycleObserver {
    companion object

    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    /**
     * If the saved state has no item under this key, a default-constructed item is used, so the
     * screen is built from whatever questions that default holds.
     */
    private val practiceItem: PracticeListCellItemUiData by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }
    /**
     * These are labels for choice indexes 0 to 25 ("A" to "Z"); rebuildScreenState indexes this
     * list directly by choice position.
     */
    private val choiceLabels = ('A'..'Z').map(Char::toString)

    /**
     * Holds each question's audio URL in page order. It is filled once in init, then read by
     * initializeMediaPlayer and changeMedia.
     */
    private var questionIds = emptyList<String>()
    /**
     * Set by markSeekPending and passed to the next seekTo in changeAudioPosition, which then
     * clears it, so it affects only one seek.
     */
    private var seekPending = false
    /**
     * This is the ticker job that runs while audio is playing; handleIsPlayingChanged starts and
     * cancels it.
     */
    private var playbackJob: Job? = null

    val playerState = mutableStateOf(ToeicMediaControllerUiState())
    val sliderState = mutableStateOf(ToeicMediaSliderUiState())
    val screenState = mutableStateOf(ToeicPart1DetailUiState())

    init {
        observePlaybackState()
        // The order matters: the screen state must exist before questionIds is read from it, and
        // initializeMediaPlayer needs questionIds to pick the first audio.
        viewModelScope.launch {
            rebuildScreenState(item = practiceItem)
            questionIds = screenState.value.questions.map { it.audioUrl }
            updatePlayerState(ToeicMediaControllerUiState())
            updateSliderState(ToeicMediaSliderUiState())
            initializeMediaPlayer()
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent) {
        // Only IsPlayingChanged and PlaybackStateChanged change state; every other event is
        // ignored.
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackError -> Unit
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackStatus(event.playbackState)
            is PlayerEvent.PositionDiscontinuity -> Unit
            is PlayerEvent.TracksChanged -> Unit
            is PlayerEvent.Unknown -> Unit
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Polls the player position every 200 ms, which is about five slider updates per
            // second, for as long as playback continues.
            playbackJob =
                ticker(200.milliseconds)
                    .onEach { refreshSliderPosition() }
                    .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        updatePlayerState(
            playerState.value.copy(
                playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED,
            ),
        )
    }

    private fun handlePlaybackStatus(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> Unit
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit
            // Clearing initialized sends the next playOrPause to its else branch, which resets the
            // time and calls skipForward instead of resume.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                updatePlayerState(
                    playerState.value.copy(
                        initialized = false,
                        playbackType = PlaybackState.PAUSED,
                    ),
                )
                updateSliderState(sliderState.value.complete())
            }

            // The duration is only fetched once the player reports READY, so the slider's total is
            // filled in here.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                updatePlayerState(playerState.value.copy(initialized = true))
                refreshTotalPlaybackTime()
            }
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { handlePlayerEvent(it) }
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the first question's audio is loaded at start; other pages load through
            // changeMedia. With no questions nothing is loaded.
            val firstId = questionIds.firstOrNull() ?: return@launch
            nonNotificationPlaybackUseCase.load(firstId)
        }
    }

    /**
     * Reads the position off the main thread and moves the slider to it; the ticker and
     * seekByDuration both call this.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            val previous = sliderState.value
            updateSliderState(
                previous.seekToPosition(nonNotificationPlaybackUseCase.getPosition()),
            )
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            val totalDuration = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
            // If there is no duration yet, or it matches the stored total, the slider state is
            // left untouched.
            if (totalDuration == sliderState.value.totalDuration) return@launch
            updateSliderState(sliderState.value.withTotalDuration(totalDuration))
        }
    }

    private fun releaseResources() {
        // This uses its own scope because viewModelScope is already cancelled by the time
        // onCleared runs, so a job launched in it would not start.
        CoroutineScope(Dispatchers.IO).launch {
            nonNotificationPlaybackUseCase.release()
        }
    }

    private fun updatePlayerState(state: ToeicMediaControllerUiState) {
        playerState.value = state
    }

    private fun updateSliderState(state: ToeicMediaSliderUiState) {
        sliderState.value = state
    }

    private fun updateScreenState(state: ToeicPart1DetailUiState) {
        screenState.value = state
    }

    /**
     * A selectedIndex of -1 keeps every question; any other value keeps only that question and
     * must be a valid index into the item's questions.
     */
    private fun rebuildScreenState(
        currentPage: Int = 0,
        selectedIndex: Int = -1,
        item: PracticeListCellItemUiData,
    ) {
        val questions =
            item.questions.mapIndexed { _, question ->
                ToeicPart1DetailUiState.QuestionUiState(
                    id = question.questionId,
                    title = "Q.${question.displayId}",
                    imageUrl = question.imageUrl,
                    explanation = question.explanationHtml,
                    choices =
                        question.questionChoices.mapIndexed { index, choice ->
                            ToeicPart1DetailUiState.QuestionChoiceUiState(
                                answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                                title = choiceLabels[index],
                                englishContent = choice.choiceTextEn.orEmpty(),
                                japaneseContent = choice.choiceTextJa.orEmpty(),
                            )
                        },
                    audioUrl = question.combinedAudioUrl,
                    isCorrect = question.questionChoices.any { it.isCorrect },
                )
            }
        // Replaces the whole screen state, so fields that are not set here, such as sessionId,
        // return to their defaults.
        updateScreenState(
            ToeicPart1DetailUiState(
                bookName = item.bookName,
                chapterName = item.chapterName,
                questions = if (selectedIndex != -1) listOf(questions[selectedIndex]) else questions,
                currentPage = currentPage,
                questionId = item.displayId,
                questionUnitId = item.questionTypeId,
            ),
        )
    }

    // Public API
    fun changeAudioPosition(fraction: Float) {
        // The fraction is scaled by the total duration. For example, 0.25 of 60000 ms seeks to
        // 15000 ms. The paused flag is passed so the player keeps its current play or pause state.
        viewModelScope.launch(Dispatchers.IO) {
            val nextPosition = (sliderState.value.totalDuration * fraction).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                nextPosition,
                playerState.value.playbackType.isPaused,
                seekPending,
            )
            // The pending flag is used by this one seek only.
            if (seekPending) seekPending = false
            updateSliderState(sliderState.value.seekToFraction(fraction))
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            updatePlayerState(playerState.value.copy(audioSpeed = audioSpeed))
            // The speed option's value is passed straight to fadeVolume.
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // An index with no audio is ignored. Otherwise, the new file is played, the controls
            // show paused and the slider time resets.
            val cachedItem = questionIds.getOrNull(index) ?: return@launch
            nonNotificationPlaybackUseCase.playFile(cachedItem)
            updatePlayerState(playerState.value.copy(playbackType = PlaybackState.PAUSED))
            updateSliderState(sliderState.value.resetCurrentTime())
        }
    }

    fun selectQuestion(index: Int) {
        // Tapping the current page does nothing, so no duplicate impression is logged.
        if (screenState.value.currentPage == index) return
        // Logs the impression with isFromQuestion set to false, then moves to the page; the index
        // must exist in questions.
        sendImpLog(
            screenState.value.questions[index].id,
            screenState.value.questionUnitId,
            false,
            screenState.value.sessionId,
        )
        updateScreenState(screenState.value.copy(currentPage = index))
    }

    /**
     * Returns the report URL from FeedbackFormUrls, built from the signed-in user's email and the
     * given names.
     */
    fun buildQuestionKey(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ) = FeedbackFormUrls.buildQuestionReportUrl(
        loginRepository.getUserEmail(),
        bookName,
        chapterName,
        questionUnitOrDisplayId,
    )

    fun markSeekPending() {
        seekPending = true
    }

    fun playOrPause() {
        // Once initialized, the player's own isPlaying decides which state and analytics event
        // apply: a playing player is shown as paused and logged as a pause, otherwise it is shown
        // as playing and logged as a start.
        if (playerState.value.initialized) {
            viewModelScope.launch(Dispatchers.IO) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    updatePlayerState(playerState.value.copy(playbackType = PlaybackState.PAUSED))
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = screenState.value.questionId,
                        questionUnitId = screenState.value.questionUnitId,
                        sessionId = screenState.value.sessionId,
                    )
                } else {
                    updatePlayerState(playerState.value.copy(playbackType = PlaybackState.PLAYING))
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = screenState.value.questionId,
                        questionUnitId = screenState.value.questionUnitId,
                        sessionId = screenState.value.sessionId,
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            // This branch runs before READY or after ENDED. It shows playing straight away,
            // rewinds the slider and asks the player to skipForward.
            updatePlayerState(
                playerState.value.copy(
                    initialized = true,
                    playbackType = PlaybackState.PLAYING,
                ),
            )
            updateSliderState(
                sliderState.value.resetCurrentTime(),
            )
            viewModelScope.launch(Dispatchers.IO) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    fun seekByDuration(
        duration: Duration,
        forward: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The offset is made negative for backward seeks. For example, going back 5 s from
            // 12000 ms gives 7000 ms. The sum is passed on without clamping.
            var offset = duration.inWholeMilliseconds
            if (!forward) {
                offset = -offset
            }
            val seekTo = offset + nonNotificationPlaybackUseCase.getPosition()
            nonNotificationPlaybackUseCase.seekTo(
                seekTo,
                playerState.value.playbackType.isPaused,
                false,
            )
            // Updates the slider right away so it does not wait for the next tick.
            refreshSliderPosition()
        }
    }

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isCorrect: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            // Logs the impression first, then stores the question, unit, session and a launch
            // timestamp in the screen state for later analytics calls.
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isCorrect,
                sessionId = sessionId,
            )
            updateScreenState(
                screenState.value.copy(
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
        // The player is released on a fresh scope, because this view model's scope is gone by now.
        releaseResources()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        viewModelScope.launch(Dispatchers.IO) {
            // If audio is still playing when the screen stops, playOrPause takes its paused
            // branch, which updates the controls and logs a pause.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                playOrPause()
            }
        }
    }
}
