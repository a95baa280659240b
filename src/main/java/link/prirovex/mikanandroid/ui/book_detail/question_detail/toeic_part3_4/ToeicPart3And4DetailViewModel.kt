/*
 * Drives a TOEIC part 3/4 explanation screen: it turns a PracticeListCellItemUiData from the
 * SavedStateHandle into question UI state and derives an ordered list of audio sources, with the
 * story audio first and then each question's audio. It loads the first source into the
 * AudioPlayer. Three Compose state holders (controller, slider, questions) are kept in step with
 * player events collected in init. Those events switch a 200 ms ticker on and off, and the ticker
 * refreshes the slider. User actions launch on Dispatchers.Main, call the player and then update
 * state, while play, pause and page changes also log analytics.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part3_4

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.util.FeedbackFormUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import app.playback.AudioPlayer
import player.PlayerEvent
import repository.AuthRepository
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.util2.TickerFlow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * onStop only runs once an owner registers this object as a lifecycle observer; onCleared runs
 * through the ViewModel itself.
 */
@Suppress("ComplexMethod", "TooManyFunctions", "LongParameterList")
class ToeicPart3And4DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel(), DefaultLifecycleObserver {

    /**
     * A missing key yields an empty string; these ids only feed the analytics calls.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    /**
     * If the key is absent the screen is built from a default PracticeListCellItemUiData rather
     * than failing.
     */
    private val practiceItem: PracticeListCellItemUiData by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }

    /**
     * Gives 26 labels, so each question may have at most 26 choices or the label lookup in
     * buildQuestionState goes out of range.
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }

    /**
     * Set by beginSeek and consumed by the next changeAudioPosition, which passes it to seekTo
     * once and clears it.
     */
    private var seeking = false

    /**
     * Holds the slider ticker started on playback; it is cancelled when playback stops.
     */
    private var playbackJob: Job? = null
    /**
     * Index 0 is the story audio, followed by the non-null question audio URLs in order; for
     * example, story plus three questions where the second lacks audio gives three entries.
     */
    private var mediaIds: List<String> = emptyList()

    // UI state
    private val _audioState = mutableStateOf(ToeicMediaControllerUiState())
    /**
     * Reading through the Compose state value lets composables that call these getters recompose
     * when it changes.
     */
    fun getAudioState() = _audioState.value
    private fun setAudioState(value: ToeicMediaControllerUiState) { _audioState.value = value }

    private val _audioSpeedState = mutableStateOf(ToeicMediaSliderUiState())
    fun getAudioSpeedState() = _audioSpeedState.value
    private fun setAudioSpeedState(value: ToeicMediaSliderUiState) { _audioSpeedState.value = value }

    private val _questionState = mutableStateOf(ToeicPart3And4DetailUiState())
    fun getQuestionState() = _questionState.value
    private fun setQuestionState(value: ToeicPart3And4DetailUiState) { _questionState.value = value }

    /**
     * Player events are collected before the load below, so the READY event from that load updates
     * state.
     */
    init {
        observePlaybackState()

        viewModelScope.launch {
            buildQuestionState(item = practiceItem)

            // Built after buildQuestionState because it reads the freshly set question state.
            mediaIds = buildList {
                add(getQuestionState().storyAudioUrl)
                addAll(getQuestionState().questions.map { it.audioUrl }.filterNotNull())
            }

            setAudioState(ToeicMediaControllerUiState())
            setAudioSpeedState(ToeicMediaSliderUiState())
            // Loads mediaIds[0], which always exists since the story URL is added unconditionally.
            initializeMediaPlayer()
        }
    }

    @Suppress("Unused")
    fun beginSeek() {
        seeking = true
    }

    /**
     * Adds a signed offset to the current position, e.g. position 30000 ms and 10 s backward seeks
     * to 20000 ms; with no position nothing happens.
     */
    fun seekByDuration(seekOffset: Duration, forward: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            val duration = if (forward) seekOffset.inWholeMilliseconds else -seekOffset.inWholeMilliseconds
            val seekedTime = ((nonNotificationPlaybackUseCase.getPosition() ?: return@launch) + duration)
            // The current paused flag is passed so the seek keeps the player in its present play
            // or pause state.
            val isPause = getAudioState().playbackType.isPaused
            nonNotificationPlaybackUseCase.seekTo(seekedTime, isPause, false)
            refreshSliderPosition()
        }
    }

    /**
     * Maps a slider fraction to milliseconds, e.g. totalDuration 120000 and fraction 0.25 gives
     * 30000.
     */
    fun changeAudioPosition(fractionTo: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            val milliseconds = (getAudioSpeedState().totalDuration * fractionTo).toLong()
            val isPause = getAudioState().playbackType.isPaused
            nonNotificationPlaybackUseCase.seekTo(milliseconds, isPause, seeking)
            if (seeking) {
                seeking = false
            }
            // The slider is set from the requested fraction, not read back from the player.
            setAudioSpeedState(getAudioSpeedState().seekToFraction(fractionTo))
        }
    }

    /**
     * Page 0 is the passage page and page n shows questions[n - 1], so the impression for page 0
     * uses an empty question id.
     */
    fun selectQuestion(index: Int) {
        if (getQuestionState().currentPage == index) return
        sendImpLog(
            questionId = if (index == 0) "" else getQuestionState().questions[index - 1].id,
            questionUnitId = getQuestionState().questionUnitId,
            isShown = false,
            sessionId = getQuestionState().sessionId
        )
        // currentPage changes right away, while sendImpLog's state update lands later in its
        // coroutine and keeps this page.
        setQuestionState(getQuestionState().copy(currentPage = index))
    }

    /**
     * An out-of-range index is ignored; after switching files the controller shows paused and the
     * slider restarts at zero.
     */
    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            mediaIds.getOrNull(index)?.let {
                nonNotificationPlaybackUseCase.playFile(it)
                setAudioState(getAudioState().copy(playbackType = PlaybackState.PAUSED))
                setAudioSpeedState(getAudioSpeedState().resetCurrentTime())
            }
        }
    }

    fun playOrPause() {
        // The first press after load or after the audio ends takes the else branch, which marks
        // the player initialized and playing before the player is asked to play.
        if (getAudioState().initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                // The state flip and the analytics event are chosen from the player's live
                // isPlaying, not from stored state.
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    setAudioState(getAudioState().copy(playbackType = PlaybackState.PAUSED))
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = getQuestionState().questionId,
                        questionUnitId = getQuestionState().questionUnitId,
                        sessionId = getQuestionState().sessionId,
                    )
                } else {
                    setAudioState(getAudioState().copy(playbackType = PlaybackState.PLAYING))
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = getQuestionState().questionId,
                        questionUnitId = getQuestionState().questionUnitId,
                        sessionId = getQuestionState().sessionId,
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            // For first audio play
            setAudioState(getAudioState().copy(initialized = true, playbackType = PlaybackState.PLAYING))
            // The first press restarts the slider at zero and asks the player to skip forward
            // instead of resuming.
            setAudioSpeedState(getAudioSpeedState().resetCurrentTime())
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    /**
     * Goes through playOrPause so a stop-time pause updates state and logs exactly like a user
     * tap.
     */
    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
        viewModelScope.launch(Dispatchers.Main) {
            if (nonNotificationPlaybackUseCase.isPlaying()) playOrPause()
        }
    }

    /**
     * viewModelScope is cancelled when the ViewModel is cleared, so releaseResources launches in
     * its own Main scope.
     */
    override fun onCleared() {
        super.onCleared()
        releaseResources()
    }

    /**
     * The report URL carries the signed-in user's email from AuthRepository along with the names
     * given.
     */
    fun buildQuestionLink(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String =
        FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )

    /**
     * Logs the impression, then records these ids and a fresh screenLaunchedAt timestamp in
     * question state.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isShown: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isShown,
                sessionId
            )
            setQuestionState(getQuestionState().copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            ))
        }
    }

    /**
     * Collection lasts as long as viewModelScope, so events keep arriving until the ViewModel is
     * cleared.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { handlePlayerEvent(it) }
        }
    }

    /**
     * Only play-state and playback-state changes touch UI state; the other events are ignored.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerState(event.playbackState)
            is PlayerEvent.PositionDiscontinuity -> {}
            is PlayerEvent.TracksChanged -> {}
            is PlayerEvent.Unknown -> {}
            is PlayerEvent.PlaybackError -> {}
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // While playing, the slider position is refreshed every 200 ms from the player.
            playbackJob = TickerFlow.ticker(200.milliseconds).onEach { refreshSliderPosition() }.launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }

        setAudioState(getAudioState().copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED))
    }

    private fun handlePlayerState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // audio ends
                setAudioState(getAudioState().copy(initialized = false, playbackType = PlaybackState.PAUSED))
                setAudioSpeedState(getAudioSpeedState().complete())
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                // audio is ready
                setAudioState(getAudioState().copy(initialized = true))
                // Total length is read once the player is ready, since the duration may not be
                // known before then.
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
            }
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(mediaIds[0])
        }
    }

    @Suppress("NestedBlockDepth")
    private fun buildQuestionState(currentPage: Int = 0, questionIndex: Int = -1, item: PracticeListCellItemUiData) {
        // Transform data from model to uiState
        val questions: MutableList<ToeicPart3And4DetailUiState.QuestionUiState> = mutableListOf()
        item.questions.mapTo(questions) { question ->
            val choices: MutableList<ToeicPart3And4DetailUiState.QuestionChoiceUiState> = mutableListOf()
            question.questionChoices.mapIndexedTo(choices) { index, choice ->
                ToeicPart3And4DetailUiState.QuestionChoiceUiState(
                    answerStatus = when {
                        // Only correct choices are marked, so the explanation reveals the right
                        // answer and leaves the others neutral.
                        choice.isCorrect -> AnswerResult.Correct
                        else -> AnswerResult.None
                    },
                    title = choiceLabels[index],
                    englishContent = choice.choiceTextEn.orEmpty(),
                    japaneseContent = choice.choiceTextJa.orEmpty()

                )
            }
            ToeicPart3And4DetailUiState.QuestionUiState(
                id = question.questionId,
                title = "Q.${question.displayId}",
                questionEn = question.sentenceEn,
                questionJa = question.sentenceJa,
                explanation = question.explanationHtml,
                choices = choices,
                audioUrl = question.audioUrl,
                isCorrect = question.questionChoices.any { it.isCorrect }
            )
        }

        // For example, questionIndex 1 shows only the second question.
        val details = if (questionIndex != -1) listOf(questions[questionIndex]) else questions

        setQuestionState(
            ToeicPart3And4DetailUiState(
                bookName = item.bookName,
                chapterName = item.chapterName,
                questions = details,
                bodyTextJa = item.audioTextHtmlJa,
                bodyTextEn = item.audioTextHtmlEn,
                storyAudioUrl = item.storyAudioUrl,
                currentPage = currentPage,
                questionId = item.displayId,
                questionUnitId = item.questionTypeId
            )
        )
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            // With no position available the slider is left unchanged.
            setAudioSpeedState(getAudioSpeedState().seekToPosition(nonNotificationPlaybackUseCase.getPosition() ?: return@launch))
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val duration = nonNotificationPlaybackUseCase.getDuration() ?: return@launch

            // An unchanged duration skips the write so the slider state is not replaced
            // needlessly.
            if (duration == getAudioSpeedState().totalDuration) return@launch
            setAudioSpeedState(getAudioSpeedState().withTotalDuration(duration))
        }
    }

    /**
     * Stores the chosen option in controller state and passes its value to the player's
     * fadeVolume.
     */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            setAudioState(getAudioState().copy(audioSpeed = audioSpeed))
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    private fun releaseResources() {
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.release()
        }
    }

    companion object
}
