/*
 * Drives the explanation sheet shown after a TOEIC part 2 test. It builds per-question UI state
 * from the repository's wrong question units and the caller's studied records, keeps the audio
 * controller and slider state in Compose state holders, and passes user actions on to the
 * AudioPlayer. Player events collected from init update the controller state, and while the player
 * reports playing, a 200 ms ticker refreshes the slider. updateStudiedRecords (or setResults) must
 * run before any audio command, because itemIds stays empty until then. The analytics calls read
 * ids that sendImpLog writes into the sheet state.
 */
package personalize.toeic.part2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import app.flow.tickerFlow as ticker
import personalize.toeic.part2.PersonalizeToeicPart2TestResultExplanationUiState.QuestionChoiceUiState
import personalize.toeic.part2.PersonalizeToeicPart2TestResultExplanationUiState.QuestionUiState

class PersonalizeToeicPart2ResultExplanationViewModel(
    savedStateHandle: SavedStateHandle,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val playbackUseCase: AudioPlayer,
) : ViewModel() {
    /**
     * A missing key yields an empty id, which is still passed to every analytics call below.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    /**
     * Each holder is replaced as a whole value through its setter, always by copying the current
     * value, so Compose readers of the public getters recompose on each change.
     */
    private val _audioState = mutableStateOf(ToeicMediaControllerUiState())
    val audioState get() = _audioState.value
    private val _playbackPosition = mutableStateOf(ToeicMediaSliderUiState())
    val playbackPosition get() = _playbackPosition.value
    private val _sheetState = mutableStateOf(PersonalizeToeicPart2TestResultExplanationUiState())
    val sheetState get() = _sheetState.value
    /**
     * Holds the slider ticker started when the player reports playing; it is cancelled when the
     * player reports not playing.
     */
    private var playbackJob: Job? = null
    /**
     * Set by beginSeek and consumed once by changeAudioPosition, which passes it as seekTo's third
     * argument and then clears it.
     */
    private var seekPending = false
    /**
     * Audio URLs of the displayed questions, in page order, so a page index from changeMedia maps
     * directly to its audio.
     */
    private var itemIds: List<String> = emptyList()

    init {
        observePlaybackState()
    }

    /**
     * Loads only the first item. With an empty itemIds, itemIds[0] throws inside the coroutine.
     */
    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            playbackUseCase.load(itemIds[0])
        }
    }

    /**
     * Collection lasts as long as viewModelScope, so events keep arriving until the ViewModel is
     * cleared.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            playbackUseCase.getCurrentItem().collect { handlePlayerEvent(it) }
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent) {
        // Only playing-state and playback-state events change UI state; all other event kinds are
        // ignored.
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerState(event.playbackState)
            is PlayerEvent.PositionDiscontinuity,
            is PlayerEvent.TracksChanged,
            is PlayerEvent.PlaybackError,
            PlayerEvent.Unknown,
                -> Unit
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Polls the player position every 200 ms while playing, so the slider moves without a
            // per-frame event from the player.
            playbackJob = ticker(200.milliseconds)
                .onEach { refreshSliderPosition() }.launchIn(viewModelScope)
        } else {
            playbackJob?.cancel() // Stop updating the slider position
        }
        // The controller's play/pause icon follows the player's own report rather than the button
        // press.
        setAudioState(
            audioState.copy(
                playbackType =
                    if (isPlaying) {
                        PlaybackState.PLAYING
                    } else {
                        PlaybackState.PAUSED
                    },
            ),
        )
    }

    private fun handlePlayerState(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // Clearing initialized sends the next playOrPause into its restart branch (reset
                // the time, then skipForward) instead of resume.
                setAudioState(audioState.copy(initialized = false, playbackType = PlaybackState.PAUSED))
                setPlaybackPosition(playbackPosition.complete())
                // refresh playback value
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                // The duration is fetched only once the player is READY, since that is when the
                // media is loaded.
                setAudioState(audioState.copy(initialized = true))
                refreshTotalPlaybackTime()
                // fetch audio data
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING,
                -> Unit
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            // Takes the current slider state and moves only its current time to the player's
            // reported position.
            val totalPlaybackDuration = playbackPosition
            setPlaybackPosition(totalPlaybackDuration.seekToPosition(playbackUseCase.getPosition()))
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val totalTime = playbackUseCase.getDuration()
            // Skips the write when the duration has not changed, avoiding a needless state update
            // on repeated READY events.
            if (totalTime == playbackPosition.totalDuration) return@launch
            setPlaybackPosition(playbackPosition.withTotalDuration(totalTime))
        }
    }

    private fun setAudioState(state: ToeicMediaControllerUiState) {
        _audioState.value = state
    }

    private fun setPlaybackPosition(state: ToeicMediaSliderUiState) {
        _playbackPosition.value = state
    }

    private fun setSheetState(state: PersonalizeToeicPart2TestResultExplanationUiState) {
        _sheetState.value = state
    }

    /**
     * value is a fraction of the total duration. For example, a total of 30000 with value 0.25
     * seeks to 7500, and the slider is then set to the same fraction.
     */
    fun changeAudioPosition(value: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            val totalDuration = playbackPosition.totalDuration
            val position = totalDuration * value
            val isPlaying = audioState.playbackType.isPaused
            val finishOnEnding = seekPending
            playbackUseCase.seekTo(position.toLong(), isPlaying, finishOnEnding)
            seekPending = false
            setPlaybackPosition(playbackPosition.seekToFraction(value))
        }
    }

    /**
     * Stores the chosen option for the UI, then passes speed.value to the player's fadeVolume.
     */
    fun changeAudioSpeed(speed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            setAudioState(audioState.copy(audioSpeed = speed))
            playbackUseCase.fadeVolume(speed.value)
            // change speed
        }
    }

    /**
     * id is a page index. An index outside itemIds returns without any change. After switching
     * files, the state shows paused and the current time is reset.
     */
    fun changeMedia(id: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            val selectedMediaId = itemIds.getOrNull(id) ?: return@launch
            playbackUseCase.playFile(selectedMediaId) // change audio
            setAudioState(audioState.copy(playbackType = PlaybackState.PAUSED))
            setPlaybackPosition(playbackPosition.resetCurrentTime())
        }
    }

    fun selectQuestion(id: Int) {
        // Re-selecting the shown page does nothing, so no duplicate impression is logged. An id
        // outside questions throws on the lookup below.
        if (sheetState.currentPage == id) return
        sendImpLog(
            sheetState.questions[id].id,
            sheetState.questionUnitId,
            false,
            sheetState.sessionId,
        )
        setSheetState(sheetState.copy(currentPage = id))
    }

    fun beginSeek() {
        seekPending = true
    }

    /**
     * Runs unconditionally: it marks the state paused and resets the player even if nothing is
     * playing.
     */
    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            setAudioState(audioState.copy(playbackType = PlaybackState.PAUSED))
            playbackUseCase.reset()
        }
    }

    fun playOrPause() {
        // When initialized, the UI state flips according to the player's current isPlaying and the
        // matching start or pause event is logged. Both branches then call resume().
        if (audioState.initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                if (playbackUseCase.isPlaying()) {
                    setAudioState(audioState.copy(playbackType = PlaybackState.PAUSED))
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId,
                        chapterId,
                        sheetState.questionId,
                        sheetState.questionUnitId,
                        sheetState.sessionId,
                    )
                } else {
                    setAudioState(audioState.copy(playbackType = PlaybackState.PLAYING))
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId,
                        chapterId,
                        sheetState.questionId,
                        sheetState.questionUnitId,
                        sheetState.sessionId,
                    )
                }
                playbackUseCase.resume()
            }
        } else {
            // The state is marked initialized and playing before the player call, so a second tap
            // during skipForward takes the initialized branch.
            setAudioState(audioState.copy(initialized = true, playbackType = PlaybackState.PLAYING))
            setPlaybackPosition(playbackPosition.resetCurrentTime())
            viewModelScope.launch(Dispatchers.Main) {
                playbackUseCase.skipForward()
            }
        }
    }

    fun seekByDuration(
        duration: Duration,
        isAdding: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            // The sign selects the direction. For example, 5 seconds backward from position 12000
            // gives 7000. No clamping happens here, so the result can fall below zero or beyond
            // the duration.
            val ms = duration.inWholeMilliseconds * if (isAdding) 1 else -1
            val position = playbackUseCase.getPosition() + ms
            val isPlaying = audioState.playbackType.isPaused
            playbackUseCase.seekTo(position, isPlaying, false)
            // Refreshes the slider right away instead of waiting for the next ticker tick, which
            // only runs while playing.
            refreshSliderPosition()
        }
    }

    /**
     * Logs the impression, then records the ids and a launch timestamp that the close, play/pause
     * and screen-time logs read later.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isSolvedQuickly: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isSolvedQuickly,
                sessionId,
            )
            setSheetState(
                sheetState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                sheetState.questionId,
                sheetState.questionUnitId,
                sheetState.sessionId,
            )
        }
    }

    /**
     * Elapsed time is now minus the last impression's timestamp. For example, an impression at
     * 1000 and a call at 6000 logs 5000.
     */
    fun sendScreenTimeLog() =
        viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId,
                chapterId,
                sheetState.questionId,
                System.currentTimeMillis() - sheetState.screenLaunchedAt,
            )
        }

    /**
     * Order matters: the sheet is built first, itemIds is then derived from its questions so
     * indexes match pages, playback state is optionally reset, and the first item is loaded last.
     */
    fun updateStudiedRecords(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int = -1,
        resetPlayback: Boolean = true,
    ) {
        buildSheetState(
            currentPage,
            studiedRecords,
            questionIndex,
        )
        itemIds = sheetState.questions.map { it.audioUrl }
        if (resetPlayback) {
            setAudioState(ToeicMediaControllerUiState())
            setPlaybackPosition(playbackPosition.resetCurrentTime())
        }
        initializeMediaPlayer()
    }

    private fun buildSheetState(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int,
    ) {
        // Choice labels by position. A question with more than 26 choices would throw on
        // alphabet[index].
        val alphabet = ('A'..'Z').map { it.toString() }
        val questions =
            personalizeRepository.wrongQuestionUnits.take(3).map { questionUnit ->
                val item = questionUnit.questions.first()
                // Without a record for the question, answeredSeconds, recommendAnsweredSeconds and
                // diffTime fall back to orEmpty(), and isSolvedQuickly falls back to false.
                val record = studiedRecords.firstOrNull { it.questionId == item.id }
                val selectedId = record?.selectedQuestionChoiceIds?.firstOrNull().orEmpty()
                val answeredSeconds = record?.answeredSeconds.orEmpty()
                val choices = item.listeningChoices.choices
                // True only when the selected id belongs to a choice marked correct.
                val isCorrect =
                    choices
                        .any {
                            it.isCorrect && it.id == selectedId
                        }
                // The same text is used for both questionEn and explanation.
                val sampleText = item.listeningChoices.result.choices.text
                QuestionUiState(
                    id = item.id,
                    title = "Q.${item.displayId}",
                    questionEn = sampleText,
                    explanation = sampleText,
                    choices =
                        choices.mapIndexed { index, choice ->
                            val result =
                                when {
                                    // The correct choice is always marked Correct, whether chosen
                                    // or not. For example, with B correct and C selected, B is
                                    // Correct, C is Incorrect and the others are None.
                                    choice.isCorrect -> AnswerResult.Correct
                                    choice.id == selectedId -> AnswerResult.Incorrect
                                    else -> AnswerResult.None
                                }
                            QuestionChoiceUiState(
                                id = choice.id,
                                answerStatus = result,
                                title = alphabet[index],
                                englishContent = choice.text,
                                japaneseContent = choice.translated,
                            )
                        },
                    audioUrl = questionUnit.questions[0].listeningChoices.result.audioUrl,
                    answeredSeconds = answeredSeconds,
                    recommendAnsweredSeconds = record?.recommendAnsweredSeconds.orEmpty(),
                    diffTime = record?.diffTime.orEmpty(),
                    isSolvedQuickly = record?.isSolvedQuickly ?: false,
                    isCorrect = isCorrect,
                )
            }
        // The default of -1 shows all questions. Any other value shows just that question, which
        // then becomes the only page and the only audio item, and it throws if out of range.
        val displayedQuestions =
            if (questionIndex != -1) {
                listOf(questions[questionIndex])
            } else {
                questions
            }
        setSheetState(
            PersonalizeToeicPart2TestResultExplanationUiState(
                questions = displayedQuestions,
                currentPage = currentPage,
            ),
        )
    }

    // The practice screen's names for the members above (written from its calls).
    fun setResults(results: List<DalvaZa>, currentIndex: Int, autoPlay: Boolean = true) =
        updateStudiedRecords(currentPage = currentIndex, studiedRecords = results, resetPlayback = autoPlay)
    /**
     * Same arguments as sendImpLog, in the same order.
     */
    fun openExplanation(questionId: String, questionUnitId: String, isSolvedQuickly: Boolean, sessionId: String) =
        sendImpLog(questionId, questionUnitId, isSolvedQuickly, sessionId)
    /**
     * Delegates to pauseIfNeeded, which pauses and resets the player.
     */
    fun saveAndResetCurrentTime() = pauseIfNeeded()
    fun logClosed() = sendLogClose()
    fun logDisplayDuration() = sendScreenTimeLog()

    companion object
}
