/*
 * Drives a sheet that explains test results: it builds the screen state from the current question
 * unit and the study records, plays the story audio and each question's audio through an audio
 * player, and sends analytics events. loadQuestions must run first, because it fills the screen
 * state, derives the audio list from it and loads the first entry. Player events collected in init
 * update the controller state, and while audio plays a 200 ms ticker copies the position into the
 * slider state. Three Compose states (controller, slider, screen) are read through getters and
 * replaced whole by setters, often from Dispatchers.Default coroutines.
 */
package ui.ixsanex.l7

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

// 結果解説シートのViewModel。解説音声の再生とログ送信を扱う
class L7TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val loginRepository: AuthRepository
) : TimeFormatViewModel() {

    /**
     * Set by markSeekPending and consumed by the next changeAudioPosition, which passes it as
     * notifyListeners and then clears it. Only the first seek after marking carries true.
     */
    private var seekPending = false

    /**
     * Holds the ticker started when playback begins, so that a pause event can cancel it.
     */
    private var sliderJob: Job? = null

    /**
     * Read lazily from saved state on first use by an analytics call. A missing key yields an
     * empty string rather than null.
     */
    private val bookIdLazy = lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val bookId: String by bookIdLazy
    private val chapterIdLazy = lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    private val chapterId: String by chapterIdLazy

    /**
     * Despite its name, it holds audio URLs: index 0 is the story audio and index i+1 is the audio
     * of question i. It is empty until loadQuestions fills it, and changeMedia indexes into it.
     */
    private var questionIds = listOf<String>()

    /**
     * Controller state: whether the player is initialized, the playing or paused state and the
     * chosen speed.
     */
    private val playerUiState =
        mutableStateOf(ToeicMediaControllerUiState())
    val toeicPlayerUiState: ToeicMediaControllerUiState
        get() = playerUiState.value

    private val sliderState =
        mutableStateOf(ToeicMediaSliderUiState())
    val toeicSliderState: ToeicMediaSliderUiState
        get() = sliderState.value

    private val screenState =
        mutableStateOf(L7TestResultExplanationUiState())
    val toeicResultDetailsState: L7TestResultExplanationUiState
        get() = screenState.value

    /**
     * True at start and after markFirstLoad. loadQuestions resets the controller and slider only
     * while it is true, then clears it, so later loads keep the current controller state.
     */
    private var firstLoad: Boolean = true

    init {
        // Collects player events for the life of viewModelScope. Only play/pause changes and
        // playback-state changes alter state; all other event types are ignored.
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect {
                when (it) {
                    is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(it.isPlaying)
                    is PlayerEvent.PlaybackError -> Unit
                    is PlayerEvent.PlaybackStateChanged -> handlePlayerStatus(it.playbackState)
                    is PlayerEvent.PositionDiscontinuity -> Unit
                    PlayerEvent.Unknown -> Unit
                    is PlayerEvent.TracksChanged -> Unit
                }
            }
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // While playing, polls the player position every 200 ms into the slider. The job is
            // cancelled when an event reports playback stopped.
            sliderJob = TickerFlow.ticker(200.milliseconds).onEach {
                updateCurrentPlaybackTime()
            }.launchIn(viewModelScope)
        } else {
            sliderJob?.cancel()
        }
        // Mirrors the player's real state into the controller, whether the change came from this
        // ViewModel or from the player.
        setPlayerUiState(
            toeicPlayerUiState.copy(
                playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
            )
        )
    }

    private fun handlePlayerStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            // On end, initialized goes back to false, so the next playOrPause takes its
            // uninitialized branch (skipForward) instead of resume, and the slider is marked
            // complete.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                setPlayerUiState(
                    toeicPlayerUiState.copy(
                        initialized = false,
                        playbackType = PlaybackState.PAUSED
                    )
                )
                setSliderState(toeicSliderState.complete())
            }

            // Once ready, the track's duration is known, so the total time is refreshed.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                setPlayerUiState(
                    toeicPlayerUiState.copy(
                        initialized = true
                    )
                )
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> Unit

            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Default) {
            // Loads the first entry, the story audio; this throws if questionIds is still empty.
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Default) {
            nonNotificationPlaybackUseCase.getDuration().let {
                // The slider state is replaced only when the duration actually differs.
                if (it != toeicSliderState.totalDuration) {
                    setSliderState(toeicSliderState.withTotalDuration(it))
                }
            }
        }
    }

    private fun updateCurrentPlaybackTime() {
        viewModelScope.launch(Dispatchers.Default) {
            // Snapshots the slider state before asking for the position, then stores that position
            // in the snapshot.
            val currentSliderState = toeicSliderState
            val elapsed = nonNotificationPlaybackUseCase.getPosition()
            setSliderState(
                currentSliderState.seekToPosition(
                    elapsed
                )
            )
        }
    }

    private fun setPlayerUiState(playerUiState: ToeicMediaControllerUiState) {
        this.playerUiState.value = playerUiState
    }

    private fun setSliderState(sliderState: ToeicMediaSliderUiState) {
        this.sliderState.value = sliderState
    }

    private fun setScreenState(screenState: L7TestResultExplanationUiState) {
        this.screenState.value = screenState
    }

    private fun buildScreenState(
        index: Int,
        studied: List<DalvaZa>
    ) {
        // Without a current question unit, the screen state is left as it was.
        val questionUnit = toeicRepository.currentQuestionUnit ?: return

        val questionUi = questionUnit.questions.map { question ->
            // 解答した選択肢ID（解答記録がなければ空文字）
            val selectedChoiceId = studied.firstOrNull { question.id == it.questionId }
                ?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            // A question counts as correct only when the recorded choice matches a correct choice.
            // The first matching record is used and its first selected choice; with no record the
            // id is empty and nothing matches.
            val isCorrect = question.questionChoices.any { it.isCorrect && it.id == selectedChoiceId }
            val choices = question.questionChoices.mapIndexed { choiceIndex, choice ->
                val answerResult = when {
                    choice.isCorrect -> AnswerResult.Correct
                    choice.id == selectedChoiceId -> AnswerResult.Incorrect
                    else -> AnswerResult.None
                }
                L7TestResultExplanationUiState.QuestionChoiceUiState(
                    answerResult,
                    (choiceIndex + 1).toString(),
                    choice.choiceTextEn ?: "",
                    choice.choiceTextJa ?: ""
                )
            }
            L7TestResultExplanationUiState.QuestionUiState(
                question.id,
                "Q." + question.displayId,
                question.audioSentenceEn ?: "",
                question.audioSentenceJa ?: "",
                question.explanationHtml,
                choices,
                question.audioUrl ?: "",
                isCorrect
            )
        }

        // first() and last() throw on an empty record list. The time difference, the answered time
        // and the first question number come from the first record, and the last question number
        // comes from the last. A positive difference sets the quick-solve flag.
        val diffDuration = studied.first().diffTime.toLong()
        setScreenState(
            L7TestResultExplanationUiState(
                currentPage = index,
                questions = questionUi,
                bodyTextJa = questionUnit.audioContextSentenceHtmlJa ?: "",
                bodyTextEn = questionUnit.audioContextSentenceHtmlEn ?: "",
                storyAudioUrl = questionUnit.audioUrl ?: "",
                firstQuestionNumber = studied.first().questionNumber,
                lastQuestionNumber = studied.last().questionNumber,
                answeredTime = formatSeconds(studied.first().answeredSeconds.toLong()),
                recommendAnsweredSeconds = formatSeconds(questionUnit.recommendedAnswerSeconds?.toLong()
                    ?: 0L),

                // 速解チェック
                diffTime = formatDuration(diffDuration),
                isSolvedQuickly = diffDuration > 0L
            )
        )
    }

    fun changeAudioPosition(time: Float) {
        viewModelScope.launch(Dispatchers.Default) {
            // time is a fraction of the total. Example: a total of 120000 and 0.25 gives a seek to
            // 30000. autoPlay is taken from the paused flag as it stands before the seek.
            val seek = (toeicSliderState.totalDuration * time).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                seek,
                autoPlay = toeicPlayerUiState.playbackType.isPaused,
                notifyListeners = seekPending
            )
            if (seekPending) {
                seekPending = false
            }
            // The slider moves to the requested fraction at once instead of waiting for the next
            // tick.
            setSliderState(toeicSliderState.seekToFraction(time))
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Default) {
            setPlayerUiState(toeicPlayerUiState.copy(audioSpeed = audioSpeed))
            // The speed is kept in the controller state, and its value is handed to fadeVolume.
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(index: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            (questionIds.getOrNull(index))?.let {
                nonNotificationPlaybackUseCase.playFile(it)
                setPlayerUiState(
                    toeicPlayerUiState.copy(playbackType = PlaybackState.PAUSED)
                )
                setSliderState(toeicSliderState.reset())
            }
        }
    }

    fun selectQuestion(index: Int) {
        // Reselecting the page that is already shown sends no log.
        if (toeicResultDetailsState.currentPage == index) return
        // Logs an impression for the question before the target page, or an empty id for page 0,
        // with the current unit and session ids, then switches the page.
        val prevQuestionId = if (index == 0) "" else {
            toeicResultDetailsState.questions[index - 1].id
        }
        sendImpLog(
            questionId = prevQuestionId,
            questionUnitId = toeicResultDetailsState.questionUnitId,
            isSolvedQuickly = false,
            sessionId = toeicResultDetailsState.sessionId
        )
        setScreenState(toeicResultDetailsState.copy(currentPage = index))
    }

    /**
     * Builds a report-form URL that includes the signed-in user's email.
     */
    fun buildQuestionLink(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ) = FeedbackFormUrls.buildQuestionReportUrl(
        loginRepository.getUserEmail(),
        bookName,
        chapterName,
        questionUnitOrDisplayId
    )

    fun markSeekPending() {
        seekPending = true
    }

    fun playOrPause() {
        // When initialized, it asks the player whether it is playing, flips the controller state,
        // logs a pause or a start, and then calls resume in either branch. When not initialized
        // (for example after the track ended), it marks playing, resets the slider and calls
        // skipForward.
        if (toeicPlayerUiState.initialized) {
            viewModelScope.launch(Dispatchers.Default) {
                val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
                if (isPlaying) {
                    setPlayerUiState(
                        toeicPlayerUiState.copy(
                            playbackType = PlaybackState.PAUSED
                        )
                    )
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = toeicResultDetailsState.questionId,
                        questionUnitId = toeicResultDetailsState.questionUnitId,
                        sessionId = toeicResultDetailsState.sessionId
                    )
                } else {
                    setPlayerUiState(
                        toeicPlayerUiState.copy(
                            playbackType = PlaybackState.PLAYING
                        )
                    )
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = toeicResultDetailsState.questionId,
                        questionUnitId = toeicResultDetailsState.questionUnitId,
                        sessionId = toeicResultDetailsState.sessionId
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            setPlayerUiState(
                toeicPlayerUiState.copy(initialized = true, playbackType = PlaybackState.PLAYING)
            )
            setSliderState(toeicSliderState.reset())
            viewModelScope.launch(Dispatchers.Default) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    /**
     * Makes the next loadQuestions reset the controller and slider states.
     */
    fun markFirstLoad() {
        firstLoad = true
    }

    fun seekByDuration(duration: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            // Moves from the current position by whole milliseconds. Example: a position of 15000
            // with 10 seconds backward gives 5000.
            val seek = duration.inWholeMilliseconds *
                    (if (isForward) 1 else -1) + nonNotificationPlaybackUseCase.getPosition()
            nonNotificationPlaybackUseCase.seekTo(
                seek,
                autoPlay = toeicPlayerUiState.playbackType.isPaused,
                notifyListeners = false
            )
            // Listeners are not notified of this seek, so the slider is refreshed here directly.
            updateCurrentPlaybackTime()
        }
    }

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isSolvedQuickly: Boolean,
        sessionId: String
    ) {
        // Logs the impression with isSolvedQuickly sent as isFromQuestion. It then stores these
        // ids and the current time in the screen state; later logs and sendLogScreenTime read them
        // from there.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isSolvedQuickly,
                sessionId = sessionId
            )
            setScreenState(
                toeicResultDetailsState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    screenLaunchedAt = System.currentTimeMillis(),
                    sessionId = sessionId
                )
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            // Uses the ids stored by the last sendImpLog.
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = toeicResultDetailsState.questionId,
                questionUnitId = toeicResultDetailsState.questionUnitId,
                sessionId = toeicResultDetailsState.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // The session time is the milliseconds since screenLaunchedAt, and the stored question
            // id is sent as questionTypeId.
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = toeicResultDetailsState.questionId,
                sessionTime = (System.currentTimeMillis() - toeicResultDetailsState.screenLaunchedAt)
            )
        }
    }

    fun loadQuestions(index: Int = 0, studiedRecords: List<DalvaZa>) {
        // This must run before questionIds is built, because the audio URLs are read back from the
        // screen state it writes. If it returns early, the previous state's URLs are used.
        buildScreenState(index, studiedRecords)

        questionIds = buildList {
            add(toeicResultDetailsState.storyAudioUrl)
            addAll(toeicResultDetailsState.questions.map { it.audioUrl }.toList())
        }
        if (firstLoad) {
            setPlayerUiState(
                ToeicMediaControllerUiState()
            )
            setSliderState(toeicSliderState.reset())
            firstLoad = false
        }
        // Loads the story audio, which is entry 0 of the list just built.
        initializeMediaPlayer()
    }
}
