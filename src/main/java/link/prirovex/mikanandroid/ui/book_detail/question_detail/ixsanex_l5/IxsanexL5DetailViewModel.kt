/*
 * Drives a listening-practice detail screen. It turns a practice item from the saved state into
 * question and choice UI state, builds an audio list with the story first and one entry per
 * question, and mirrors an audio player into Compose state. The init coroutine builds the question
 * state, then the audio list from it, then loads the first entry, so the list exists before any
 * load. Player events from getCurrentItem update playerState, and while audio plays a ticker
 * refreshes audioPositionState from the player position. User actions write to the same state
 * holders and call the player, and some of them also log analytics events.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5

import androidx.compose.runtime.mutableStateOf
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState as PlaybackType
import app.playback.AudioPlayer
import app.util.FeedbackFormUrls
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionChoiceResponse
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5.IxsanexL5DetailUiState.QuestionChoiceUiState
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5.IxsanexL5DetailUiState.QuestionUiState
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import player.PlayerEvent.PlaybackStateChanged.PlaybackState
import repository.AuthRepository
import app.util2.TickerFlow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Also a DefaultLifecycleObserver, so the screen's lifecycle can reach onStop, which pauses audio
 * that is still playing.
 */
class IxsanexL5DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel(), DefaultLifecycleObserver {

