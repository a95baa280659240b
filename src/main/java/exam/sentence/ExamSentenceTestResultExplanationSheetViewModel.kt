/*
 * Holds the state behind a result-explanation sheet for a sentence test: the question list with
 * graded choices, the timing summary, and an audio player with a slider. setup builds the question
 * state from QuestionUnitCache and the studied records, then loads the audio URL. Player events
 * collected in init flow through dispatchAction into playerState and sliderState; while playing, a
 * 200 ms ticker keeps the slider position current. Paging and audio actions send ExerciseAnalytics
 * events, and these reuse the question, unit and session ids that sendImpressionLog last stored in
 * sentenceTestState.
 */
package exam.sentence

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.playback.AudioPlayer
import app.util2.TickerFlow
import app.ui.components.MediaControllerUiState
import app.ui.components.MediaSliderUiState
import billing.QuestionUnitCache
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.audio.AudioSpeed
import link.prirovex.mikanandroid.ui.audio.PlaybackStatus
import link.mikan.mikanandroid.ui.exam.TimeFormatter
import player.PlayerEvent
import dalvaza.DalvaZa

class ExamSentenceTestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val valteNexRepository: QuestionUnitCache,
    private val playbackUseCase: AudioPlayer
) : TimeFormatter() {

    /**
     * Choice labels are taken by index, so a question with more than 26 choices would throw
     * IndexOutOfBoundsException when its state is built.
     */
    private val alphabetLetters = ('A'..'Z').map { it.toString() }

    /**
     * Falls back to an empty string when the saved state has no book id, so the analytics calls
     * still receive a value.
     */
    private val bookId by lazy {
        bookIdFrom(savedStateHandle)
    }

    private val chapterId by lazy {
        chapterIdFrom(savedStateHandle)
    }

    /**
     * Ticker job that refreshes the slider while audio plays; it is cancelled when playback stops.
     */
    private var playbackJob: Job? = null
    var playerState by mutableStateOf(MediaControllerUiState())
        private set
    var sliderState by mutableStateOf(MediaSliderUiState())
        private set
    var sentenceTestState by mutableStateOf(
        ExamSentenceTestResultExplanationUiState()
    )
        private set

    init {
        // Collection starts at construction, so events that arrive before setup still update the
        // player and slider state.
        observePlaybackState()
    }

    private fun bookIdFrom(savedStateHandle: SavedStateHandle): String {
        return savedStateHandle.get<String>("key_book_id") ?: ""
    }

    private fun chapterIdFrom(savedStateHandle: SavedStateHandle): String {
        return savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    private fun handlePlayerState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // Clearing initialized on end makes the next playOrPause take its first-play
                // branch, which resets the slider and calls skipForward.
                playerState = playerState.copy(
                    initialized = false,
                    playbackType = PlaybackStatus.PAUSED
                )
                sliderState = sliderState.atEnd()
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                playerState = playerState.copy(initialized = true)
                // The duration is only read once the player reports READY.
                refreshTotalPlaybackTime()
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
            }
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Each tick launches refreshSliderPosition, so the slider moves in 200 ms steps while
            // playing.
            playbackJob = TickerFlow.ticker(200.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        playerState = playerState.copy(playbackType = if (isPlaying) PlaybackStatus.PLAYING else PlaybackStatus.PAUSED)
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            playbackUseCase.getCurrentItem().collect { dispatchAction(it) }
        }
    }

    private fun dispatchAction(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> {
                handleIsPlayingChanged(event.isPlaying)
            }
            is PlayerEvent.PlaybackStateChanged -> {
                handlePlayerState(event.playbackState)
            }
            is PlayerEvent.PositionDiscontinuity -> {
            }
            is PlayerEvent.TracksChanged -> {
            }
            is PlayerEvent.Unknown -> {
            }
            is PlayerEvent.PlaybackError -> {
            }
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Default) {
            sliderState = sliderState.withCurrentPosition(playbackUseCase.getPosition())
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Default) {
            val totalDuration = playbackUseCase.getDuration()
            if (totalDuration != null) {
                // Skips the state write when the duration is null or unchanged, which avoids a
                // recomposition each time READY repeats.
                if (totalDuration == sliderState.totalDuration) return@launch
                sliderState = sliderState.withTotalDuration(totalDuration)
            }
        }
    }

    private fun applyQuestionResponse(
        currentPage: Int,
        studiedRecords: List<DalvaZa>
    ) {
        // Returns silently when no question unit is cached; sentenceTestState then keeps its
        // previous contents, including the old audio URL.
        val data = valteNexRepository.currentQuestionUnit ?: return
        // Exercise-type units show the partial English and Japanese answer sentences joined by a
        // line break instead of the result sentence.
        val hasExercise = data.questionTypeId == "01GRBB4SYACFSW9AXTAQVEMN91"

        val questions = data.questions.sortedBy {
            it.orderNumber
        }.map { question ->
            val dalvaZa = studiedRecords.firstOrNull { question.id == it.questionId }
            // Only the first selected choice is graded; an unanswered or unmatched question gets
            // an empty id, so it counts as incorrect.
            val choiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            val isCorrect = question.questionChoices.any { it.isCorrect && it.id == choiceId }

            ExamSentenceTestResultExplanationUiState.QuestionUiState(
                id = question.id,
                title = "Q.${question.displayId}",
                resultSentenceHtml = if (hasExercise) question.answerSentencePartialHtmlEn + "<br>" + question.answerSentencePartialHtmlJa else question.resultSentenceHtml.orEmpty(),
                explanation = question.explanationHtml,
                choices = question.questionChoices.mapIndexed { index, choice ->
                    val answerResult = when {
                        // The correct choice is always marked Correct, whether or not it was
                        // picked; a picked wrong choice is Incorrect. For choices [x correct, y]
                        // with y picked, A is Correct, B is Incorrect, and the question's
                        // isCorrect is false.
                        choice.isCorrect -> AnswerResult.Correct
                        choice.id == choiceId -> AnswerResult.Incorrect
                        else -> AnswerResult.None
                    }
                    ExamSentenceTestResultExplanationUiState.QuestionChoiceUiState(
                        answerStatus = answerResult,
                        title = alphabetLetters[index],
                        englishContent = choice.choiceTextEn.orEmpty(),
                        japaneseContent = choice.choiceTextJa.orEmpty()
                    )
                },
                isCorrect = isCorrect
            )
        }

        // studiedRecords must be non-empty, since first() and last() throw NoSuchElementException
        // otherwise.
        val totalSeconds = studiedRecords.first().diffTime.toLong()

        // The first and last question numbers come from the records in the order they were passed,
        // not from the sorted questions.
        sentenceTestState = ExamSentenceTestResultExplanationUiState(
            questions = questions,
            bodyTextEn = data.resultSentenceHtml ?: data.resultSentenceHtmlEn.orEmpty(),
            bodyTextJa = data.resultSentenceHtmlJa.orEmpty(),
            audioUrl = data.audioUrl.orEmpty(),
            currentPage = currentPage,
            firstQuestionNumber = studiedRecords.first().questionNumber,
            lastQuestionNumber = studiedRecords.last().questionNumber,
            answeredTime = formatSecondsAsClock(studiedRecords.first().answeredSeconds.toLong()),
            recommendAnsweredSeconds = formatSecondsAsClock((data.recommendedAnswerSeconds?.toLong())
                ?: 0L),
            caption = data.recommendedAnswerSecondsCaption.orEmpty(),
            diffTime = formatDuration(totalSeconds),
            isSolvedQuickly = 0L < totalSeconds
        )
    }

    fun changeAudioPosition(progress: Float) {
        viewModelScope.launch(Dispatchers.Default) {
            // Progress is a fraction of the total duration; a total of 60000 ms at progress 0.25
            // seeks to 15000 ms.
            val seekPosition = (sliderState.totalDuration * progress).toLong()
            // The autoPlay argument is true when the player state is paused.
            val autoPlay = playerState.playbackType.isPaused()
            playbackUseCase.seekTo(seekPosition, autoPlay, false)
            sliderState = sliderState.withProgress(progress)
        }
    }

    fun changeAudioSpeed(audioSpeed: AudioSpeed) {
        viewModelScope.launch(Dispatchers.Default) {
            playerState = playerState.copy(audioSpeed = audioSpeed)
            playbackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun selectQuestion(index: Int) {
        // Re-selecting the current page sends no impression log and changes nothing.
        if (sentenceTestState.currentPage == index) return

        // Page 0 carries no question, so it logs an empty question id. Page i maps to questions[i
        // - 1]; for example, index 2 logs questions[1]. The impression is always sent with
        // isCorrect false.
        sendImpressionLog(
            if (index == 0) "" else sentenceTestState.questions[index - 1].id,
            sentenceTestState.questionUnitId,
            false,
            sentenceTestState.sessionId
        )
        sentenceTestState = sentenceTestState.copy(currentPage = index)
    }

    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.Default) {
            // The state is marked paused only when audio is actually playing, but the player is
            // reset either way.
            if (playbackUseCase.isPlaying()) {
                playerState = playerState.copy(playbackType = PlaybackStatus.PAUSED)
            }
            playbackUseCase.reset()
        }
    }

    fun playOrPause() {
        // 初回再生の場合
        if (!playerState.initialized) {
            playerState = playerState.copy(initialized = true, playbackType = PlaybackStatus.PLAYING)
            sliderState = sliderState.reset()
            // The first play marks the state as playing before the player call runs on the
            // background dispatcher.
            viewModelScope.launch(Dispatchers.Default) {
                playbackUseCase.skipForward()
            }
        } else {
            viewModelScope.launch(Dispatchers.Default) {
                // The state and the analytics event are chosen from whether the player is playing
                // at the moment of the tap, not from playerState.
                if (playbackUseCase.isPlaying()) {
                    playerState = playerState.copy(playbackType = PlaybackStatus.PAUSED)
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId,
                        chapterId,
                        sentenceTestState.questionId,
                        sentenceTestState.questionUnitId,
                        sentenceTestState.sessionId
                    )
                } else {
                    playerState = playerState.copy(playbackType = PlaybackStatus.PLAYING)
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId,
                        chapterId,
                        sentenceTestState.questionId,
                        sentenceTestState.questionUnitId,
                        sentenceTestState.sessionId
                    )
                }
                playbackUseCase.resume()
            }
        }
    }

    fun seekByDuration(duration: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            // A backward seek negates the offset; 10 seconds back from 25000 ms asks for 15000 ms.
            // No clamping is done here.
            var skip = duration.inWholeMilliseconds
            if (!isForward) {
                skip = -skip
            }
            val position = (playbackUseCase.getPosition() + skip)
            val autoPlay = playerState.playbackType.isPaused()
            playbackUseCase.seekTo(position, autoPlay, false)
            refreshSliderPosition()
        }
    }

    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        isCorrect: Boolean,
        sessionId: String
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isCorrect,
                sessionId
            )
            // The ids are stored after logging, so later pause, start and quit events report the
            // last question that was viewed.
            sentenceTestState = sentenceTestState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                sentenceTestState.questionId,
                sentenceTestState.questionUnitId,
                sentenceTestState.sessionId
            )
        }
    }

    fun setup(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        resetState: Boolean = true
    ) {
        // Must run before load, because the audio URL comes from the state it builds.
        applyQuestionResponse(currentPage, studiedRecords)
        // Passing resetState = false keeps the current player and slider state while the questions
        // are rebuilt.
        if (resetState) {
            playerState = MediaControllerUiState()
            sliderState = MediaSliderUiState()
        }

        viewModelScope.launch(Dispatchers.Default) {
            playbackUseCase.load(sentenceTestState.audioUrl)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // A fresh scope is used because viewModelScope is already cancelled once the view model is
        // cleared, so a reset launched there would not run.
        CoroutineScope(Dispatchers.Default).launch {
            playbackUseCase.reset()
        }
    }
}
