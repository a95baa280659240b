package personalize.toeic.part1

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
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import player.PlayerEvent
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import util.tickerFlow
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaSliderUiState

@HiltViewModel
class PersonalizeToeicPart1ViewModel
@Inject
constructor(
    savedStateHandle: SavedStateHandle,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel() {

    companion object

    private var itemIds: List<String> = emptyList()
    // Missing navigation arguments fall back to an empty id, so the analytics logs still receive a
    // value.
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    private val alphabetLabels = ('A'..'Z').map { it.toString() }

    private lateinit var playbackJob: Job
    private var seekPending = false

    var audioState: ToeicMediaControllerUiState by mutableStateOf(
        ToeicMediaControllerUiState(),
    )
        private set
    var playbackState: ToeicMediaSliderUiState by mutableStateOf(
        ToeicMediaSliderUiState(),
    )
        private set
    var questionState: TestResultExplanationUiState by mutableStateOf(
        TestResultExplanationUiState(),
    )
        private set

    init {
        observePlaybackState()
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.observePlayerEvents().collect { handleAction(it) }
        }
    }

    private fun handleAction(event: PlayerEvent) = when (event) {
        is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
        is PlayerEvent.PlaybackStateChanged -> handlePlaybackStatus(event.playbackState)
        else -> Unit
    }

    private fun handleIsPlayingChanged(isOnIt: Boolean) {
        if (isOnIt) {
            // Each true event starts a new 200 ms ticker; the job field keeps only the latest, so
            // two true events in a row leave the earlier ticker running.
            playbackJob = tickerFlow(200.milliseconds)
                .onEach {
                    refreshSliderPosition()
                }
                .launchIn(viewModelScope)
        } else {
            // A false event can arrive before any true event, when the job has never been
            // assigned; the check avoids the lateinit exception.
            if (::playbackJob.isInitialized) {
                playbackJob.cancel()
            }
        }
        audioState = audioState.copy(
            playbackType = if (isOnIt) PlaybackState.PLAYING else PlaybackState.PAUSED,
        )
    }

    private fun handlePlaybackStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE, PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit

            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                audioState = audioState.copy(
                    initialized = true,
                )
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // Clearing initialized makes the next playOrPause take the restart branch, which
                // resets the slider and calls play() instead of toggling.
                audioState = audioState.copy(
                    initialized = false,
                    playbackType = PlaybackState.PAUSED,
                )
                // Pins the slider to the end, since the ticker stops when playing turns false and
                // would otherwise leave it at the last sampled position.
                this.playbackState = this.playbackState.moveToEnd()
            }
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.c()) {
            nonNotificationPlaybackUseCase.prepare(itemIds[0])
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.c()) {
            playbackState =
                playbackState.updateCurrentPosition(nonNotificationPlaybackUseCase.getCurrentPosition())
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.c()) {
            // Skips the update when no duration is known yet, and when it equals the stored total,
            // avoiding a needless state change.
            val durationResult = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
            if (durationResult == playbackState.totalPlaybackTime) return@launch

            playbackState = playbackState.updateTotalPlaybackTime(durationResult)
        }
    }

    fun changeAudioPosition(position: Float) {
        viewModelScope.launch(Dispatchers.c()) {
            // position is a 0..1 fraction of the track; with a total of 90000 ms, 0.25 seeks to
            // 22500 ms.
            val calculatedPos = (playbackState.totalPlaybackTime * position).toLong()
            val isPaused = audioState.playbackType.isPaused()
            // seekPending is handed to the player on exactly one seek after markSeekPending, then
            // cleared, so later drags seek normally.
            nonNotificationPlaybackUseCase.seekTo(calculatedPos, isPaused, seekPending)
            if (seekPending) {
                seekPending = false
            }
            // The slider is moved to the requested fraction at once rather than waiting for the
            // next 200 ms tick.
            playbackState = playbackState.updateProgress(position)
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.c()) {
            audioState = audioState.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.setPlaybackSpeed(audioSpeed.value)
        }
    }

    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.c()) {
            // An out-of-range index is ignored rather than throwing.
            val targetMediaId = itemIds.getOrNull(index) ?: return@launch
            nonNotificationPlaybackUseCase.changeMedia(targetMediaId)
            audioState = audioState.copy(
                playbackType = PlaybackState.PAUSED,
            )
            // Switching media always lands paused at the start, whatever was playing before.
            playbackState = playbackState.reset()
        }
    }

    fun selectQuestion(index: Int) {
        // Reselecting the current page sends no impression log; otherwise index must be valid for
        // questionList or indexing throws.
        if (questionState.currentPage == index) return
        sendImpLog(
            questionState.questionList[index].questionId,
            questionState.questionUnitId,
            false,
            questionState.sessionId,
        )
        questionState = questionState.copy(
            currentPage = index,
        )
    }

    fun markSeekPending() {
        seekPending = true
    }

    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.c()) {
            audioState = audioState.copy(
                playbackType = PlaybackState.PAUSED,
            )
            nonNotificationPlaybackUseCase.pause()
        }
    }

    fun playOrPause() {
        // While not initialized, the UI state is set to PLAYING before the player reports it; the
        // IsPlayingChanged event later confirms or overrides it.
        if (audioState.initialized) {
            viewModelScope.launch(Dispatchers.c()) {
                // The state is read from the player rather than from audioState, so the logged
                // action and new playbackType match what the toggle will actually do.
                val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
                if (isPlaying) {
                    audioState = audioState.copy(playbackType = PlaybackState.PAUSED)
                    ExerciseAnalytics.sendPauseLog(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId,
                    )
                } else {
                    audioState = audioState.copy(playbackType = PlaybackState.PLAYING)
                    ExerciseAnalytics.sendPlayLog(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = questionState.questionId,
                        questionUnitId = questionState.questionUnitId,
                        sessionId = questionState.sessionId,
                    )
                }
                nonNotificationPlaybackUseCase.playOrPause()
            }
        } else {
            audioState =
                audioState.copy(
                    initialized = true,
                    playbackType = PlaybackState.PLAYING,
                )
            playbackState = playbackState.reset()
            viewModelScope.launch(Dispatchers.c()) {
                nonNotificationPlaybackUseCase.play()
            }
        }
    }

    fun seekByDuration(
        duration: Duration,
        forward: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.c()) {
            val factor = if (forward) {
                1
            } else {
                -1
            }
            val forwardMillis = duration.inWholeMilliseconds
            // Going back by 10 s from 4000 ms gives -6000 ms; no clamping is done here, so range
            // handling is left to seekTo.
            val nextPositionMillis = forwardMillis * factor + nonNotificationPlaybackUseCase.getCurrentPosition()
            val isPaused = audioState.playbackType.isPaused()
            nonNotificationPlaybackUseCase.seekTo(nextPositionMillis, isPaused, false)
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
            ExerciseAnalytics.sendImpLog(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isCorrect = isCorrect,
                sessionId = sessionId,
            )
            // Stores the ids so later play, pause and close logs are attributed to the question
            // last shown.
            questionState = questionState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.sendCloseLog(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionState.questionId,
                questionUnitId = questionState.questionUnitId,
                sessionId = questionState.sessionId,
            )
        }
    }

    fun sendScreenTimeExplainFromAnsweredQuestion(): Job = viewModelScope.launch {
    }

    fun loadQuestions(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int = -1,
        resetPlayback: Boolean = true,
    ) {
        buildQuestionStates(currentPage, studiedRecords, selectedIndex)
        // Playback ids are taken from audioUrl in the rebuilt list, so itemIds[i] always lines up
        // with questionList[i]; changeMedia(index) depends on that order.
        itemIds = questionState.questionList.map { it.audioUrl }
        if (resetPlayback) {
            // A fresh controller state clears initialized, so the first play after loading resets
            // the slider and starts from the beginning.
            audioState = ToeicMediaControllerUiState()
            playbackState = playbackState.reset()
        }
        // Runs even when resetPlayback is false, so the first item is prepared again on every
        // load; itemIds[0] throws if the repository returned no units.
        initializeMediaPlayer()
    }

    // private
    private fun buildQuestionStates(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        selectedIndex: Int,
    ) {
        // Only the first three question units are shown.
        val studentUnits = personalizeRepository.getQuestionUnits().take(3)

        val used = studentUnits
            .map { questionUnit ->
                val question = questionUnit.questions.first()
                val dalvaZa = studiedRecords.firstOrNull { question.id == it.questionId }
                // With no record the attempt is an empty string, so no choice matches it and the
                // question counts as incorrect.
                val attempt = dalvaZa?.answers?.firstOrNull() ?: ""
                val audioSeconds = dalvaZa?.audioPosition ?: ""
                // Correctness needs the answered text to equal a correct choice's text; duplicate
                // choice texts would make this ambiguous.
                val isCorrect = question.content.choices.any { it.isCorrect && it.text == attempt }
                val figureUrl = question.content.explanation.figure.url
                TestResultExplanationUiState.QuestionUiState(
                    questionId = question.id,
                    questionText = "Q." + question.number,
                    questionImageUrl = question.content.imageUrl.orEmpty(),
                    explanationText = figureUrl,
                    questionChoices = question.content.choices.mapIndexed { index, questionChoice ->
                        TestResultExplanationUiState.QuestionChoiceUiState(
                            choiceText = questionChoice.text,
                            answerState = when {
                                // A correct choice is marked Correct even when the user picked
                                // another; the picked wrong choice is marked Incorrect.
                                questionChoice.isCorrect -> AnswerResult.Correct
                                questionChoice.text == attempt -> AnswerResult.Incorrect
                                else -> AnswerResult.None
                            },
                            optionLabel = alphabetLabels[index],
                            resourceId = questionChoice.resourceId,
                            choicePlaybackId = questionChoice.playbackId,
                        )
                    },
                    questionUnitId = questionUnit.questions[0].content.questionUnitId,
                    audioPosition = audioSeconds,
                    audioUrl = dalvaZa?.audioUrl.orEmpty(),
                    figureUrl = dalvaZa?.figureUrl.orEmpty(),
                    hasMeaningSlash = dalvaZa?.hasMeaningSlash ?: false,
                    correctState = isCorrect,
                )
            }
        val result = TestResultExplanationUiState(
            questionList = if (selectedIndex != -1) {
                // A non-negative selectedIndex narrows the list to that one question, so
                // currentPage is then an index into a single-item list; selectedIndex must be
                // below the number of built units (at most 3) or indexing throws.
                listOf(used[selectedIndex])
            } else {
                used
            },
            currentPage = currentPage,
        )
        questionState = result
    }
}
