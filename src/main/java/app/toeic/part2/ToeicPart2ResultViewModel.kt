/*
 * Drives a result explanation screen: it builds up to three question pages from the repository's
 * question units and the given studied records, keeps one audio URL per page, and controls an
 * AudioPlayer for them. Player events collected from getCurrentItem in init go to handleAction,
 * which updates uiState and, while playing, starts a 200 ms ticker that refreshes the slider in
 * playbackState. The media methods make their player calls in coroutines on Dispatchers.Default,
 * and the logging methods send ExerciseAnalytics events. loadQuestions must run before the media
 * methods, since questionIds is empty until then and initializeMediaPlayer loads its first entry.
 */
package app.toeic.part2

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
import app.util2.TickerFlow
import app.util.FeedbackFormUrls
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
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

/**
 * Holds three Compose states for the screen: uiState for the controller buttons, playbackState for
 * the slider position and length, and questionState for the pages and the ids used in analytics
 * events.
 */
class ToeicPart2ResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {

    /**
     * Read lazily from the saved state, falling back to an empty string when the key is missing;
     * only passed to ExerciseAnalytics calls.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    /**
     * Set by markSeekPending and passed as the third seekTo argument on the next
     * changeAudioPosition, which then clears it; seekByDuration passes false instead.
     */
    private var seekPending: Boolean = false
    /**
     * One audio URL per shown question page, in page order; filled by loadQuestions and indexed by
     * changeMedia and initializeMediaPlayer.
     */
    private var questionIds = listOf<String>()
    /**
     * Ticker collection that refreshes the slider while audio plays; cancelled when the player
     * reports it stopped playing.
     */
    private var playbackJob: Job? = null

    /**
     * Choice labels by position: the first choice gets A, the second B, and so on; a choice index
     * past 25 has no label and the lookup throws.
     */
    private val alphabetLabels = ('A'..'Z').map(Char::toString)

    var uiState by mutableStateOf(ToeicMediaControllerUiState())
        private set

    var playbackState by mutableStateOf(ToeicMediaSliderUiState())
        private set

    var questionState by mutableStateOf(ToeicPart2TestResultExplanationUiState())
        private set

