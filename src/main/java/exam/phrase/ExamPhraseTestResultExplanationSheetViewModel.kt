/*
 * Backs an explanation sheet for exam phrase test results. It builds one UI entry per question
 * from cached question units and the user's studied records, and keeps the audio controller and
 * slider state in step with a player. From construction it collects player events: a playing event
 * starts a 200 ms ticker that moves the slider, and a ready event fetches the total duration. User
 * actions for seek, speed, play/pause and page changes go to the player, and analytics are logged
 * with the question, unit and session ids kept in content state. Until setup runs, questionIds is
 * empty, so changeMedia does nothing.
 */
package exam.phrase

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.playback.AudioPlayer
import app.ui.components.MediaControllerUiState
import app.ui.components.MediaSliderUiState
import app.util.FeedbackFormUrls
import app.util.SettingsStore
import billing.QuestionUnitCache
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.audio.AudioSpeed
import link.prirovex.mikanandroid.ui.audio.PlaybackStatus
import player.PlayerEvent
import repository.AuthRepository
import dalvaza.DalvaZa
import app.util2.TickerFlow

class ExamPhraseTestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val valteNexRepository: QuestionUnitCache,
    private val context: Context,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {
    companion object

    /**
     * Choice labels are taken by index, so a question's 27th choice has no label and
     * alphabetLabels[index] throws.
     */
    private val alphabetLabels = ('A'..'Z').map { it.toString() }
    /**
     * Holds the slider ticker started by the latest playing event. A pause event cancels it.
     */
    private var audioJob: Job? = null
    /**
     * Read once on first use from saved navigation state, with "" when the key is absent.
     * chapterId works the same way.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Holds the questions' audio URLs in page order, despite the name. setup fills it, and
     * changeMedia and load index into it by page.
     */
    private var questionIds = listOf<String>()
    /**
     * The three holders are Compose state, so UI that reads them through the getters recomposes on
     * each setter call.
     */
    private val playbackStateHolder = mutableStateOf(MediaControllerUiState())
    private val sliderStateHolder = mutableStateOf(MediaSliderUiState())
    private val contentStateHolder = mutableStateOf(ExamPhraseTestResultExplanationUiState())

    init {
        // Observation starts before setup, so player events from earlier playback also update this
        // state.
        observePlaybackState()
    }

    fun getPlaybackState(): MediaControllerUiState = playbackStateHolder.value

    fun getSliderState(): MediaSliderUiState = sliderStateHolder.value

    fun getContentState(): ExamPhraseTestResultExplanationUiState = contentStateHolder.value

    private fun setPlaybackState(newState: MediaControllerUiState) {
        playbackStateHolder.value = newState
    }

    private fun setSliderState(newState: MediaSliderUiState) {
        sliderStateHolder.value = newState
    }

    private fun setContentState(newState: ExamPhraseTestResultExplanationUiState) {
        contentStateHolder.value = newState
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            // The collection lasts until viewModelScope is cancelled, and each event is handled in
            // arrival order.
            nonNotificationPlaybackUseCase.getCurrentItem().collect {
                dispatchPlaybackAction(it)
            }
        }
    }

    /**
     * Only playing changes and playback-state changes alter the UI. Track, error, discontinuity
     * and unknown events are ignored.
     */
    private fun dispatchPlaybackAction(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerState(event.playbackState)
            is PlayerEvent.TracksChanged,
            is PlayerEvent.PlaybackError,
            is PlayerEvent.PositionDiscontinuity,
            is PlayerEvent.Unknown -> {
            }
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Refresh the slider periodically while audio is playing
            audioJob = TickerFlow.ticker(200.milliseconds).onEach {
                refreshSliderPosition()
            }.launchIn(viewModelScope)
        } else {
            // Cancelling stops the ticks, so the slider stays at the last position it was given.
            audioJob?.cancel()
        }
        setPlaybackState(
            getPlaybackState().copy(
                playbackType = if (isPlaying) PlaybackStatus.PLAYING else PlaybackStatus.PAUSED
            )
        )
    }

    private fun handlePlayerState(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // Clearing initialized makes the next playOrPause take its first-play branch,
                // which resets the slider and calls skipForward instead of resume.
                setPlaybackState(getPlaybackState().copy(initialized = false, playbackType = PlaybackStatus.PAUSED))
                setSliderState(getSliderState().atEnd())
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                // READY means the player knows the media length, so the total time is fetched here
                // rather than at load.
                setPlaybackState(getPlaybackState().copy(initialized = true))
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING,
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {
            }
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentState = getSliderState()
            // Despite its name, this holds the player's current position, which the slider takes
            // as its current position.
            val duration = nonNotificationPlaybackUseCase.getPosition()
            setSliderState(currentState.withCurrentPosition(duration))
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val position = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
            // Skips the write when the duration is unchanged, which avoids a needless
            // recomposition on repeated READY events.
            if (position == getSliderState().totalDuration) return@launch
            setSliderState(getSliderState().withTotalDuration(position))
        }
    }

    fun changeAudioPosition(progress: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            // The slider fraction is scaled to a position: a total of 60000 and a progress of 0.25
            // give 15000.
            val position = (getSliderState().totalDuration * progress).toLong()
            val playWhenReady = getPlaybackState().playbackType.isPaused()
            nonNotificationPlaybackUseCase.seekTo(position, playWhenReady, false)

            // The slider takes the requested progress directly instead of re-reading the position
            // from the player.
            setSliderState(getSliderState().withProgress(progress))
        }
    }

    fun changeAudioSpeed(audioSpeed: AudioSpeed) {
        viewModelScope.launch(Dispatchers.Main) {
            setPlaybackState(getPlaybackState().copy(audioSpeed = audioSpeed))
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // An index outside questionIds does nothing, because getOrNull returns null.
            questionIds.getOrNull(index)?.let {
                nonNotificationPlaybackUseCase.playFile(it)
                // A newly chosen file always starts in the paused status with the slider reset.
                setPlaybackState(getPlaybackState().copy(playbackType = PlaybackStatus.PAUSED))
                setSliderState(getSliderState().reset())
            }
        }
    }

    fun selectQuestion(index: Int) {
        // Choosing the page already shown returns early, so no second impression is logged. An
        // index beyond the question list throws.
        if (getContentState().currentPage == index) return
        // isCorrect is passed as false here, and sendImpLog forwards it as isFromQuestion.
        sendImpLog(
            getContentState().questions[index].id,
            getContentState().questionUnitId,
            false,
            getContentState().sessionId,
        )
        // The page changes at once, while sendImpLog stores the new ids later inside its
        // coroutine.
        setContentState(getContentState().copy(currentPage = index))
    }

    fun buildWebUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        // The report URL carries the signed-in user's email together with the given book, chapter
        // and question unit names.
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId,
        )
    }

    fun pauseIfNeed() {
        // The status is set to paused only if audio is playing, but the player is reset in every
        // case.
        viewModelScope.launch(Dispatchers.Main) {
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                setPlaybackState(getPlaybackState().copy(playbackType = PlaybackStatus.PAUSED))
            }
            nonNotificationPlaybackUseCase.reset()
        }
    }

    fun playOrPause() {
        // Once initialized, the status is flipped before the player call, and the matching start
        // or pause event is logged with the ids sendImpLog last stored.
        if (getPlaybackState().initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    setPlaybackState(getPlaybackState().copy(playbackType = PlaybackStatus.PAUSED))
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = getContentState().questionId,
                        questionUnitId = getContentState().questionUnitId,
                        sessionId = getContentState().sessionId,
                    )
                } else {
                    setPlaybackState(getPlaybackState().copy(playbackType = PlaybackStatus.PLAYING))
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = getContentState().questionId,
                        questionUnitId = getContentState().questionUnitId,
                        sessionId = getContentState().sessionId,
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            // On first play, or after ENDED, the state is marked initialized and playing before
            // skipForward runs.
            setPlaybackState(
                getPlaybackState().copy(
                    initialized = true,
                    playbackType = PlaybackStatus.PLAYING,
                )
            )
            setSliderState(getSliderState().reset())
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    fun seekByDuration(duration: Duration, forward: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            // A backward seek negates the offset: 10 seconds back from position 25000 gives 15000,
            // and 5 seconds back from 2000 gives -3000.
            var offset = duration.inWholeMilliseconds
            if (forward.not()) offset = -offset
            val newPosition = offset + nonNotificationPlaybackUseCase.getPosition()
            val playWhenReady = getPlaybackState().playbackType.isPaused()
            nonNotificationPlaybackUseCase.seekTo(newPosition, playWhenReady, false)
            // The slider is refreshed straight away, without waiting for the next tick.
            refreshSliderPosition()
        }
    }

    /**
     * The isCorrect argument reaches analytics as isFromQuestion.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isCorrect: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isCorrect,
                sessionId = sessionId,
            )
            // Storing these ids makes later pause, start and quit logs refer to this question.
            setContentState(
                getContentState().copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                )
            )
        }
    }

    fun sendLogClose() {
        // The quit event uses whatever ids content state holds at the time, which buildContent
        // replaces with defaults.
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getContentState().questionId,
                questionUnitId = getContentState().questionUnitId,
                sessionId = getContentState().sessionId,
            )
        }
    }

    /**
     * Order matters here: content is built first, then questionIds is derived from it, then the
     * audio for currentPage loads. When questionIndex picks a single question, only currentPage 0
     * is valid, because questionIds[currentPage] throws otherwise.
     */
    fun setup(currentPage: Int = 0, studiedRecords: List<DalvaZa>, questionIndex: Int = -1, resetState: Boolean = true) {
        buildContent(currentPage, studiedRecords, questionIndex)
        questionIds = getContentState().questions.map { it.audioUrl }
        // Passing false keeps the current controller and slider state across a rebuild.
        if (resetState) {
            setPlaybackState(MediaControllerUiState())
            setSliderState(MediaSliderUiState())
        }
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(questionIds[currentPage])
        }
    }

    private fun buildContent(currentPage: Int, studiedRecords: List<DalvaZa>, questionIndex: Int) {
        // Caps the list at the configured exam question count: 30 cached units with a setting of
        // 20 give 20 questions in cache order.
        val questions =
            valteNexRepository
                .questionUnits
                .take(SettingsStore.getExamQuestionCount(context))
                .map { questionUnit ->
                    val question = questionUnit.questions.first()
                    // Records are matched by question id. A question with no record gets empty
                    // strings, false and a null-derived default for each answer field.
                    val dalvaZa = studiedRecords.firstOrNull { it.questionId == question.id }
                    // Only the first selected choice id is considered.
                    val selectedChoiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
                    val answeredSeconds = dalvaZa?.answeredSeconds ?: ""
                    // The question is correct only when the selected choice is itself a correct
                    // choice.
                    val isCorrect = question.questionChoices.firstOrNull { it.isCorrect && it.id == selectedChoiceId } != null
                    val choices = question.questionChoices.mapIndexed { index, questionChoiceResponse ->
                        ExamPhraseTestResultExplanationUiState.QuestionChoiceUiState(
                            answerStatus = when {
                                // Correct wins over selection. If A is correct and B was picked, A
                                // shows Correct, B shows Incorrect and the rest show None.
                                questionChoiceResponse.isCorrect -> AnswerResult.Correct
                                questionChoiceResponse.id == selectedChoiceId -> AnswerResult.Incorrect
                                else -> AnswerResult.None
                            },
                            title = alphabetLabels[index],
                            englishContent = questionChoiceResponse.choiceTextEn ?: "",
                            japaneseContent = questionChoiceResponse.choiceTextJa ?: "",
                        )
                    }
                    // The title joins "Q." with displayId, so displayId 3 gives "Q.3".
                    ExamPhraseTestResultExplanationUiState.QuestionUiState(
                        id = question.id,
                        title = "Q.${question.displayId}",
                        html = question.resultSentenceHtml ?: "",
                        explanation = question.explanationHtml,
                        choices = choices,
                        audioUrl = questionUnit.audioUrl ?: "",
                        answeredSeconds = answeredSeconds,
                        recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds ?: "",
                        diffTime = dalvaZa?.diffTime ?: "",
                        caption = dalvaZa?.caption ?: "",
                        isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                        isCorrect = isCorrect,
                    )
                }
        // A questionIndex of -1 keeps every question, otherwise only that one
        val filteredQuestionList = if (questionIndex != -1) listOf(questions[questionIndex]) else questions
        // A fresh state replaces the old one, so the stored questionId, questionUnitId and
        // sessionId return to their defaults until the next sendImpLog.
        setContentState(
            ExamPhraseTestResultExplanationUiState(
                questions = filteredQuestionList,
                currentPage = currentPage,
            )
        )
    }
}
