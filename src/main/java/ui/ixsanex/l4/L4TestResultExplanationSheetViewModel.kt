/*
 * Backs an explanation sheet for up to three listening questions and drives one audio player for
 * them. loadQuestions builds each question's UI state from the repository's question units and the
 * user's study records. It then collects each question's audio URL and loads the first one into
 * the player. A collector started in init turns player events into playerState changes; while
 * audio plays, a 200 ms ticker keeps sliderState in step with the playback position. User actions
 * such as seek, speed, page change and play/pause call the player on Dispatchers.IO, and the
 * analytics methods read the question, unit, session and launch time that sendImpLog stores in
 * explanationState.
 */
package ui.ixsanex.l4

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import app.util.FeedbackFormUrls
import app.util2.TickerFlow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class L4TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {
    /**
     * Both ids come from saved navigation arguments and fall back to an empty string; they are
     * read lazily, on the first analytics call that needs them.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Set by markSeeking and cleared after the next changeAudioPosition passes it to seekTo, so it
     * covers exactly one slider seek.
     */
    private var seeking = false // シーク操作中か
    /**
     * Holds the ticker that refreshes the slider while audio plays; it is cancelled when playback
     * stops.
     */
    private var playbackJob: Job? = null

    var explanationState by mutableStateOf(L4TestResultExplanationUiState())
        private set

    /**
     * Audio URLs in the same order as explanationState.questions, so a pager index maps directly
     * to the file that changeMedia plays.
     */
    private var questionIds: List<String> = emptyList()

    var playerState by mutableStateOf(ToeicMediaControllerUiState())
        private set

    var sliderState by mutableStateOf(ToeicMediaSliderUiState())
        private set

    fun loadQuestions(
        page: Int = 0,
        studiedRecords: List<DalvaZa>,
        selectedQuestionIndex: Int = -1,
        rebuildResources: Boolean = true,
    ) {
        // Order matters: questions must be built before their URLs are copied, and the URL list
        // must be filled before initializeMediaPlayer reads its first entry. With rebuildResources
        // false, the existing player and slider state are kept while the question list is rebuilt.
        buildQuestionItems(page, studiedRecords, selectedQuestionIndex)
        questionIds = explanationState.questions.map { it.audioUrl }
        if (rebuildResources) {
            playerState = ToeicMediaControllerUiState()
            sliderState = sliderState.resetCurrentTime()
        }
        initializeMediaPlayer()
    }

    fun changeAudioPosition(position: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            // The position is a fraction of the track; for a 60,000 ms total, 0.25 seeks to 15,000
            // ms.
            val newPosition = (sliderState.totalDuration * position).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                newPosition,
                playerState.playbackType.isPaused,
                seeking
            )
            // The flag is consumed here, so only the seek that follows markSeeking passes true.
            if (seeking) {
                seeking = false
            }
            withContext(Dispatchers.Main) {
                sliderState = sliderState.seekToFraction(position)
            }
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            playerState = playerState.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(currentItem: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // An index outside the URL list does nothing, leaving the current file and state
            // untouched.
            val mediaId = questionIds.getOrNull(currentItem) ?: return@launch
            nonNotificationPlaybackUseCase.playFile(mediaId)
            // A newly chosen file starts from the paused state and a reset slider.
            playerState = playerState.copy(playbackType = PlaybackState.PAUSED)
            withContext(Dispatchers.Main) {
                sliderState = sliderState.resetCurrentTime()
            }
        }
    }

    fun markSeeking() {
        seeking = true
    }

    fun selectQuestion(index: Int) {
        // Reselecting the current page returns early, so no second impression is logged. Otherwise
        // the index must be within the question list, since it is read without a bounds check.
        if (explanationState.currentPage == index) return
        // ポジション変更時にログ
        sendImpLog(
            questionId = explanationState.questions[index].id,
            questionUnitId = explanationState.questionUnitId,
            isLookBack = false,
            sessionId = explanationState.sessionId
        )
        explanationState = explanationState.copy(currentPage = index)
    }

    fun buildQuestionUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        // Combines the signed-in user's email from AuthRepository with the given names into the
        // returned report URL.
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.IO) {
            // Sets the paused state directly rather than waiting for a player event.
            playerState = playerState.copy(playbackType = PlaybackState.PAUSED)
            nonNotificationPlaybackUseCase.reset()
        }
    }

    fun playOrPause() {
        // Once the player has reported READY, or play has been pressed once, the toggle reads
        // isPlaying to decide which way to flip the state and which analytics event to send.
        if (playerState.initialized) {
            viewModelScope.launch(Dispatchers.IO) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    playerState = playerState.copy(playbackType = PlaybackState.PAUSED)
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = explanationState.questionId,
                        questionUnitId = explanationState.questionUnitId,
                        sessionId = explanationState.sessionId
                    )
                } else {
                    playerState = playerState.copy(playbackType = PlaybackState.PLAYING)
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
            // Before initialization, or after ENDED has cleared the flag, the first press marks
            // the state playing, resets the slider and calls skipForward on the player.
            playerState =
                playerState.copy(initialized = true, playbackType = PlaybackState.PLAYING)
            sliderState = sliderState.resetCurrentTime()
            viewModelScope.launch(Dispatchers.IO) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    fun seekByDuration(duration: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Backward seeks negate the amount; for example, 10 s back from 4,000 ms gives -6,000
            // ms, and the sum is not clamped here.
            val amount = duration.inWholeMilliseconds.let {
                if (isForward) it else -it
            }
            val newPosition = nonNotificationPlaybackUseCase.getPosition() + amount
            val isPaused = playerState.playbackType.isPaused
            nonNotificationPlaybackUseCase.seekTo(newPosition, isPaused, false)
            // The slider is refreshed right after seeking, so it moves even while paused, when no
            // ticker runs.
            refreshSliderPosition()
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            // Collection runs for the life of the ViewModel. Only playing-state and
            // playback-status events change state; every other event is ignored.
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handlePlaybackEvent(event)
            }
        }
    }

    private fun handlePlaybackEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> {
                handleIsPlayingChanged(event.isPlaying)
            }
            is PlayerEvent.PlaybackStateChanged -> {
                handlePlaybackStatus(event.playbackState)
            }
            is PlayerEvent.PositionDiscontinuity -> {}
            is PlayerEvent.TracksChanged -> {}
            is PlayerEvent.PlaybackError -> {}
            is PlayerEvent.Unknown -> {}
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // While playing, the slider position is refreshed every 200 ms on viewModelScope.
            // Stopping cancels that ticker, so a paused player triggers no periodic position
            // reads.
            playbackJob = TickerFlow.ticker(200.milliseconds)
                .onEach {
                    refreshSliderPosition()
                }.launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }

        playerState = playerState.copy(
            playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED,
        )
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            val duration = nonNotificationPlaybackUseCase.getDuration()
            withContext(Dispatchers.Main) {
                // An unchanged duration skips the state write, so a repeated READY event causes no
                // extra recomposition.
                if (duration == sliderState.totalDuration) return@withContext
                sliderState = sliderState.withTotalDuration(duration)
            }
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            val position = nonNotificationPlaybackUseCase.getPosition()
            withContext(Dispatchers.Main) {
                sliderState = sliderState.seekToPosition(position)
            }
        }
    }

    private fun handlePlaybackStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            // READY marks the player usable for playOrPause and fetches the track length the
            // slider needs to turn fractions into milliseconds.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                playerState =
                    playerState.copy(initialized = true)
                refreshTotalPlaybackTime()
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // ENDED clears initialized, so the next playOrPause takes its first-play branch;
                // it also moves the slider to its completed state.
                playerState =
                    playerState.copy(initialized = false, playbackType = PlaybackState.PAUSED)
                sliderState = sliderState.complete()
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {}
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {}
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the first question's audio is loaded here; other questions are loaded through
            // changeMedia. The URL list must not be empty at this point.
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    private fun buildQuestionItems(
        page: Int,
        studiedRecords: List<DalvaZa>,
        selectedQuestionIndex: Int
    ) {
        // Only the first three question units are shown, and from each only its first question.
        val questions = toeicRepository.questionUnits
            .take(3)
            .map { questionUnit ->
                val question: QuestionResponse = questionUnit.questions.first()
                val record = studiedRecords.firstOrNull { question.id == it.questionId }
                // A missing record or selection gives an empty choice id, which is then compared
                // with the choice ids to judge the answer.
                val choiceId = record?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
                val answer = record?.answeredSeconds ?: ""
                var resultCorrect = false
                // resultCorrect is true only when the selected id belongs to a correct choice. For
                // choices 1 (correct) and 2 with 2 selected, choice 1 shows Correct, choice 2
                // shows Incorrect and the question counts as incorrect.
                question.questionChoices.forEach { choice ->
                    if (choice.isCorrect && choice.id == choiceId) {
                        resultCorrect = true
                    }
                }
                L4TestResultExplanationUiState.QuestionUiState(
                    id = question.id,
                    title = "Q.${question.displayId}",
                    sentenceEn = question.audioSentenceEn ?: "",
                    sentenceJa = question.audioSentenceJa ?: "",
                    bodyTextEn = question.audioContextSentenceHtmlEn ?: "",
                    bodyTextJa = question.audioContextSentenceHtmlJa ?: "",
                    explanation = question.explanationHtml,
                    choices = question.questionChoices.mapIndexed { index, choice ->
                        L4TestResultExplanationUiState.QuestionChoiceUiState(
                            answerStatus = when {
                                // isCorrect is tested first, so a correctly chosen choice shows as
                                // Correct rather than Incorrect.
                                choice.isCorrect -> AnswerResult.Correct
                                choice.id == choiceId -> AnswerResult.Incorrect
                                else -> AnswerResult.None
                            },
                            title = (index + 1).toString(),
                            englishContent = choice.choiceTextEn ?: "",
                            japaneseContent = choice.choiceTextJa ?: "",
                        )
                    },
                    audioUrl = questionUnit.questions[0].audioUrl ?: "",
                    answeredSeconds = answer,
                    recommendAnsweredSeconds = record?.recommendAnsweredSeconds ?: "",
                    diffTime = record?.diffTime ?: "",
                    caption = record?.caption ?: "",
                    isSolvedQuickly = record?.isSolvedQuickly ?: false,
                    isCorrect = resultCorrect
                )
            }

        // The whole state is replaced, so the question, unit, session and launch time set by
        // sendImpLog revert to the constructor's defaults. A selectedQuestionIndex other than -1
        // narrows the list to that one question, which must exist, while currentPage still takes
        // page as given.
        explanationState = L4TestResultExplanationUiState(
            questions = if (selectedQuestionIndex != -1) listOf(questions[selectedQuestionIndex])
            else questions,
            currentPage = page,
        )
    }

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isLookBack: Boolean,
        sessionId: String
    ) {
        // After logging, the ids and the current time are stored, so later play/pause, close and
        // screen-time logs refer to this question. screenLaunchedAt marks the start of the timed
        // span, and isLookBack is sent as isFromQuestion.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isLookBack,
                sessionId = sessionId,
            )
            explanationState = explanationState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                explanationState.questionId,
                explanationState.questionUnitId,
                explanationState.sessionId
            )
        }
    }

    fun sendScreenTimeExplainFromAnsweredQuestion(): Job =
        viewModelScope.launch {
            // sessionTime is milliseconds since the last sendImpLog; launched at 1,000 and sent at
            // 6,000, it is 5,000. The Job is returned so a caller can wait for the log before
            // leaving.
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = explanationState.questionId,
                sessionTime = System.currentTimeMillis() - explanationState.screenLaunchedAt
            )
        }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Uses the same elapsed-time calculation, but logs it as reached from the result
            // screen, and the Job is not returned.
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = explanationState.questionId,
                sessionTime = System.currentTimeMillis() - explanationState.screenLaunchedAt
            )
        }
    }

    init {
        // Collection starts at construction, so the READY event from the first load is observed.
        observePlaybackState()
    }

    companion object
}
