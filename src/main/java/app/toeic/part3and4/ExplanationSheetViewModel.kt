/*
 * Builds the explanation sheet's Compose state from the store's current question unit and a list
 * of studied records, and drives an audio player for the story audio and each question's audio.
 * Player events are collected from construction onward and update playerState; while the player
 * reports playing, a 200 ms ticker keeps positionState in step with the player position.
 * loadQuestionUnit must run before changeMedia does anything, because it fills the audio list that
 * changeMedia indexes into. The analytics calls combine the book and chapter IDs from saved state
 * with the IDs that sendImpLog last stored on uiState.
 */
package app.toeic.part3and4

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import app.util2.TickerFlow.ticker
import app.util.FeedbackFormUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import player.PlayerEvent
import player.PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING
import player.PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED
import player.PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE
import player.PlayerEvent.PlaybackStateChanged.PlaybackState.READY
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * The saved state supplies the book and chapter IDs used for logging. The store supplies question
 * content and the auth repository supplies the user email for report URLs.
 */
class ExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer
) : TimeFormatViewModel() {

    /**
     * Read lazily on first use. A missing key falls back to an empty string rather than failing.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    var playerState by mutableStateOf(ToeicMediaControllerUiState())
        private set
    var positionState by mutableStateOf(ToeicMediaSliderUiState())
        private set
    var uiState by mutableStateOf(ToeicPart3AndPart4TestResultExplanationUiState())
        private set

    /**
     * Choices are labelled by position, so index 0 gets "A" and index 3 gets "D". Only 26 labels
     * exist, so a unit with more than 26 choices cannot be labelled.
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }
    /**
     * Set by markSeekPending and consumed by the next changeAudioPosition, which passes it as
     * notifyListeners and then clears it.
     */
    private var seeking = false
    /**
     * The player and slider state are reset only while this is true. It is cleared after the first
     * loadQuestionUnit and set again by resetFirstLoad.
     */
    private var firstLoad = true
    private var playbackJob: Job? = null
    /**
     * Filled by loadQuestionUnit. Until then it is empty, so changeMedia finds no entry for any
     * index.
     */
    private var questionIds: List<String> = listOf()

    init {
        observePlaybackState()
    }

    /**
     * A true event starts a new ticker job and keeps its handle, and a false event cancels the
     * kept job. The slider therefore only polls the player while audio is playing.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackJob = ticker(200.milliseconds)
                .onEach {
                    refreshSliderPosition()
                }
                .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        playerState = playerState.copy(
            playbackType = when {
                isPlaying -> PlaybackState.PLAYING
                else -> PlaybackState.PAUSED
            }
        )
    }

    private fun handlePlaybackStatus(playbackStatus: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackStatus) {
            // Clearing initialized sends the next playOrPause through its non-initialized branch.
            // The slider is also moved to its completed position.
            ENDED -> {
                playerState = playerState.copy(
                    initialized = false,
                    playbackType = PlaybackState.PAUSED
                )
                positionState = positionState.complete()
            }
            // Once the player is ready, the media duration is known, so the total time is
            // refreshed here.
            READY -> {
                playerState = playerState.copy(
                    initialized = true,
                )
                refreshTotalPlaybackTime()
            }
            // Idle and buffering states leave the UI unchanged.
            IDLE -> Unit
            BUFFERING -> Unit
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackStatus(event.playbackState)
            is PlayerEvent.PositionDiscontinuity -> Unit
            is PlayerEvent.PlaybackError -> Unit
            is PlayerEvent.TracksChanged -> Unit
            is PlayerEvent.Unknown -> Unit
        }
    }

    /**
     * Index 0 is always the story audio, and loadQuestionUnit always adds it, so the list is never
     * empty when this runs.
     */
    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    /**
     * Collection runs for the whole viewModelScope lifetime. It starts in init, so events are
     * handled even before any unit is loaded.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect {
                handlePlayerEvent(it)
            }
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            positionState = positionState.seekToPosition(nonNotificationPlaybackUseCase.getPosition())
        }
    }

    /**
     * The state is only written when the player's duration differs from the one already shown.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val position = nonNotificationPlaybackUseCase.getDuration()
            if (position == positionState.totalDuration) return@launch
            positionState = positionState.withTotalDuration(position)
        }
    }

    /**
     * If the store has no current unit, this returns and uiState keeps its previous value. For
     * each question, the first matching record's first selected choice ID is used. If there is
     * none, the ID is empty, so no choice matches and isCorrect is false.
     */
    private fun buildUiState(pageIndex: Int, studiedRecords: List<DalvaZa>) {
        val questionUnitResponse = toeicRepository.currentQuestionUnit ?: return
        uiState = ToeicPart3AndPart4TestResultExplanationUiState(
            questions = questionUnitResponse.questions.map { questionResponse ->
                val selectedChoiceId = studiedRecords.find { it.questionId == questionResponse.id }
                    ?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
                val isCorrect = questionResponse.questionChoices.any { it.isCorrect && it.id == selectedChoiceId }
                ToeicPart3AndPart4TestResultExplanationUiState.QuestionUiState(
                    id = questionResponse.id,
                    title = "Q.${questionResponse.displayId}",
                    questionEn = questionResponse.sentenceEn ?: "",
                    questionJa = questionResponse.sentenceJa ?: "",
                    explanation = questionResponse.explanationHtml,
                    choices = questionResponse.questionChoices.mapIndexed { index, choice ->
                        ToeicPart3AndPart4TestResultExplanationUiState.QuestionChoiceUiState(
                            answerStatus = when {
                                // The correct choice is always marked Correct, whether or not it
                                // was picked. For example, with choices X (correct) and Y and a
                                // selection of Y, X shows Correct and Y shows Incorrect.
                                choice.isCorrect -> AnswerResult.Correct
                                choice.id == selectedChoiceId -> AnswerResult.Incorrect
                                else -> AnswerResult.None
                            },
                            title = choiceLabels[index],
                            englishContent = choice.choiceTextEn ?: "",
                            japaneseContent = choice.choiceTextJa ?: "",
                        )
                    },
                    audioUrl = questionResponse.audioUrl ?: "",
                    isCorrect = isCorrect
                )
            },
            bodyTextJa = questionUnitResponse.audioTextHtmlJa ?: "",
            bodyTextEn = questionUnitResponse.audioTextHtmlEn ?: "",
            storyAudioUrl = questionUnitResponse.audioUrl ?: "",
            currentPage = pageIndex,
            firstQuestionNumber = studiedRecords.first().questionNumber,
            lastQuestionNumber = studiedRecords.last().questionNumber,
            answeredTime = formatSeconds(studiedRecords.first().answeredSeconds.toLong()),
            recommendAnsweredSeconds = formatSeconds(questionUnitResponse.recommendedAnswerSeconds?.toLong() ?: 0L),
            diffTime = formatDuration(studiedRecords.first().diffTime.toLong()),
            isSolvedQuickly = 0L < studiedRecords.first().diffTime.toLong()
        )
    }

    /**
     * uiState must be built first, because the audio list is read back from it. If buildUiState
     * returned early, the list comes from the previous uiState.
     */
    fun loadQuestionUnit(pageIndex: Int = 0, studiedRecords: List<DalvaZa>) {
        buildUiState(pageIndex, studiedRecords)
        // Index 0 holds the story audio, followed by one entry per question.
        val questionIds = mutableListOf<String>()
        questionIds.add(uiState.storyAudioUrl)
        questionIds.addAll(uiState.questions.map { it.audioUrl })
        this.questionIds = questionIds.toList()
        // Only the first load after construction or resetFirstLoad resets the controls. Later
        // loads keep the current speed and state.
        if (firstLoad) {
            playerState = ToeicMediaControllerUiState()
            positionState = positionState.resetCurrentTime()
            firstLoad = false
        }
        initializeMediaPlayer()
    }

    /**
     * The fraction is scaled by the total duration. For example, 0.5 of 60000 ms seeks to 30000
     * ms.
     */
    fun changeAudioPosition(fraction: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            val position = (positionState.totalDuration * fraction).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                positionMs = position,
                autoPlay = playerState.playbackType.isPaused,
                notifyListeners = seeking
            )
            // The pending-seek flag applies to a single seek only.
            if (seeking) {
                seeking = false
            }
            // The slider takes the requested fraction directly instead of reading the position
            // back from the player.
            positionState = positionState.seekToFraction(fraction)
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            // The selected option is kept in playerState so the UI shows it. Its value is then
            // passed to the player.
            playerState = playerState.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * Index 0 selects the story audio and index n selects question n's audio. Any index outside
     * the list is ignored.
     */
    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            questionIds.getOrNull(index)
                ?.let {
                    nonNotificationPlaybackUseCase.playFile(
                        path = it
                    )
                    playerState = playerState.copy(
                        playbackType = PlaybackState.PAUSED
                    )
                    positionState = positionState.resetCurrentTime()
                }
        }
    }

    /**
     * Selecting the page already shown does nothing. Page 0 logs with an empty question ID, and
     * page i uses questions[i - 1]; for example, index 2 logs questions[1].id.
     */
    fun selectQuestion(index: Int) {
        if (uiState.currentPage == index) return
        sendImpLog(
            questionId = if (index == 0) "" else uiState.questions[index - 1].id,
            questionUnitId = uiState.questionUnitId,
            isSolvedQuickly = false,
            sessionId = uiState.sessionId
        )

        uiState = uiState.copy(
            currentPage = index
        )
    }

    /**
     * The signed-in user's email is passed along with the names into the report form URL.
     */
    fun buildShareUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

    /**
     * Makes the next changeAudioPosition seek with notifyListeners set to true.
     */
    fun markSeekPending() {
        seeking = true
    }

    fun playOrPause() {
        // When initialized, the player's real isPlaying value decides which way to flip the UI
        // state and which analytics event to send.
        if (playerState.initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    playerState = playerState.copy(
                        playbackType = PlaybackState.PAUSED
                    )
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = uiState.questionId,
                        questionUnitId = uiState.questionUnitId,
                        sessionId = uiState.sessionId
                    )
                } else {
                    playerState = playerState.copy(
                        playbackType = PlaybackState.PLAYING
                    )
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = uiState.questionId,
                        questionUnitId = uiState.questionUnitId,
                        sessionId = uiState.sessionId
                    )
                }
                // resume() toggles the player after either branch, pausing or playing as the
                // branch chose.
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            // The state is set before the coroutine starts, so the UI shows playing straight away.
            // The player is then advanced with skipForward.
            playerState = playerState.copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING
            )
            positionState = positionState.resetCurrentTime()
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    fun resetFirstLoad() {
        firstLoad = true
    }

    fun seekByDuration(
        duration: Duration,
        isForward: Boolean
    ) {
        // The offset is applied relative to the player's current position, and backward seeks use
        // a negative value. For example, 5 s backward from 10000 ms seeks to 5000 ms.
        viewModelScope.launch(Dispatchers.Main) {
            val millisec = when {
                isForward -> duration.inWholeMilliseconds
                else -> -duration.inWholeMilliseconds
            }
            nonNotificationPlaybackUseCase.seekTo(
                millisec + nonNotificationPlaybackUseCase.getPosition(),
                playerState.playbackType.isPaused,
                false
            )
            // The slider is refreshed after the seek so that it shows the new position.
            refreshSliderPosition()
        }
    }

    /**
     * The isSolvedQuickly argument is sent as isFromQuestion. The IDs are stored on uiState for
     * the later close and pause/start logs. screenLaunchedAt is stamped so that sendLogScreenTime
     * can measure elapsed time.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isSolvedQuickly: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isSolvedQuickly,
                sessionId = sessionId
            )
            uiState = uiState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }

    /**
     * Logs using the IDs that sendImpLog last stored on uiState.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.questionId,
                questionUnitId = uiState.questionUnitId,
                sessionId = uiState.sessionId
            )
        }
    }

    /**
     * Session time is the milliseconds since the last sendImpLog stamped screenLaunchedAt.
     * uiState.questionId is passed as questionTypeId.
     */
    fun sendLogScreenTime() {
        viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = uiState.questionId,
                sessionTime = System.currentTimeMillis() - uiState.screenLaunchedAt
            )
        }
    }
}
