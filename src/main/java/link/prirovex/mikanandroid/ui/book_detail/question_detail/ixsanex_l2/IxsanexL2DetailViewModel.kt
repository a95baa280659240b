/*
 * Runs a question-detail screen that turns a practice item from SavedStateHandle into question
 * pages and drives an AudioPlayer for each page's audio. It keeps three Compose state holders:
 * questions, player controls and slider. Init starts collecting player events, then builds the
 * question state and loads the first audio. READY marks the controls initialized and reads the
 * duration. IsPlayingChanged starts or cancels a 200 ms ticker that copies the player position
 * into the slider, and ENDED resets the controls. UI calls seek, switch pages and toggle playback,
 * and analytics calls use bookId, chapterId and the ids that sendImpLog stores in question state.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l2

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
import app.util.FeedbackFormUrls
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
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import app.util2.TickerFlow.ticker as ticker

/**
 * Pausing in onStop happens only if some LifecycleOwner adds this view model as an observer,
 * because DefaultLifecycleObserver callbacks are not delivered otherwise.
 */
class IxsanexL2DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Read lazily on first access. A missing saved item falls back to a default
     * PracticeListCellItemUiData, which may have no questions.
     */
    private val practiceCellItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>(KEY_PRACTICE_CELL_ITEM)
            ?: PracticeListCellItemUiData()
    }
    /**
     * A missing id becomes an empty string, and that value is still passed to every analytics
     * call.
     */
    private val bookId by lazy {
        savedStateHandle.get<String>(KEY_BOOK_ID).orEmpty()
    }
    private val chapterId by lazy {
        savedStateHandle.get<String>(KEY_CHAPTER_ID).orEmpty()
    }

    /**
     * Set by startSeeking and passed to the next seekTo from changeAudioPosition, which then
     * clears it. Seeks from seekByDuration always pass false.
     */
    private var isSeeking = false
    /**
     * Holds the most recently started ticker so that a not-playing event can cancel it.
     */
    private var tickerJob: Job? = null
    /**
     * Each whole-object reassignment of this Compose state triggers recomposition, so every update
     * below replaces the state with a copy.
     */
    private var _uiState by mutableStateOf(IxsanexL2DetailUiState())
    val questionUiState get() = _uiState
    /**
     * The index matches the question page order, so page n plays audioUrls[n]. It is filled once
     * in init.
     */
    private var audioUrls = listOf<String>()
    private var _controllerUiState by mutableStateOf(ToeicMediaControllerUiState())
    val controllerUiState get() = _controllerUiState
    private var _sliderUiState by mutableStateOf(ToeicMediaSliderUiState())
    val sliderUiState get() = _sliderUiState

    init {
        // The event collector is launched first, so it is already in place when the first load is
        // requested.
        observePlaybackState()

        viewModelScope.launch {
            // Page 0 with selectedIndex -1 keeps every question from the practice item.
            updateQuestionState(0, -1, practiceCellItem)
            // Must run after updateQuestionState, because it reads the questions that call just
            // stored.
            audioUrls = questionUiState.questions.map { it.audioUrl }
            _controllerUiState = ToeicMediaControllerUiState()
            _sliderUiState = ToeicMediaSliderUiState()
            initializeMediaPlayer()
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { playbackEvent ->
                when (playbackEvent) {
                    is PlayerEvent.PlaybackStateChanged -> {
                        when (playbackEvent.playbackState) {
                            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                                // 準備完了
                                _controllerUiState = _controllerUiState.copy(initialized = true)
                                refreshTotalPlaybackTime()
                            }

                            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                                _controllerUiState = _controllerUiState.copy(
                                    initialized = false,
                                    playbackType = PlaybackState.PAUSED
                                )
                                // Moves the slider to its end state while the controls go back to
                                // an uninitialized pause. The next playOrPause then takes the
                                // restart branch.
                                _sliderUiState = sliderUiState.complete()
                            }

                            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
                            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING,
                                -> {
                            }
                        }
                    }

                    is PlayerEvent.PlaybackError -> {}
                    is PlayerEvent.IsPlayingChanged -> {
                        // Each playing event starts a fresh ticker and overwrites tickerJob. A
                        // paused event cancels only the job stored most recently.
                        if (playbackEvent.isPlaying) {
                            // A 200 ms period gives about five position reads per second while
                            // audio plays.
                            tickerJob = ticker(200.milliseconds)
                                .onEach { refreshSliderPosition() }
                                .launchIn(viewModelScope)
                        } else {
                            tickerJob?.cancel()
                        }
                        _controllerUiState = _controllerUiState.copy(
                            playbackType = if (playbackEvent.isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
                        )
                    }

                    is PlayerEvent.PositionDiscontinuity,
                    is PlayerEvent.TracksChanged,
                    is PlayerEvent.Unknown,
                        -> {
                    }
                }
            }
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            // Loads the first question's audio. When the saved item is missing, the default item
            // is used, and if it has no questions nothing is loaded.
            val audioUrl = audioUrls.firstOrNull() ?: return@launch
            nonNotificationPlaybackUseCase.load(audioUrl)
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each tick launches its own IO coroutine, which reads the position and stores it in
            // the slider state.
            _sliderUiState = sliderUiState.seekToPosition(nonNotificationPlaybackUseCase.getPosition())
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.getDuration().let {
                // Skips the write when the duration has not changed, so repeated READY events do
                // not replace the slider state with an identical copy.
                if (it == sliderUiState.totalDuration) return@launch
                _sliderUiState = sliderUiState.withTotalDuration(it)
            }
        }
    }

    private fun releaseResources() {
        // viewModelScope is cancelled when the view model is cleared, so the release runs in a
        // separate scope that outlives it.
        CoroutineScope(Dispatchers.IO).launch {
            nonNotificationPlaybackUseCase.release()
        }
    }

    private fun updateQuestionState(
        currentPage: Int,
        selectedIndex: Int,
        practiceItem: PracticeListCellItemUiData,
    ) {
        val state = practiceItem.questions.map { question ->
            val isCorrect = question.questionChoices.any { it.isCorrect }
            // Choice titles count from 1, so index 0 becomes "1". Choices flagged correct get
            // AnswerResult.Correct and all others get None.
            val choices = question.questionChoices.mapIndexed { index, choice ->
                IxsanexL2DetailUiState.QuestionChoiceUiState(
                    answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                    title = (index + 1).toString(),
                    englishContent = choice.choiceTextEn.orEmpty(),
                    japaneseContent = choice.choiceTextJa.orEmpty()
                )
            }
            // The title joins "Q." and the display id, so display id 12 gives "Q.12".
            IxsanexL2DetailUiState.QuestionUiState(
                id = question.questionId,
                title = "Q." + question.displayId,
                sentenceEn = question.audioSentenceEn,
                sentenceJa = question.audioSentenceJa,
                bodyTextEn = question.audioContextSentenceHtmlEn,
                bodyTextJa = question.audioContextSentenceHtmlJa,
                explanation = question.explanationHtml,
                choices = choices,
                audioUrl = question.audioUrl,
                isCorrect = isCorrect,
            )
        }
            .let {
                // Any value other than -1 keeps only that one question, for example 2 keeps the
                // third. The value must be a valid index, or the list access throws.
                if (selectedIndex != -1) listOf(it[selectedIndex]) else it
            }
        // Builds a new state rather than a copy, so any questionId, sessionId or screenLaunchedAt
        // set earlier goes back to its default.
        _uiState = IxsanexL2DetailUiState(
            questions = state,
            currentPage = currentPage,
            questionUnitId = practiceItem.questionTypeId,
        )
    }

    fun changeAudioPosition(position: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            // The position is a slider fraction. For example, 0.25 of a 120000 ms total gives a
            // target of 30000 ms.
            val currentDuration = (sliderUiState.totalDuration * position).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                currentDuration,
                _controllerUiState.playbackType.isPaused,
                isSeeking
            )
            // Cleared after the seek, so the next seek is not flagged unless startSeeking is
            // called again.
            isSeeking = false
            // The slider moves to the chosen fraction right away instead of waiting for the next
            // ticker read.
            _sliderUiState = sliderUiState.seekToFraction(position)
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            _controllerUiState = _controllerUiState.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(currentPage: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Page numbers with no matching audio URL are ignored. Otherwise the new file is
            // played, then the controls show paused and the slider time is reset.
            audioUrls.getOrNull(currentPage)?.also {
                nonNotificationPlaybackUseCase.playFile(it)
                _controllerUiState = _controllerUiState.copy(playbackType = PlaybackState.PAUSED)
                _sliderUiState = sliderUiState.resetCurrentTime()
            }
        }
    }

    /**
     * ページを変えたときの挙動
     */
    fun selectQuestion(currentPage: Int) {
        // Returning early for the current page also stops a duplicate impression log.
        if (questionUiState.currentPage == currentPage) return

        // currentPage must be a valid index into questions. The impression uses the new page's
        // question id with the current unit and session ids.
        sendImpLog(
            questionUiState.questions[currentPage].id,
            questionUiState.questionUnitId,
            false,
            questionUiState.sessionId
        )

        // 選択したものに応じて State を変更する
        _uiState = questionUiState.copy(currentPage = currentPage)
    }

    fun questionReportUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ): String {
        // Combines the signed-in user's email with the book, chapter and question labels into a
        // report form URL.
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

    fun startSeeking() {
        isSeeking = true
    }

    fun playOrPause() {
        // Handles the uninitialized case, before READY or after ENDED. The controls switch to
        // playing with the slider at zero, and the player is told to skipForward rather than
        // resume.
        if (!controllerUiState.initialized) {
            _controllerUiState = controllerUiState.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING
            )
            _sliderUiState = sliderUiState.resetCurrentTime()
            viewModelScope.launch(Dispatchers.IO) {
                nonNotificationPlaybackUseCase.skipForward()
            }
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // The branch follows the player's actual playing flag, not the controller state, and
            // sends the matching pause or start analytics event.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                // 停止しようとしているのでオーディオの停止ログを送る
                _controllerUiState = controllerUiState.copy(playbackType = PlaybackState.PAUSED)
                ExerciseAnalytics.logPauseExplanationAudio(
                    bookId,
                    chapterId,
                    questionUiState.questionId,
                    questionUiState.questionUnitId,
                    questionUiState.sessionId
                )
            } else {
                _controllerUiState = controllerUiState.copy(playbackType = PlaybackState.PLAYING)
                ExerciseAnalytics.logStartExplanationAudio(
                    bookId,
                    chapterId,
                    questionUiState.questionId,
                    questionUiState.questionUnitId,
                    questionUiState.sessionId
                )
            }
            nonNotificationPlaybackUseCase.resume()
        }
    }

    fun seekByDuration(duration: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The duration becomes a signed millisecond offset. For example, 10 seconds backward
            // adds -10000 to the current position.
            val seek = duration.inWholeMilliseconds.let { if (isForward) it else -it }
            val updatedDuration = nonNotificationPlaybackUseCase.getPosition() + seek
            nonNotificationPlaybackUseCase.seekTo(
                updatedDuration,
                _controllerUiState.playbackType.isPaused,
                false
            )
            // Refreshes the slider once after the seek, because the ticker runs only during
            // playback and the slider would not move while paused.
            refreshSliderPosition()
        }
    }

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isViewingAnswer: Boolean,
        sessionId: String
    ) {
        // Besides logging, this stores the ids and a millisecond timestamp in question state, and
        // the later playOrPause analytics calls read those ids.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isViewingAnswer,
                sessionId
            )
            _uiState = _uiState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Frees the player when the view model is cleared.
        releaseResources()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        // アプリがバックグラウンドになった時にスライダーを停止させる
        viewModelScope.launch(Dispatchers.IO) {
            // Acts only when audio is playing. playOrPause then pauses it and sends the pause
            // analytics event.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                playOrPause()
            }
        }
    }

    companion object {
        /**
         * These keys are used to read the practice item, book id and chapter id from
         * SavedStateHandle.
         */
        private const val KEY_PRACTICE_CELL_ITEM = "key_practice_list_cell_item_ui_data"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_ID = "key_chapter_id"
    }
}
