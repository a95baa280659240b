/*
 * Builds the explanation sheet for a test result and plays each question's audio. It turns the
 * repository's question units and the user's studied records into per-question UI state, and it
 * drives an audio player for that audio. Three Compose state fields hold the sheet, control and
 * slider state, and only this class writes them. Player events collected from init update the
 * control and slider state, and while audio plays a 200 ms ticker polls the position.
 * updateStudiedRecords must run first because it fills questionIds and loads the first file, which
 * the media calls rely on.
 */
package ui.ixsanex.l6

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import app.util2.TickerFlow
import app.util.FeedbackFormUrls

internal class TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {

    /**
     * Read lazily from the SavedStateHandle on first use, then kept; a missing key gives an empty
     * string, which is then sent with every analytics event.
     */
    private val bookId: String by lazy { savedStateHandle[KEY_BOOK_ID] ?: "" }
    private val chapterId: String by lazy { savedStateHandle[KEY_CHAPTER_ID] ?: "" }

    /**
     * Replaced wholesale by buildQuestionList and updated by copy in selectQuestion and
     * sendImpLog; the analytics calls read questionId, questionUnitId, sessionId and
     * screenLaunchedAt from it.
     */
    var explanationState by mutableStateOf(
        L6TestResultExplanationUiState()
    )
        private set

    var audioState by mutableStateOf(
        ToeicMediaControllerUiState()
    )
        private set

    var playbackState by mutableStateOf(
        ToeicMediaSliderUiState()
    )
        private set

    /**
     * Holds each question's audioUrl in the same order as explanationState.questions, so a page
     * index also indexes the audio file.
     */
    private var questionIds: List<String> = emptyList()
    /**
     * The position ticker started when playback begins; it is cancelled when playback stops.
     */
    private var playbackJob: Job? = null

    // When set, the next position change forces a seek once
    private var pendingSeek: Boolean = false

    /**
     * Collects player events for the lifetime of viewModelScope.
     */
    init {
        observePlaybackState()
    }

    /**
     * Rebuilds the sheet from the records and then loads the first question's audio. With
     * resetMediaState false, the control state and slider time are kept across the rebuild.
     */
    fun updateStudiedRecords(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        selectedQuestionPosition: Int = -1,
        resetMediaState: Boolean = true
    ) {
        buildQuestionList(
            currentPage = currentPage,
            studiedRecords = studiedRecords,
            selectedQuestionPosition = selectedQuestionPosition
        )
        // Must follow buildQuestionList, since it reads the questions that call has just written.
        questionIds = explanationState.questions.map { it.audioUrl }
        if (resetMediaState) {
            audioState = ToeicMediaControllerUiState()
            playbackState = playbackState.resetCurrentTime()
        }
        initializeMediaPlayer()
    }

    fun selectQuestion(position: Int) {
        // Reselecting the current page returns early, so no duplicate impression is logged; any
        // other position must be a valid index into questions, or the lookup throws.
        if (explanationState.currentPage == position) return
        val question = explanationState.questions[position]
        sendImpLog(
            questionId = question.id,
            questionUnitId = explanationState.questionUnitId,
            isNextQuestion = false,
            sessionId = explanationState.sessionId
        )
        explanationState = explanationState.copy(currentPage = position)
    }

