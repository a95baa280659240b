/*
 * Backs a TOEIC part 2 question detail screen: it turns the practice item stored in
 * SavedStateHandle into per-question UI state and drives an AudioPlayer whose events feed Compose
 * state for the media controller and the slider. At init it subscribes to player events, builds
 * the question list, derives the audio URL list from it, resets both player states and loads the
 * first URL. IsPlayingChanged starts or cancels a 200 ms ticker that refreshes the slider; READY
 * marks the player initialized and fetches the duration; ENDED clears initialized and completes
 * the progress. Analytics are logged on play, pause and page changes, and onStop runs only if the
 * screen registers this as a lifecycle observer.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2

import app.util2.TickerFlow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import app.util.FeedbackFormUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.AuthRepository
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class ToeicPart2DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel(),  DefaultLifecycleObserver {

    companion object

    /**
     * Holds the slider ticker started when playback begins; it is replaced on each start and
     * cancelled when playback stops.
     */
    private var playbackTimerJob: Job? = null

    private val playbackUseCase = nonNotificationPlaybackUseCase

    /**
     * A missing key falls back to an empty id, which is then passed to every analytics call.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * A missing item falls back to a default PracticeListCellItemUiData, so buildQuestionItems
     * still runs on whatever questions that default holds.
     */
    private val practiceListCellItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData() }

    /**
     * Choice labels by index, so index 0 is "A"; questions are expected to have at most 26
     * choices.
     */
    private val alphabet = ('A'..'Z').map { it.toString() }
    /**
     * Filled in init from the built questions in page order, so index i in changeMedia matches
     * question i.
     */
    private var questionUrlList = listOf<String>()

    /**
     * Set by markSeekPending and consumed by the next changeAudioPosition only.
     */
    private var seekPending = false

    /**
     * Compose reads go through the getters, so every set replaces the whole state object and
     * triggers recomposition.
     */
    private val playerState: MutableState<ToeicMediaControllerUiState> = mutableStateOf(
        ToeicMediaControllerUiState()
    )

    fun getPlayerState() = playerState.value


    private val playbackProgress: MutableState<ToeicMediaSliderUiState> = mutableStateOf(
        ToeicMediaSliderUiState()
    )

    fun getPlaybackProgress() = playbackProgress.value

    /* [Start] State holder */
    private val questionDetail: MutableState<ToeicPart2DetailUiState> =
        mutableStateOf(
            ToeicPart2DetailUiState()
        )

    fun getQuestionDetail() = questionDetail.value

    private fun setPlayerState(stateHolder: ToeicMediaControllerUiState) {
        playerState.value = stateHolder
    }

    private fun setPlaybackProgress(stateHolder: ToeicMediaSliderUiState) {
        playbackProgress.value = stateHolder
    }

    private fun setQuestionDetail(stateHolder: ToeicPart2DetailUiState) {
        questionDetail.value = stateHolder
    }

    /* [Start] Player Listener */
    private fun handlePlaybackEvent(playerEvent: PlayerEvent) {
        when (playerEvent) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(playerEvent.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> onPlaybackStateChanged(playerEvent.playbackState)

            // Unhandled events
            is PlayerEvent.PlaybackError -> {}
            is PlayerEvent.PositionDiscontinuity -> {}
            is PlayerEvent.TracksChanged -> {}
            PlayerEvent.Unknown -> {}
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Launched in viewModelScope, so the ticker ends with the ViewModel even if no stop
            // event arrives.
            playbackTimerJob = TickerFlow.ticker(200.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackTimerJob?.cancel()
        }
        // The controller state follows the player's reported state, overwriting whatever
        // playOrPause set beforehand.
        setPlayerState(getPlayerState().copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED))
    }

    private fun onPlaybackStateChanged(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // Clearing initialized makes the next playOrPause take its skipForward branch
                // instead of resume.
                setPlayerState(getPlayerState().copy(initialized = false, playbackType = PlaybackState.PAUSED))
                setPlaybackProgress(getPlaybackProgress().complete())
            }
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                setPlayerState(getPlayerState().copy(initialized = true))
                // Duration is fetched only here, once the player reports it is ready.
                refreshTotalPlaybackTime()
            }
            // Unhandled
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {}
        }
    }

    private fun initializeMediaPlayer(){
        viewModelScope.launch(Dispatchers.Main) {
                // Loads only the first question's audio; with an empty questionUrlList nothing is
                // loaded.
                playbackUseCase.load(questionUrlList.firstOrNull() ?: return@launch)
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope, so events keep arriving until the
            // ViewModel is cleared.
            playbackUseCase.getCurrentItem().collect(::handlePlaybackEvent)
        }
    }

    private fun refreshSliderPosition(){
        viewModelScope.launch(Dispatchers.Main) {
            val currentProgress = getPlaybackProgress()
            // When the player returns no position, the slider is left unchanged.
            val position = playbackUseCase.getPosition() ?: return@launch
            setPlaybackProgress(
                currentProgress.seekToPosition(position)
            )
        }
    }

    private fun refreshTotalPlaybackTime(){
        viewModelScope.launch(Dispatchers.Main) {
            val currentPlaybackPosition = playbackUseCase.getDuration() ?: return@launch
            // The write is skipped when READY repeats with the same duration, for example after a
            // seek.
            if (currentPlaybackPosition != getPlaybackProgress().totalDuration){
                setPlaybackProgress(
                    getPlaybackProgress().withTotalDuration(currentPlaybackPosition))
            }
        }
    }


    private fun releaseResources(){
        // viewModelScope is already cancelled by the time onCleared runs, so a separate scope is
        // needed for release to start.
        CoroutineScope(Dispatchers.Main).launch {
            playbackUseCase.release()
        }
    }
    /** [End] Player Listener */

    private fun buildQuestionItems(currentPage: Int, subId: Int, practiceListCellItemData: PracticeListCellItemUiData) {
        // subId -1 keeps every question; any other value keeps only questionList[subId], for
        // example subId 2 yields a one-item list holding the third question, and it must be a
        // valid index.
        val questionList = mutableListOf<ToeicPart2DetailUiState.QuestionUiState>()

        val questions = practiceListCellItemData.questions
        questions.forEach { q ->

            val choiceList = q.questionChoices.mapIndexed { index, choice ->
                ToeicPart2DetailUiState.QuestionChoiceUiState(
                    title = alphabet[index],
                    answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                    englishContent = choice.choiceTextEn ?: "",
                    japaneseContent = choice.choiceTextJa ?: ""
                )
            }

            questionList.add(
                ToeicPart2DetailUiState.QuestionUiState(
                    id = q.questionId,
                    title = "Q.${q.displayId}",
                    audioUrl = q.combinedAudioUrl,
                    questionEn = q.sentenceEn,
                    questionJa = q.sentenceJa,
                    choices = choiceList,
                    isCorrect = q.questionChoices.any { it.isCorrect },
                    explanation = q.explanationHtml
                )
            )
        }

        setQuestionDetail(
            ToeicPart2DetailUiState(
                bookName = practiceListCellItemData.bookName,
                chapterName = practiceListCellItemData.chapterName,
                currentPage = currentPage,
                questions = if (subId != -1) listOf(questionList[subId]) else questionList,
                questionId = practiceListCellItemData.displayId,
                questionUnitId = practiceListCellItemData.questionTypeId,
            )
        )
    }

    fun changeAudioPosition(ratio: Float) {
        viewModelScope.launch(Dispatchers.Main) {
            // A ratio of 0.25 with a total duration of 60000 ms gives position 15000.
            val position = (getPlaybackProgress().totalDuration * ratio).toLong()

            val isUserPaused = getPlayerState().playbackType.isPaused
            playbackUseCase.seekTo(position, isUserPaused, seekPending)
            // Clearing after one use means markSeekPending affects only a single slider seek.
            if (seekPending) seekPending = false

            // The slider moves to the ratio immediately instead of waiting for the next tick.
            setPlaybackProgress(
                getPlaybackProgress().seekToFraction(ratio)
            )
        }
    }

    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.Main) {
            val speed = audioSpeed.value
            // The chosen option is stored before its value reaches the player, so the controller
            // shows the new speed right away.
            setPlayerState(getPlayerState().copy(audioSpeed = audioSpeed))
            playbackUseCase.fadeVolume(speed)
        }
    }

    fun changeMedia(i: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // An out-of-range index changes nothing.
            val audioUrl = questionUrlList.getOrNull(i)
            if (audioUrl != null) {
                playbackUseCase.playFile(audioUrl)
                // After switching files the controller shows paused and the slider restarts at
                // zero; the total duration updates when READY arrives.
                setPlayerState(getPlayerState().copy(playbackType = PlaybackState.PAUSED))
                setPlaybackProgress(getPlaybackProgress().resetCurrentTime())
            }

        }
    }

    fun selectQuestionIndex(index: Int) {
        /** ページを変えた時の振る舞い */
        if (getQuestionDetail().currentPage == index) return

        val d = getQuestionDetail()
        // index must be within questions; the impression uses the current unit and session with
        // isChanged false.
        sendImpLog(d.questions[index].id, d.questionUnitId, false, d.sessionId)

        setQuestionDetail(getQuestionDetail().copy(currentPage = index))
    }

    fun buildQuestionUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        // The signed-in user's email goes into the report URL together with the book, chapter and
        // id.
        val email = loginRepository.getUserEmail()

        return FeedbackFormUrls.buildQuestionReportUrl(email, bookName, chapterName, questionUnitOrDisplayId)
    }

    fun markSeekPending() {
        // The next changeAudioPosition passes true to seekTo and then resets this flag.
        seekPending = true
    }

    fun playOrPause() {
        // Before READY or after ENDED, initialized is false and the else branch restarts playback
        // instead of toggling.
        if (getPlayerState().initialized) {
            viewModelScope.launch(Dispatchers.Main) {
                val d = getQuestionDetail()
                // Pause or start is chosen from the player's live state, and both branches then
                // call resume().
                if (playbackUseCase.isPlaying()) {
                    setPlayerState(getPlayerState().copy(playbackType = PlaybackState.PAUSED))
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId,
                        chapterId,
                        d.questionId,
                        d.questionUnitId,
                        d.sessionId
                    )
                } else {
                    setPlayerState(getPlayerState().copy(playbackType = PlaybackState.PLAYING))
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId,
                        chapterId,
                        d.questionId,
                        d.questionUnitId,
                        d.sessionId
                    )
                }

                playbackUseCase.resume()
            }
        } else {
            // initialized is set at once, so a second tap before READY already takes the toggle
            // branch.
            setPlayerState(getPlayerState().copy(playbackType = PlaybackState.PLAYING, initialized = true))
            setPlaybackProgress(getPlaybackProgress().resetCurrentTime())
            viewModelScope.launch(Dispatchers.Main) {
                playbackUseCase.skipForward()
            }
        }
    }
    fun seekByDuration(seekDuration: Duration, forward : Boolean) {
        viewModelScope.launch(Dispatchers.Main) {

            // Seeking 10 s backward from 25000 ms gives -10000 and a target of 15000; no clamping
            // is done here before seekTo.
            var duration = seekDuration.inWholeMilliseconds
            duration = if (forward) duration else -duration

            val position = playbackUseCase.getPosition() ?: return@launch
            val isUserPaused = getPlayerState().playbackType.isPaused
            playbackUseCase.seekTo(position + duration, isUserPaused, false)
            // The slider is refreshed right after the seek instead of waiting for the ticker.
            refreshSliderPosition()
        }
    }

    /**
     * Logs the impression first, then stores the ids, the session and a new launch time in the
     * question state.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isChanged: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId, chapterId, questionId, questionUnitId, isChanged, sessionId
            )

            setQuestionDetail(
                getQuestionDetail().copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Release starts in its own scope because viewModelScope is cancelled at this point.
        releaseResources()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // playOrPause pauses only while initialized is true; otherwise it takes its skipForward
        // branch.
        viewModelScope.launch(Dispatchers.Main) {
            /** 音声再生中ならStopする */
            if (playbackUseCase.isPlaying()) {
                playOrPause()
            }
        }
    }

    init {
        // The event subscription is started before the load below is issued.
        observePlaybackState()

        viewModelScope.launch {
            val title = practiceListCellItem
            // Page 0 with subId -1 keeps all questions.
            buildQuestionItems(0, -1, title)

            // The URLs come from the built state, so their indexes line up with the pages.
            questionUrlList = getQuestionDetail().questions.map { it.audioUrl }

            // Both states are reset before the first file loads, so stale values from a saved
            // instance are not shown.
            setPlayerState(ToeicMediaControllerUiState())

            setPlaybackProgress(ToeicMediaSliderUiState())

            initializeMediaPlayer()
        }
    }
}