    /**
     * Read once on first access; if the key holds nothing, a default PracticeListCellItemUiData is
     * used so question building still has an item to map.
     */
    private val practiceItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData?>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }
    /**
     * bookId and chapterId are read once and passed unchanged to every analytics call.
     */
    private val bookId by lazy {
        savedStateHandle.get<String?>("key_book_id") ?: ""
    }
    private val chapterId by lazy {
        savedStateHandle.get<String?>("key_chapter_id") ?: ""
    }
    /**
     * Holds the ticker started when playback begins, so it can be cancelled when playback stops.
     */
    private var playbackJob: Job? = null
    /**
     * Empty until the init coroutine fills it; changeMedia and initializeMediaPlayer index into
     * it.
     */
    private var questionIds: List<String> = emptyList()

    /**
     * Play/pause type, initialized flag and speed, read by playOrPause to choose its path.
     */
    val playerState = mutableStateOf(ToeicMediaControllerUiState())
    val audioPositionState = mutableStateOf(ToeicMediaSliderUiState())

    val questionState = mutableStateOf(IxsanexL5DetailUiState())
    private var initialLoadPending: Boolean = true

    /**
     * The order matters: question state first, then the audio list derived from it, then the state
     * reset, and only then the player load.
     */
    init {
        // The event collector is launched before the load coroutine, so player events from that
        // load reach the handlers.
        observePlaybackState()
        viewModelScope.launch {
            buildQuestionState(practiceListCellItemUiData = practiceItem)
            val storyAudioUrl = questionState.value.storyAudioUrl
            questionIds = buildList {
                // Index 0 of questionIds is always the story audio, so a question's audio sits at
                // its question index + 1; changeMedia and the player load rely on that offset.
                // Questions without audio keep an empty entry, so later indices do not shift.
                add(storyAudioUrl)
                addAll(questionState.value.questions.map { it.audioUrl ?: "" })
            }
            // Both holders go back to defaults so the controls and slider start from zero for the
            // new list.
            playerState.value = ToeicMediaControllerUiState()
            audioPositionState.value = ToeicMediaSliderUiState()

            initialLoadPending = false
            initializeMediaPlayer()
        }
    }

    /**
     * A null duration leaves the slider untouched, and an unchanged duration skips a redundant
     * state write.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val totalDuration = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
            if (totalDuration == audioPositionState.value.totalDuration) return@launch
            audioPositionState.value = audioPositionState.value.withTotalDuration(totalDuration)
        }
    }

    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            // Entry 0 always exists because init adds the story URL first.
            nonNotificationPlaybackUseCase.load(questionIds[0])
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem()
                .collect {
                    handlePlaybackEvent(it)
                }
        }
    }

    /**
     * Only playing changes and playback-state changes update state; every other event is ignored.
     */
    private fun handlePlaybackEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> {
                handleIsPlayingChanged(event.isPlaying)
            }
            is PlayerEvent.TracksChanged -> {
            }
            is PlayerEvent.PositionDiscontinuity -> {
            }
            is PlayerEvent.PlaybackError -> {
            }
            is PlayerEvent.PlaybackStateChanged -> {
                handleMediaStatus(event.playbackState)
            }
            is PlayerEvent.Unknown -> {}
        }
    }


    /**
     * Starting playback starts a 200 ms ticker (five slider refreshes a second); stopping cancels
     * the job held in playbackJob.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackJob = TickerFlow.ticker(200.milliseconds).onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        playerState.value = playerState.value.copy(
            playbackType = if (isPlaying) PlaybackType.PLAYING else PlaybackType.PAUSED
        )
    }

    private fun handleMediaStatus(mediaState: PlaybackState) {
        when (mediaState) {
            PlaybackState.IDLE -> {}
            // Marks the player usable and reads the duration at this point, so the slider total
            // follows each track that becomes ready.
            PlaybackState.READY -> {
                playerState.value = playerState.value.copy(initialized = true)
                refreshTotalPlaybackTime()
            }
            PlaybackState.BUFFERING -> {
            }
            // Clearing initialized sends the next playOrPause call into its else branch, which
            // resets the time and calls skipForward.
            PlaybackState.ENDED -> {
                playerState.value = playerState.value.copy(initialized = false, playbackType = PlaybackType.PAUSED)
                audioPositionState.value = audioPositionState.value.complete()
            }
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            audioPositionState.value =
                audioPositionState.value.seekToPosition(nonNotificationPlaybackUseCase.getPosition())
        }
    }

    /**
     * Init passes no pageIndex, so page 0, the story page, is shown first.
     */
    private fun buildQuestionState(
        pageIndex: Int = 0,
        practiceListCellItemUiData: PracticeListCellItemUiData
    ) {
        val questionUiState = practiceListCellItemUiData.questions.map {
            // Choices are numbered from 1, so three choices get titles "1", "2" and "3"; a choice
            // flagged correct is marked Correct from the start.
            val choiceUiState = it.questionChoices.mapIndexed { choiceIndex, choice ->
                QuestionChoiceUiState(
                    answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                    title = (choiceIndex + 1).toString(),
                    englishContent = choice.choiceTextEn ?: "",
                    japaneseContent = choice.choiceTextJa ?: ""
                )
            }
            // The title joins "Q." and the display id, e.g. display id 3 gives "Q.3"; isCorrect is
            // true when any choice is flagged correct.
            QuestionUiState(
                id = it.questionId,
                title = "Q.${it.displayId}",
                questionEn = it.audioSentenceEn,
                questionJa = it.audioSentenceJa,
                explanation = it.explanationHtml,
                choices = choiceUiState,
                audioUrl = it.audioUrl,
                isCorrect = it.questionChoices.any { choice -> choice.isCorrect }
            )
        }
        // Replaces the whole state rather than copying it, so fields not set here take the state
        // class defaults.
        questionState.value = IxsanexL5DetailUiState(
            // question
            questions = questionUiState,
            bodyTextJa = practiceListCellItemUiData.audioContextSentenceHtmlJa,
            bodyTextEn = practiceListCellItemUiData.audioContextSentenceHtmlEn,
            storyAudioUrl = practiceListCellItemUiData.storyAudioUrl,
            currentPage = pageIndex,
            questionUnitId = practiceListCellItemUiData.questionTypeId
        )
    }

    /**
     * Page 0 is the story and page n maps to questions[n - 1], e.g. index 2 logs questions[1].id;
     * an index above the question count throws.
     */
    fun selectQuestion(selectedIndex: Int) {
        // Skip if same index
        if (questionState.value.currentPage == selectedIndex) return

        // sendImpLog updates state inside a coroutine, so the currentPage change below can land
        // before the logged ids are stored.
        sendImpLog(
            questionId = if (selectedIndex == 0) "" else questionState.value.questions[selectedIndex - 1].id,
            questionUnitId = questionState.value.questionUnitId,
            isExplanationAudio = false,
            sessionId = questionState.value.sessionId
        )

        questionState.value = questionState.value.copy(
            currentPage = selectedIndex
        )
    }

    private var pendingSeek = false

    /**
     * Arms a flag that is passed to only the next changeAudioPosition seek.
     */
    fun markPendingSeek() { pendingSeek = true }


    fun changeAudioPosition(selectedPosition: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            // selectedPosition is a fraction of the track; a total of 120000 and 0.25 give 30000,
            // with toLong dropping any fraction.
            val gotoPosition = (audioPositionState.value.totalDuration * selectedPosition).toLong()

            nonNotificationPlaybackUseCase.seekTo(
                gotoPosition,
                playerState.value.playbackType.isPaused,
                pendingSeek
            )
            // Cleared after one use, so later seeks pass false unless markPendingSeek is called
            // again.
            if (pendingSeek) pendingSeek = false
            audioPositionState.value =
                audioPositionState.value.seekToFraction(selectedPosition)
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            // The chosen speed is stored in state first, then its value is handed to the player.
            playerState.value = playerState.value.copy(audioSpeed = audioSpeed)
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    fun changeMedia(newIndex: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // An index outside the audio list, or a question without audio, is ignored,
            // and the current track and state stay as they are.
            questionIds.getOrNull(newIndex)?.takeIf { it.isNotEmpty() }?.let {
                nonNotificationPlaybackUseCase.playFile(it)
                // After the switch the controls show paused and the slider time is reset.
                playerState.value = playerState.value.copy(playbackType = PlaybackType.PAUSED)
                audioPositionState.value = audioPositionState.value.resetCurrentTime()
            }
        }
    }


    /**
     * Builds the report URL from the user's email in the repository and the names passed in.
     */
    fun buildQuestionLink(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String =
        FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(), booksName = bookName, chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId
        )

    fun playOrPause() {
        // Two paths: a ready player toggles, and a player that is not ready is restarted.
        if (playerState.value.initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                // The logged event follows the player's own isPlaying answer, not the playbackType
                // held in state.
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    playerState.value = playerState.value.copy(playbackType = PlaybackType.PAUSED)
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId, chapterId, questionState.value.questionId,
                        questionState.value.questionUnitId, sessionId = questionState.value.sessionId
                    )
                } else {
                    playerState.value = playerState.value.copy(playbackType = PlaybackType.PLAYING)
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId, chapterId, questionState.value.questionId,
                        questionState.value.questionUnitId, sessionId = questionState.value.sessionId
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            // State is set to playing and the time reset before the player call, so the UI changes
            // at once.
            playerState.value = playerState.value.copy(initialized = true, playbackType = PlaybackType.PLAYING)
            audioPositionState.value = audioPositionState.value.resetCurrentTime()
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Only a playing player is paused; playOrPause then logs the pause like a user tap.
        viewModelScope.launch(Dispatchers.Main) {
            // Stop audio if the app playing
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                playOrPause()
            }
        }
    }

    fun seekByDuration(durationStr: Duration, isForward: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            // The offset is negated for backward seeks and the sum is not clamped here, so 10 s
            // back from 4000 gives -6000.
            var shiftDur = durationStr.inWholeMilliseconds
            if(!isForward) {
                shiftDur = -shiftDur
            }
            val position = shiftDur + nonNotificationPlaybackUseCase.getPosition()

            nonNotificationPlaybackUseCase.seekTo(
                position,
                playerState.value.playbackType.isPaused,
                false
            )
            // Refreshes the slider right away, since the ticker only runs while audio plays.
            refreshSliderPosition()
        }
    }

    /**
     * Logs the impression, then stores the ids, the session and the current time in state, where
     * playOrPause reads them for its analytics calls.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isExplanationAudio: Boolean,
        sessionId: String
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId, chapterId, questionId, questionUnitId, isExplanationAudio, sessionId
            )
            questionState.value = questionState.value.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

}
