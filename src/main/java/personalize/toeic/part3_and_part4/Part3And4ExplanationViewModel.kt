/*
 * Backs an explanation screen for a listening question unit: it builds screen state from the
 * repository's current wrong unit and the studied records, and it drives an audio player over a
 * list of media ids. The list holds the story audio first, then each question's audio. Player
 * events arrive through a flow collected from init and are mirrored into Compose state. While
 * audio plays, a 200 ms ticker polls the position into the slider state. loadRecords fills the
 * media list and loads the first item, so changeMedia finds nothing before it runs; analytics
 * calls record impressions and play or pause actions.
 */
package personalize.toeic.part3_and_part4

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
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
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState as AudioState
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4TestResultExplanationUiState.QuestionChoiceUiState
import personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4TestResultExplanationUiState.QuestionUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import app.util2.TickerFlow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class Part3And4ExplanationViewModel(
    savedStateHandle: SavedStateHandle,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel() {
    /**
     * Maps a choice's index to its letter title, so index 0 becomes "A"; it covers indices 0
     * through 25.
     */
    private val alphabet = ('A'..'Z').map { it.toString() }
    /**
     * Read once from saved state on first use, and empty when the key is absent; like chapterId,
     * it is only passed to analytics calls.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }

    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    /**
     * Filled by loadRecords: index 0 is the story audio and index k is question k's audio, which
     * matches the page numbers used by selectQuestion and changeMedia.
     */
    private var mediaIds: List<String> = listOf()
    private val playerState = mutableStateOf(AudioState())

    private val progressState = mutableStateOf(ToeicMediaSliderUiState())

    private val screenState =
        mutableStateOf(PersonalizeToeicPart3AndPart4TestResultExplanationUiState())

    val playerUiState: AudioState
        get() = playerState.value

    val sliderUiState: ToeicMediaSliderUiState
        get() = progressState.value

    val screenUiState: PersonalizeToeicPart3AndPart4TestResultExplanationUiState
        get() = screenState.value

    /**
     * While true, the next loadRecords resets player and slider state and then clears this flag;
     * markFirstLoad sets it again.
     */
    private var firstLoad = true
    /**
     * Set by startSeeking, passed to the next seekTo in changeAudioPosition, and cleared right
     * after that call.
     */
    private var seeking = false

    /**
     * Holds the ticker that refreshes the slider while audio plays, so a pause can cancel it.
     */
    private var playbackJob: Job? = null

    /**
     * Starts collecting player events for the lifetime of viewModelScope, so state follows the
     * player before any media is loaded.
     */
    init {
        observePlaybackState()
    }

    /**
     * On play, launches a ticker that calls refreshSliderPosition every 200 ms; on pause, cancels
     * it. In both cases playbackType is updated to match.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackJob =
                TickerFlow
                    .ticker(200.milliseconds)
                    .onEach { refreshSliderPosition() }
                    .launchIn(viewModelScope)
        } else {
            playbackJob?.cancel()
        }
        setPlayerState(playerState.value.copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED))
    }

    /**
     * Only play/pause changes and playback-state changes alter state; the other event kinds are
     * received and dropped.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged ->
                handleIsPlayingChanged(event.isPlaying)

            is PlayerEvent.PlaybackStateChanged -> {
                handlePlaybackState(event.playbackState)
            }

            is PlayerEvent.PositionDiscontinuity -> { /* ignored */
            }

            is PlayerEvent.TracksChanged -> { /* ignored */
            }

            is PlayerEvent.PlaybackError -> { /* ignored */
            }

            is PlayerEvent.Unknown ->  { /* ignored */
            }
        }
    }

    private fun handlePlaybackState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (state) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {}
            // Clearing initialized makes the next playOrPause take its restart branch, and
            // complete() moves the slider to its end.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                setPlayerState(playerState.value.copy(initialized = false, playbackType = PlaybackState.PAUSED))
                setProgressState(progressState.value.complete())
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {}
            // The player has media ready, so the duration can now be read for the slider.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                setPlayerState(playerState.value.copy(initialized = true))
                refreshTotalPlaybackTime()
            }
        }
    }

    /**
     * Loads the story audio, which loadRecords always places at index 0 before calling this.
     */
    private fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.IO) {
            nonNotificationPlaybackUseCase.load(mediaIds[0])
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handlePlayerEvent(event)
            }
        }
    }

    /**
     * Takes the slider state before the position is read, then stores a copy moved to the player's
     * current position.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.IO) {
            val currentProgressState = progressState.value
            val currentPosition = nonNotificationPlaybackUseCase.getPosition()
            setProgressState(currentProgressState.seekToPosition(currentPosition))
        }
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.IO) {
            val totalDuration = nonNotificationPlaybackUseCase.getDuration()
            // Skips the state write when the duration is unchanged, so repeated READY events cause
            // no slider update.
            if (totalDuration == progressState.value.totalDuration) return@launch
            setProgressState(progressState.value.withTotalDuration(totalDuration))
        }
    }

    /**
     * Converts a slider fraction to a position: with a total duration of 60000 and position 0.25,
     * it seeks to 15000. The paused flag and the seeking flag go to seekTo, and the slider is then
     * moved to the same fraction.
     */
    fun changeAudioPosition(position: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            val duration = (progressState.value.totalDuration * position).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                duration,
                playerState.value.playbackType.isPaused,
                seeking
            )
            if (seeking) {
                seeking = false
            }
            setProgressState(progressState.value.seekToFraction(position))
        }
    }

    /**
     * Stores the chosen speed option for the UI and passes its value to the player's fadeVolume.
     */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            setPlayerState(playerState.value.copy(audioSpeed = audioSpeed))
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /**
     * A page with no media id is ignored. Otherwise it switches the player to that file, shows it
     * as paused and resets the slider time.
     */
    fun changeMedia(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            mediaIds.getOrNull(page)?.let {
                nonNotificationPlaybackUseCase.playFile(it)
                setPlayerState(playerState.value.copy(playbackType = PlaybackState.PAUSED))
                setProgressState(progressState.value.resetCurrentTime())
            }
        }
    }

    /**
     * Selecting the page already shown does nothing. Page 0 is the story and logs an empty
     * question id, while page k logs questions[k - 1], so page 2 logs the second question.
     */
    fun selectQuestion(position: Int) {
        if (screenState.value.currentPage == position) return
        val questionUnitId = screenState.value.questionUnitId
        val sessionId = screenState.value.sessionId
        sendImpLog(
            questionId = if (position == 0) "" else screenState.value.questions[position - 1].id,
            questionUnitId = questionUnitId,
            isSkipped = false,
            sessionId = sessionId,
        )
        setScreenState(screenState.value.copy(currentPage = position))
    }

    /**
     * Called when a slider drag begins, so the following changeAudioPosition tells the player a
     * seek is in progress.
     */
    fun startSeeking() {
        seeking = true
    }

    /**
     * If the player is initialized, it flips the shown state based on whether audio is playing,
     * logs the matching analytics event and then calls resume in both cases. If not, for example
     * after ENDED, it marks the player as initialized and playing, resets the slider time and
     * calls skipForward.
     */
    fun playOrPause() {
        if (playerState.value.initialized) {
            viewModelScope.launch(Dispatchers.IO) {
                if (nonNotificationPlaybackUseCase.isPlaying()) {
                    setPlayerState(playerState.value.copy(playbackType = PlaybackState.PAUSED))
                    ExerciseAnalytics.logPauseExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = screenState.value.questionId,
                        questionUnitId = screenState.value.questionUnitId,
                        sessionId = screenState.value.sessionId,
                    )
                } else {
                    setPlayerState(playerState.value.copy(playbackType = PlaybackState.PLAYING))
                    ExerciseAnalytics.logStartExplanationAudio(
                        bookId = bookId,
                        chapterId = chapterId,
                        questionId = screenState.value.questionId,
                        questionUnitId = screenState.value.questionUnitId,
                        sessionId = screenState.value.sessionId,
                    )
                }
                nonNotificationPlaybackUseCase.resume()
            }
        } else {
            setPlayerState(playerState.value.copy(initialized = true, playbackType = PlaybackState.PLAYING))
            setProgressState(progressState.value.resetCurrentTime())
            viewModelScope.launch(Dispatchers.IO) {
                nonNotificationPlaybackUseCase.skipForward()
            }
        }
    }

    /**
     * Makes the next loadRecords reset player and slider state again.
     */
    fun markFirstLoad() {
        firstLoad = true
    }

    fun seekByDuration(
        time: Duration,
        isFowardSeek: Boolean,
    ) {
        // From 30000 ms, a backward seek of 10 seconds targets 20000 ms; refreshSliderPosition
        // then updates the slider at once instead of waiting for a tick.
        viewModelScope.launch(Dispatchers.IO) {
            // 前方シークならプラス、後方シークならマイナスの時間
            val progressMilli = if (isFowardSeek) time.inWholeMilliseconds else time.inWholeMilliseconds.unaryMinus()
            // 進めたい時間を指定
            val duration = progressMilli + nonNotificationPlaybackUseCase.getPosition()
            nonNotificationPlaybackUseCase.seekTo(
                duration,
                playerState.value.playbackType.isPaused,
                false,
            )
            refreshSliderPosition()
        }
    }

    /**
     * Logs the impression with isSkipped sent as isFromQuestion, then stores the ids and the
     * current time as screenLaunchedAt in screen state. selectQuestion relies on this to keep
     * these ids current.
     */
    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isSkipped: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            // インプレッションログ送信
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isSkipped,
                sessionId = sessionId,
            )
            setScreenState(
                state = screenState.value.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                )
            )
        }
    }

    /**
     * Screen state is built first because mediaIds is derived from it. The reset and then the
     * player load follow.
     */
    fun loadRecords(
        index: Int = 0,
        studiedRecords: List<DalvaZa>,
    ) {
        buildScreenState(index, studiedRecords)
        // 先頭は本文の音声、以降は各設問の音声
        mediaIds =
            screenState.value.let {
                buildList {
                    add(it.storyAudioUrl)
                    addAll(it.questions.map { it.audioUrl }.toList())
                }
            }

        if (firstLoad) {
            setPlayerState(AudioState())
            setProgressState(progressState.value.resetCurrentTime())
            firstLoad = false
        }
        initializeMediaPlayer()
    }

    /**
     * Returns early, leaving screen state unchanged, when the repository has no current wrong
     * unit. studiedRecords must be non-empty, because first() and last() throw on an empty list.
     */
    private fun buildScreenState(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
    ) {
        val unit = personalizeRepository.getCurrentWrongQuestionUnit() ?: return
        val questions =
            unit.questions
                .map { question ->
                    val selectedId =
                        studiedRecords
                            .firstOrNull { question.id == it.questionId }
                            ?.selectedQuestionChoiceIds
                            ?.firstOrNull()
                            .orEmpty()
                    // The answer counts as correct only when the selected id belongs to a correct
                    // choice.
                    val isCorrect =
                        question.listeningUnitChoices.choices.any { it.isCorrect && it.id == selectedId }
                    val choices =
                        question.listeningUnitChoices.choices
                            .mapIndexed { index, c ->
                                QuestionChoiceUiState(
                                    id = c.id,
                                    answerStatus =
                                        when {
                                            // Correct choices are always marked Correct, even when
                                            // not selected; only a selected wrong choice is
                                            // Incorrect, and all other choices are None.
                                            c.isCorrect -> AnswerResult.Correct
                                            c.id == selectedId -> AnswerResult.Incorrect
                                            else -> AnswerResult.None
                                        },
                                    title = alphabet[index],
                                    englishContent = c.text,
                                    japaneseContent = c.translated,
                                )
                            }
                    // The same result text fills both questionEn and explanation.
                    val explanation = question.listeningUnitChoices.result.choices.text
                    QuestionUiState(
                        id = question.id,
                        title = "Q." + question.displayId,
                        questionEn = explanation,
                        explanation = explanation,
                        choices = choices,
                        audioUrl = question.listeningUnitChoices.result.audioUrl,
                        isCorrect = isCorrect,
                    )
                }
        // The first record's diffTime in seconds drives isSolvedQuickly: 5 gives true, while 0 or
        // a negative value gives false.
        val diffSeconds = studiedRecords.first().diffTime.toLong()
        val textEn = unit.listeningUnitChoices.result.sentence.text
        val textJa = unit.listeningUnitChoices.result.sentenceTranslated?.text.orEmpty()
        val storyAudioUrl = unit.listeningUnitChoices.result.audioUrl
        // The shown question range comes from the order of the records, taking the first and the
        // last.
        val firstQuestionNumber = studiedRecords.first().questionNumber
        val lastQuestionNumber = studiedRecords.last().questionNumber
        // The first record's answered seconds and the unit's recommended seconds are formatted by
        // the inherited TimeFormatViewModel helpers.
        val firstQuestionAnsweredTime = formatSeconds(studiedRecords.first().answeredSeconds.toLong())
        val recommendTime = formatSeconds(unit.listeningUnitChoices.recommendedAnswerSeconds.toLong())
        val dif = formatDuration(diffSeconds)
        setScreenState(
            PersonalizeToeicPart3AndPart4TestResultExplanationUiState(
                questions = questions,
                bodyTextJa = textJa,
                bodyTextEn = textEn,
                storyAudioUrl = storyAudioUrl ?: "",
                currentPage = currentPage,
                firstQuestionNumber = firstQuestionNumber,
                lastQuestionNumber = lastQuestionNumber,
                answeredTime = firstQuestionAnsweredTime,
                recommendAnsweredSeconds = recommendTime,
                diffTime = dif,
                isSolvedQuickly = 0L < diffSeconds,
            ),
        )
    }

    /**
     * These three setters are the only writers of the Compose state behind the public getters.
     */
    private fun setPlayerState(state: AudioState) {
        this.playerState.value = state
    }

    private fun setProgressState(state: ToeicMediaSliderUiState) {
        this.progressState.value = state
    }

    private fun setScreenState(state: PersonalizeToeicPart3AndPart4TestResultExplanationUiState) {
        this.screenState.value = state
    }
}
