/*
 * Backs a detail screen for a practice item that holds several questions. It reads the item and
 * its book and chapter ids from the saved state, turns the item into a UI state with one entry per
 * question, and drives one audio player for the story audio and each question's audio. Compose
 * reads three MutableState holders through read-only getters, and every public action or player
 * event writes a fresh copy into them. Player events arrive through a collected flow and are
 * routed by dispatchEvent, and while audio plays a 200 ms ticker keeps the slider position
 * current. Analytics calls record impressions and play or pause, and the player is released when
 * the view model is cleared.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l7

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.util.FeedbackFormUrls
import javax.inject.Inject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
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
import app.util2.TickerFlow.ticker as tickerFlow

/**
 * onStop only runs if the owning screen adds this view model as an observer to its lifecycle.
 */
@HiltViewModel
class IxsanexL7DetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel(), DefaultLifecycleObserver {

    /**
     * The saved state is read lazily, on first access, and a missing key falls back to a
     * default-constructed item.
     */
    private val practiceItem: PracticeListCellItemUiData by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data") ?: PracticeListCellItemUiData()
    }
    /**
     * A missing key gives an empty id, which is passed unchanged to every analytics call.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    /**
     * Holds the ticker that refreshes the slider while playing; it is cancelled when playback
     * stops.
     */
    private var playbackJob: Job? = null
    /**
     * Set by requestSeek and consumed by the next changeAudioPosition call, so it applies to one
     * seek only.
     */
    private var pendingSeek: Boolean = false
    // audio urls: the story audio first, then one per question
    private var questionIds: List<String> = listOf()

    /**
     * Each setter below replaces the whole value, so Compose readers of the matching getter
     * recompose on every write.
     */
    private val actualPlayState: MutableState<ToeicMediaControllerUiState> = mutableStateOf(ToeicMediaControllerUiState())
    private val actualAudioPosition: MutableState<ToeicMediaSliderUiState> = mutableStateOf(ToeicMediaSliderUiState())
    private val actualQuestionState: MutableState<IxsanexL7DetailUiState> = mutableStateOf(IxsanexL7DetailUiState())

    val playState: ToeicMediaControllerUiState get() = actualPlayState.value
    val audioPosition: ToeicMediaSliderUiState get() = actualAudioPosition.value
    val questionState: IxsanexL7DetailUiState get() = actualQuestionState.value

    private var firstLoad: Boolean = true

    /**
     * Collection of player events is launched before loading begins, and the URL list must be
     * built before initializeMediaPlayer reads its first entry.
     */
    init {
        observePlaybackState()
        viewModelScope.launch {
            buildQuestionState(0, practiceItem)
            // With two questions the list is [story, q1 audio, q2 audio], so index 0 is the story
            // and index n is question n, which matches the page numbering used by selectQuestion.
            questionIds = questionState.let {
                listOf(it.storyAudioUrl) + it.questions.map { it.audioUrl }
            }
            setPlayState(ToeicMediaControllerUiState())
            setAudioPosition(ToeicMediaSliderUiState())
            firstLoad = false
            initializeMediaPlayer()
        }
    }

    private fun setPlayState(to: ToeicMediaControllerUiState) {
        actualPlayState.value = to
    }

    private fun setAudioPosition(to: ToeicMediaSliderUiState) {
        actualAudioPosition.value = to
    }

    private fun setQuestionState(to: IxsanexL7DetailUiState) {
        actualQuestionState.value = to
    }

    /**
     * Each choice is titled by its 1-based position ("1", "2", ...) and marked Correct when it is
     * the right answer, None otherwise, so the answer is already set in the state. A question's
     * isCorrect is true when any of its choices is correct.
     */
    private fun buildQuestionState(currentPage: Int, practiceCell: PracticeListCellItemUiData) {
        val questions = practiceCell.questions.map { raw ->
            val questionChoices = raw.questionChoices.mapIndexed { index, choice ->
                IxsanexL7DetailUiState.QuestionChoiceUiState(
                    answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                    title = "${index + 1}",
                    englishContent = choice.choiceTextEn.orEmpty(),
                    japaneseContent = choice.choiceTextJa.orEmpty()
                )
            }
            IxsanexL7DetailUiState.QuestionUiState(
                id = raw.questionId,
                title = "Q.${raw.displayId}",
                isCorrect = raw.questionChoices.any { it.isCorrect },
                questionEn = raw.audioSentenceEn,
                questionJa = raw.audioSentenceJa,
                choices = questionChoices,
                explanation = raw.explanationHtml,
                audioUrl = raw.audioUrl,
            )
        }

        // The story texts, the story URL and the unit id come from the practice item; init passes
        // page 0.
        setQuestionState(
            IxsanexL7DetailUiState(
                bodyTextJa = practiceCell.audioContextSentenceHtmlJa,
                bodyTextEn = practiceCell.audioContextSentenceHtmlEn,
                storyAudioUrl = practiceCell.storyAudioUrl,
                questions = questions,
                currentPage = currentPage,
                questionUnitId = practiceCell.questionTypeId
            )
        )
    }

    /**
     * The ratio is a fraction of the known total: a 60000 ms track and a ratio of 0.25 seek to
     * 15000 ms. The paused flag and pendingSeek are passed to the player before pendingSeek is
     * cleared.
     */
    fun changeAudioPosition(ratio: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            val positionMillis = (audioPosition.totalDuration * ratio).toLong()
            nonNotificationPlaybackUseCase.seekTo(positionMillis, playState.playbackType.isPaused, pendingSeek)
            if (pendingSeek) {
                pendingSeek = false
            }
            setAudioPosition(audioPosition.seekToFraction(ratio))
        }
    }

    /**
     * The chosen option is stored in the play state before its value is handed to the player.
     */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            setPlayState(playState.copy(audioSpeed = audioSpeed))
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * Indices follow the layout of questionIds; an index outside that list returns without
     * touching the player or the state. After a new file loads, the state is set to paused and the
     * time shown is reset.
     */
    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val audioUrl = questionIds.getOrNull(index) ?: return@launch
            nonNotificationPlaybackUseCase.playFile(audioUrl)
            setPlayState(playState.copy(playbackType = PlaybackState.PAUSED))
            setAudioPosition(audioPosition.resetCurrentTime())
        }
    }

    /**
     * Choosing the page already shown does nothing, so no duplicate impression is logged. Page 0
     * is the story and logs an empty question id; page n logs the id of questions[n - 1].
     */
    fun selectQuestion(page: Int) {
        if (questionState.currentPage == page) return
        sendImpLog(
            when (page) {
                0 -> ""
                else -> questionState.questions[page - 1].id
            },
            questionState.questionUnitId,
            false,
            questionState.sessionId,
        )
        setQuestionState(questionState.copy(currentPage = page))
    }

    /**
     * Returns the question report URL that FeedbackFormUrls builds from the auth repository's
     * email and the given names.
     */
    fun buildQuestionUnitId(bookName: String, chapterName: String, questionUnitOrDisplayId: String) =
        FeedbackFormUrls.buildQuestionReportUrl(loginRepository.getUserEmail(), bookName, chapterName, questionUnitOrDisplayId)

    fun requestSeek() {
        pendingSeek = true
    }

    /**
     * Once the player is initialized, the state flips according to isPlaying and the matching
     * start or pause event is logged. Before that, the first press marks the state initialized and
     * playing, resets the time shown and calls skipForward.
     */
    fun playOrPause() {
        if (playState.initialized) {
            viewModelScope.launch(Dispatchers.IO) {
                when {
                    nonNotificationPlaybackUseCase.isPlaying() -> {
                        setPlayState(playState.copy(playbackType = PlaybackState.PAUSED))
                        ExerciseAnalytics.logPauseExplanationAudio(bookId, chapterId, questionState.questionId, questionState.questionUnitId, questionState.sessionId)
                    }
                    else -> {
                        setPlayState(playState.copy(playbackType = PlaybackState.PLAYING))
                        ExerciseAnalytics.logStartExplanationAudio(bookId, chapterId, questionState.questionId, questionState.questionUnitId, questionState.sessionId)
                    }
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            setPlayState(playState.copy(playbackType = PlaybackState.PLAYING, initialized = true))
            setAudioPosition(audioPosition.resetCurrentTime())
            viewModelScope.launch(Dispatchers.IO) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    /**
     * ENDED clears initialized, so the next playOrPause takes its first-press branch again, and it
     * moves the slider to the end. READY sets initialized and fetches the duration.
     */
    private fun handlePlayerState(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING,
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                setPlayState(playState.copy(initialized = false, playbackType = PlaybackState.PAUSED))
                setAudioPosition(audioPosition.complete())
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                setPlayState(playState.copy(initialized = true))
                refreshTotalPlaybackTime()
            }
        }
    }

    /**
     * Loads the first URL, the story audio; an empty list would make this index throw.
     */
    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { playbackItem ->
                dispatchEvent(playbackItem)
            }
        }
    }

    /**
     * Reads the player position on the IO dispatcher and moves the slider to it.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            setAudioPosition(
                audioPosition.seekToPosition(
                    nonNotificationPlaybackUseCase.getPosition()
                )
            )
        }
    }

    /**
     * A null duration, which means not yet known, or an unchanged total skips the write and avoids
     * needless recomposition.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            val duration = nonNotificationPlaybackUseCase.getDuration()
            if (duration == null || audioPosition.totalDuration == duration) return@launch
            setAudioPosition(audioPosition.withTotalDuration(duration))
        }
    }

    /**
     * While playing, the slider is refreshed every 200 ms; when playback stops, the ticker is
     * cancelled. Either way, the play state then mirrors the player.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        when (isPlaying) {
            true -> {
                playbackJob = tickerFlow(200.milliseconds)
                    .onEach {
                        refreshSliderPosition()
                    }
                    .launchIn(viewModelScope)
            }
            else -> {
                playbackJob?.cancel()
            }
        }
        setPlayState(playState.copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED))
    }

    /**
     * Only play and pause changes and player state changes affect the UI state.
     */
    private fun dispatchEvent(playbackItem: PlayerEvent) {
        when (playbackItem) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(playbackItem.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerState(playbackItem.playbackState)
            // the remaining events need no handling
            is PlayerEvent.PositionDiscontinuity -> {
            }
            is PlayerEvent.PlaybackError -> {
            }
            is PlayerEvent.TracksChanged -> {
            }
            is PlayerEvent.Unknown -> {
            }
        }
    }

    /**
     * If audio is still playing when the screen stops, playOrPause runs on the initialized path,
     * which marks the state paused and logs a pause.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        viewModelScope.launch(Dispatchers.IO) {
            when {
                nonNotificationPlaybackUseCase.isPlaying() -> playOrPause()
            }
        }
    }

    /**
     * A separate scope is used because viewModelScope is already cancelled when onCleared runs, so
     * a launch there would never release the player.
     */
    private fun releaseResources() {
        CoroutineScope(Dispatchers.IO).launch {
            nonNotificationPlaybackUseCase.release()
        }
    }

    override fun onCleared() {
        super.onCleared()
        releaseResources()
    }

    /**
     * The offset is added to the current position: at 10000 ms, a 5 s backward step seeks to 5000
     * ms. The result is not clamped here, and the slider is refreshed afterwards.
     */
    fun seekByDuration(duration: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val offset = if (isForward) duration.inWholeMilliseconds else -duration.inWholeMilliseconds
            nonNotificationPlaybackUseCase.seekTo(offset + nonNotificationPlaybackUseCase.getPosition(), playState.playbackType.isPaused, false)
            refreshSliderPosition()
        }
    }

    /**
     * Logs the impression, then stores the ids and the current time as screenLaunchedAt, so later
     * play and pause logs carry the question that was last viewed.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isImpressed: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(bookId, chapterId, questionId, questionUnitId, isImpressed, sessionId)
            setQuestionState(
                questionState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
    }
}