    fun pauseIfNeeded() {
        // Marks the controls paused first, then resets the player on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            audioState = audioState.copy(
                playbackType = PlaybackState.PAUSED
            )
            nonNotificationPlaybackUseCase.reset()
        }
    }

    fun playOrPause() {
        // Once the player has reported READY, this toggles on the player's own isPlaying and logs
        // pause or start accordingly. Before that, or after ENDED clears initialized, it takes the
        // first-play branch: it marks the controls playing, rewinds the slider and calls
        // skipForward.
        if (audioState.initialized) {
            viewModelScope.launch(Dispatchers.IO) {
                val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
                if (isPlaying) {
                    audioState = audioState.copy(playbackType = PlaybackState.PAUSED)
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = explanationState.questionId,
                        questionUnitId = explanationState.questionUnitId,
                        sessionId = explanationState.sessionId
                    )
                } else {
                    audioState = audioState.copy(playbackType = PlaybackState.PLAYING)
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = explanationState.questionId,
                        questionUnitId = explanationState.questionUnitId,
                        sessionId = explanationState.sessionId
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            audioState = audioState.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING
            )
            playbackState = playbackState.resetCurrentTime()
            viewModelScope.launch(Dispatchers.IO) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    fun seekByDuration(duration: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val millis = duration.inWholeMilliseconds
            // Offsets the player's current position, e.g. 12000 ms with a 5 s forward step gives
            // 17000, and backward gives 7000; no clamping happens here.
            val newPosition = (if (isForward) millis else -millis) + nonNotificationPlaybackUseCase.getPosition()
            val isPaused = audioState.playbackType.isPaused
            nonNotificationPlaybackUseCase.seekTo(
                positionMs = newPosition,
                autoPlay = isPaused,
                notifyListeners = false
            )
            // The seek does not notify listeners, so the slider is refreshed here by polling the
            // position.
            refreshSliderPosition()
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            audioState = audioState.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * currentPosition is a fraction of the total duration, e.g. 0.25 of 80000 ms seeks to 20000
     * ms.
     */
    fun changeAudioPosition(currentPosition: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            val newPosition = currentPosition * playbackState.totalDuration
            val isPaused = audioState.playbackType.isPaused
            nonNotificationPlaybackUseCase.seekTo(
                positionMs = newPosition.toLong(),
                autoPlay = isPaused,
                notifyListeners = pendingSeek
            )
            // Only the first position change after markPendingSeek notifies listeners; the flag is
            // then cleared, so later drags seek silently.
            if (pendingSeek) {
                pendingSeek = false
            }
            playbackState = playbackState.seekToFraction(currentPosition)
        }
    }

    fun changeMedia(position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // A position past the end of questionIds makes this a no-op.
            val file = questionIds.getOrNull(position) ?: return@launch
            nonNotificationPlaybackUseCase.playFile(file)
            // After switching files the controls show paused and the slider restarts at zero.
            audioState = audioState.copy(playbackType = PlaybackState.PAUSED)
            playbackState = playbackState.resetCurrentTime()
        }
    }

    /**
     * Logs an impression, then records the question, unit and session ids with a launch timestamp.
     * The two screen-time methods subtract that timestamp from the current time, and
     * isNextQuestion is passed as isFromQuestion.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isNextQuestion: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isNextQuestion,
                sessionId = sessionId
            )
            explanationState = explanationState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }

    /**
     * Builds the question-report form URL, prefixed with the signed-in user's email from
     * loginRepository.
     */
    fun buildImpLogUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId,
        )
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = explanationState.questionId,
                questionUnitId = explanationState.questionUnitId,
                sessionId = explanationState.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // sessionTime is the milliseconds since the last impression, e.g. launched at 10000
            // and sent at 25000 gives 15000; the stored questionId is sent as questionTypeId.
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = explanationState.questionId,
                sessionTime = System.currentTimeMillis() - explanationState.screenLaunchedAt
            )
        }
    }

    /**
     * Same measurement as sendLogScreenTime but for the answered-question path; it returns the
     * Job, which a caller can join or cancel.
     */
    fun sendScreenTimeExplainFromAnsweredQuestion(): Job {
        return viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = explanationState.questionId,
                sessionTime = System.currentTimeMillis() - explanationState.screenLaunchedAt
            )
        }
    }

    /**
     * Arms a single listener-notifying seek for the next changeAudioPosition call.
     */
    fun markPendingSeek() {
        pendingSeek = true
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            // Requires a non-empty questionIds; with no questions, the index access throws inside
            // the coroutine.
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { handleAction(it) }
        }
    }

    /**
     * Only play/pause changes and playback-state changes update state; every other event kind is
     * ignored.
     */
    private fun handleAction(action: PlayerEvent) = when (action) {
        is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(action.isPlaying)
        is PlayerEvent.PlaybackStateChanged -> handlePlayerState(action.playbackState)
        is PlayerEvent.Unknown,
        is PlayerEvent.PlaybackError,
        is PlayerEvent.PositionDiscontinuity,
        is PlayerEvent.TracksChanged -> Unit
    }

    private fun handlePlayerState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            // READY lets playOrPause toggle directly and fetches the track length for the slider.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                audioState = audioState.copy(
                    initialized = true
                )
                refreshTotalPlaybackTime()
            }

            // Clearing initialized on ENDED routes the next playOrPause through the first-play
            // branch, which rewinds before playing.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                audioState = audioState.copy(
                    initialized = false,
                    playbackType = PlaybackState.PAUSED
                )
                playbackState = playbackState.complete()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
                // Nothing to do
            }
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        // Each start of playback launches a ticker that reads the position every 200 ms.
        if (isPlaying) {
            // Refresh the slider position every 200 ms while playing
            playbackJob = TickerFlow.ticker(200.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            // Stopping the ticker leaves the slider at the last polled position.
            playbackJob?.cancel()
        }
        audioState = audioState.copy(
            playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
        )
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the player position on IO and moves the slider to it.
            playbackState = playbackState.seekToPosition(nonNotificationPlaybackUseCase.getPosition())
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            val totalDuration = nonNotificationPlaybackUseCase.getDuration()
            // Skips the state write when the duration is unchanged.
            if (totalDuration == playbackState.totalDuration) return@launch
            playbackState = playbackState.withTotalDuration(totalDuration)
        }
    }

    private fun buildQuestionList(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        selectedQuestionPosition: Int
    ) {
        // Uses at most the first three question units, and only the first question of each; a unit
        // with no questions makes first() throw.
        val takeCount = toeicRepository.questionUnits.take(3)
        val currentQuestions = takeCount.map { questionUnit ->
            val question = questionUnit.questions.first()
            // Records match by question id; with no match, every record-derived field falls back
            // to an empty string or false.
            val record = studiedRecords.find { question.id == it.questionId }
            val selectedChoiceId =
                record?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            val answeredSeconds = record?.answeredSeconds ?: ""
            // Counts as correct only when the first selected choice id belongs to a choice marked
            // correct; with no selection the id is empty and matches nothing.
            val isAnsweredCorrectly =
                question.questionChoices.any { it.isCorrect && it.id == selectedChoiceId }
            L6TestResultExplanationUiState.QuestionUiState(
                id = question.id,
                title = "Q.${question.displayId}",
                descriptionJa = question.descriptionJa ?: "",
                questionEn = question.resultSentenceHtml ?: "",
                bodyTextEn = question.audioContextSentenceHtmlEn ?: "",
                bodyTextJa = question.audioContextSentenceHtmlJa ?: "",
                explanation = question.explanationHtml,
                choices = question.questionChoices.mapIndexed { position, choice ->
                    val answerValue = when {
                        // The correct choice is always marked Correct, whether or not it was
                        // picked. For choices 1 (correct), 2 and 3 with 2 picked, the marks are
                        // Correct, Incorrect and None, and titles run 1, 2, 3.
                        choice.isCorrect -> AnswerResult.Correct
                        choice.id == selectedChoiceId -> AnswerResult.Incorrect
                        else -> AnswerResult.None
                    }
                    L6TestResultExplanationUiState.QuestionChoiceUiState(
                        answerStatus = answerValue,
                        title = (position + 1).toString(),
                        englishContent = choice.choiceTextEn ?: "",
                        japaneseContent = choice.choiceTextJa ?: ""
                    )
                },
                audioUrl = questionUnit.questions[0].audioUrl ?: "",
                answeredSeconds = answeredSeconds,
                recommendAnsweredSeconds = record?.recommendAnsweredSeconds ?: "",
                diffTime = record?.diffTime ?: "",
                caption = record?.caption ?: "",
                isSolvedQuickly = record?.isSolvedQuickly ?: false,
                isCorrect = isAnsweredCorrectly
            )
        }
        // -1 keeps all questions; any other value keeps only that one, so currentPage then indexes
        // a single-item list. The new state resets questionId, sessionId and screenLaunchedAt to
        // the defaults until sendImpLog runs again.
        explanationState = L6TestResultExplanationUiState(
            questions = if (selectedQuestionPosition == -1) currentQuestions else listOf(currentQuestions[selectedQuestionPosition]),
            currentPage = currentPage,
        )
    }

    companion object {

        /**
         * Saved-state keys for the ids read lazily above.
         */
        private const val KEY_BOOK_ID = "key_book_id"

        private const val KEY_CHAPTER_ID = "key_chapter_id"
    }
}