    init {
        observePlaybackState()
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        // Every 200 ms while playing, refreshSliderPosition reads the player position into
        // playbackState.
        if (isPlaying) {
            // Start tracking progress
            playbackJob = TickerFlow.ticker(200.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        // Mirrors the player's reported flag into uiState, whatever the UI set before.
        uiState = uiState.copy(playbackType = when(isPlaying) {
            true -> PlaybackState.PLAYING
            else -> PlaybackState.PAUSED
        })
    }

    /**
     * Only playing changes and playback state changes update the screen; the other event kinds are
     * ignored.
     */
    private fun handleAction(action: PlayerEvent) {
        when (action) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(action.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerState(action.playbackState)
            is PlayerEvent.PositionDiscontinuity -> { /* No action needed */
            }

            is PlayerEvent.TracksChanged -> { /* No action needed */
            }

            is PlayerEvent.PlaybackError -> { /* No action needed */
            }

            is PlayerEvent.Unknown -> { /* No action needed */
            }
        }
    }

    private fun handlePlayerState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            // READY marks the player initialized and re-reads its length, which
            // refreshTotalPlaybackTime writes only when it differs from the stored value.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                uiState = uiState.copy(initialized = true)
                refreshTotalPlaybackTime()
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // ENDED clears initialized, so the next playOrPause takes its else branch, resets
                // the time and calls skipForward rather than resume.
                uiState = uiState.copy(
                    initialized = false,
                    playbackType = PlaybackState.PAUSED,
                )
                playbackState = playbackState.complete()
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
                // No action needed
            }
        }
    }

    private fun initializeMediaPlayer() {
        // Loads the first page's audio; questionIds must be non-empty here or the index access
        // throws inside the coroutine.
        viewModelScope.launch(Dispatchers.Default) {
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    private fun observePlaybackState() {
        // Collects player events for as long as viewModelScope is active.
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { action ->
                handleAction(action)
            }
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Default) {
            // The state is read after the position call, so changes made to playbackState
            // during that call are kept.
            val currentTimeMillis = nonNotificationPlaybackUseCase.getPosition()
            playbackState = playbackState.seekToPosition(currentTimeMillis)
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Default) {
            nonNotificationPlaybackUseCase.getDuration().let { duration ->
                if (duration == playbackState.totalDuration) return@launch
                playbackState = playbackState.withTotalDuration(duration)
            }
        }
    }

    fun changeAudioPosition(value: Float) {
        viewModelScope.launch(Dispatchers.Default) {
            // The slider fraction maps onto the stored length: value 0.25 with a totalDuration of
            // 120000 gives toPosition 30000.
            val toPosition = (playbackState.totalDuration * value).toLong()
            // Passes whether playback is paused and the pending-seek flag; the flag is cleared
            // right after, so it affects one seek only.
            nonNotificationPlaybackUseCase.seekTo(toPosition, uiState.playbackType.isPaused, seekPending)
            if (seekPending) seekPending = false
            // The slider is set from the fraction itself instead of reading the position back from
            // the player.
            playbackState = playbackState.seekToFraction(value)
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Default) {
            // The chosen speed is stored in uiState before the player call, and its value is
            // handed to fadeVolume.
            uiState = uiState.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            // An out-of-range index gives null and the call does nothing.
            val uri = questionIds.getOrNull(index)
            if (uri != null) {
                nonNotificationPlaybackUseCase.playFile(uri)
                // After switching files the controls show paused and the slider time is reset.
                uiState = uiState.copy(
                    playbackType = PlaybackState.PAUSED
                )
                playbackState = playbackState.resetCurrentTime()
            }
        }
    }

    fun changeQuestion(index: Int) {
        // Selecting the current page again returns early, so no impression event is repeated.
        if (questionState.currentPage == index) return
        // Logs an impression for the newly shown page, with false for isAnswerCorrect, before the
        // page index changes; index must be within questions or the list access throws.
        sendImpLog(
            questionState.questions[index].id,
            questionState.questionUnitId,
            isAnswerCorrect = false,
            questionState.sessionId
        )
        questionState = questionState.copy(currentPage = index)
    }

    fun buildQuestionUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ): String {
        // The report URL is built from the signed-in user's email along with the book, chapter and
        // question names.
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

    /**
     * Arms the next changeAudioPosition call to pass true as its third seekTo argument.
     */
    fun markSeekPending() {
        seekPending = true
    }

    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.Default) {
            // The state is set to paused before the player call, whether or not audio was playing.
            uiState = uiState.copy(playbackType = PlaybackState.PAUSED)
            nonNotificationPlaybackUseCase.pause()
        }
    }

    fun playOrPause() {
        // Before initialization, as after ENDED, a tap starts playback through skipForward; once
        // initialized it branches on the player's isPlaying.
        if (uiState.initialized) {
            viewModelScope.launch(Dispatchers.Default) {
                // The player is queried directly rather than uiState, so the logged event matches
                // what the player reports.
                val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
                if (isPlaying) {
                    uiState = uiState.copy(playbackType = PlaybackState.PAUSED)
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId
                    )
                } else {
                    uiState = uiState.copy(playbackType = PlaybackState.PLAYING)
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId
                    )
                }
                // Runs after either branch, so both the pause and the play path end by toggling
                // the player once the state flag and the analytics event are set.
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            uiState = uiState.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING
            )
            // Resets the slider time on the calling thread before the player call runs on
            // Dispatchers.Default.
            playbackState = playbackState.resetCurrentTime()
            viewModelScope.launch(Dispatchers.Default) { nonNotificationPlaybackUseCase.skipForward() }
        }
    }

    fun seekByDuration(duration: Duration, forward: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            // A backward seek negates the length: 5 seconds back from position 3000 ms gives
            // toPosition -2000, passed to seekTo as is.
            val millis = if (forward) {
                duration.inWholeMilliseconds
            } else {
                -duration.inWholeMilliseconds
            }
            val currentTimeMillis = nonNotificationPlaybackUseCase.getPosition()
            val toPosition = millis + currentTimeMillis
            nonNotificationPlaybackUseCase.seekTo(toPosition, uiState.playbackType.isPaused, false)
            // The slider is refreshed from the player afterwards, unlike changeAudioPosition which
            // sets it from the fraction.
            refreshSliderPosition()
        }
    }

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isAnswerCorrect: Boolean,
        sessionId: String
    ) {
        // Besides logging, stores the ids and the current time in questionState, which the close
        // and screen-time events read later.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isAnswerCorrect,
                sessionId = sessionId
            )
            // screenLaunchedAt is the start point that sendLogScreenTime and sendExplainScreenTime
            // subtract from the current time.
            questionState = questionState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }

    /**
     * Uses the ids last stored by sendImpLog; before any impression they are questionState's
     * defaults.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionState.questionId,
                questionUnitId = questionState.questionUnitId,
                sessionId = questionState.sessionId,
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // sessionTime is elapsed milliseconds since the last sendImpLog: launched at 10000 and
            // sent at 25000 gives 15000.
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = questionState.questionId,
                sessionTime = System.currentTimeMillis() - questionState.screenLaunchedAt,
            )
        }
    }

    /**
     * Returns the launched Job so a caller can join it; the timing is computed as in
     * sendLogScreenTime but sent through a different analytics call.
     */
    fun sendExplainScreenTime(): Job {
        return viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = questionState.questionId,
                sessionTime = System.currentTimeMillis() - questionState.screenLaunchedAt,
            )
        }
    }

    fun loadQuestions(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int = -1,
        resetPlayer: Boolean = true,
    ) {
        // questionState is replaced first, so questionIds is taken from the new pages.
        buildQuestionList(currentPage, studiedRecords, questionIndex)
        questionIds = questionState.questions.map { it.audioUrl }
        // With resetPlayer false the controller and slider keep their state, but the first audio
        // is still loaded.
        if (resetPlayer) {
            uiState = ToeicMediaControllerUiState()
            playbackState = playbackState.resetCurrentTime()
        }
        initializeMediaPlayer()
    }

    private fun buildQuestionList(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int,
    ) {
        val quizItems = mutableListOf<ToeicPart2TestResultExplanationUiState.QuestionUiState>()

        // Only the first three question units are used, and from each only its first question;
        // first() throws on a unit with no questions.
        toeicRepository.questionUnits.take(3).forEach { it ->
            val question = it.questions.first()
            // Matched by question id; with no record the selection, times and quick-solve flag
            // fall back to empty strings or false.
            val dalvaZa = studiedRecords.find { record -> record.questionId == question.id }

            val selectedChoiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            val timeSpent = dalvaZa?.answeredSeconds ?: ""

            // The answer counts as correct only when the selected choice is itself marked correct.
            val isAnswerCorrect = question.questionChoices
                .any { choice -> choice.isCorrect && choice.id == selectedChoiceId }

            val formattedQuestion = "Q." + question.displayId
            val sentence = question.sentenceEn ?: ""
            val sentenceInJapanese = question.sentenceJa ?: ""
            val body = question.explanationHtml

            // Correct choices are marked Correct even when not selected, a selected wrong choice
            // is Incorrect, the rest None: with B correct and D selected, B is Correct, D
            // Incorrect, A and C None.
            val options = question.questionChoices.mapIndexed { index, choice ->
                val result = when {
                    choice.isCorrect -> AnswerResult.Correct
                    choice.id == selectedChoiceId -> AnswerResult.Incorrect
                    else -> AnswerResult.None
                }

                ToeicPart2TestResultExplanationUiState.QuestionChoiceUiState(
                    answerStatus = result,
                    title = alphabetLabels[index],
                    englishContent = choice.choiceTextEn ?: "",
                    japaneseContent = choice.choiceTextJa ?: ""
                )
            }

            // The page audio is the unit's first question's combined audio, which questionIds and
            // the player then use.
            val answerAudio = it.questions[0].combinedAudioUrl ?: ""

            quizItems.add(
                ToeicPart2TestResultExplanationUiState.QuestionUiState(
                    id = question.id,
                    title = formattedQuestion,
                    questionEn = sentence,
                    questionJa = sentenceInJapanese,
                    explanation = body,
                    choices = options,
                    audioUrl = answerAudio,
                    answeredSeconds = timeSpent,
                    recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds ?: "",
                    diffTime = dalvaZa?.diffTime ?: "",
                    isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                    isCorrect = isAnswerCorrect
                )
            )
        }

        // A questionIndex other than -1 narrows the pages to that one question; it must be within
        // the built list or the access throws.
        val quizList = if (questionIndex != -1) listOf(quizItems[questionIndex]) else quizItems

        // Builds a fresh state, so ids and screenLaunchedAt from earlier impressions return to
        // their defaults until the next sendImpLog.
        questionState = ToeicPart2TestResultExplanationUiState(
            questions = quizList,
            currentPage = currentPage
        )
    }

    companion object
}
