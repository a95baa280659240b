/*
 * Drives a question explanation screen that has an audio mini player. It reads the practice item
 * and the book and chapter ids from saved state, turns the questions into UI state, loads the
 * first question's audio, and mirrors player events into three Compose state holders. The player
 * event stream drives the play/pause state. While playback runs, a 200 ms ticker keeps the slider
 * position current. User actions (seek, speed, page change, play/pause) call the player on
 * Dispatchers.IO and update the same state holders. Impression, start and pause events are sent to
 * ExerciseAnalytics together with the ids kept in the question state.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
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
import app.playback.AudioPlayer
import player.PlayerEvent
import repository.AuthRepository
import app.util2.TickerFlow
import app.util.FeedbackFormUrls

/**
 * The class is also a DefaultLifecycleObserver, so once it is registered with a lifecycle, onStop
 * can pause playback. loginRepository is used only to supply the user email for the feedback link.
 */
class IxsanexL1DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : ViewModel(), DefaultLifecycleObserver {
    /**
     * Read lazily on first use. A missing key falls back to a default-constructed item, so
     * buildQuestionState never receives null.
     */
    private val practiceItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>(
            KEY_PRACTICE_LIST_CELL_ITEM_UI_DATA,
        ) ?: PracticeListCellItemUiData()
    }
    /**
     * bookId and chapterId are used only as parameters of the analytics calls.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>(KEY_BOOK_ID) ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>(KEY_CHAPTER_ID) ?: "" }
    /**
     * Filled once in init from each question's audioUrl, in question order, so a page index from
     * changeMedia maps to the audio of the same question.
     */
    private var mediaIds = emptyList<String>()
    /**
     * Holds the ticker started when playback begins, so that a pause can cancel it.
     */
    private var playbackJob: Job? = null
    /**
     * Set by markSeekPending and consumed by the next changeAudioPosition, which passes it to
     * seekTo once and then clears it.
     */
    private var seekPending = false

    /**
     * Each public getter reads the state's value, so Compose code that reads it recomposes when
     * the matching setter replaces the value.
     */
    private val _playbackState = mutableStateOf(ToeicMediaControllerUiState())
    val playbackState: ToeicMediaControllerUiState get() = _playbackState.value

    private val _audioState = mutableStateOf(ToeicMediaSliderUiState())
    val audioState: ToeicMediaSliderUiState get() = _audioState.value

    private val _questionState = mutableStateOf(IxsanexL1DetailUiState())
    val questionState: IxsanexL1DetailUiState get() = _questionState.value

    /**
     * Event observation is launched first so that events caused by the later load are not missed.
     * buildQuestionState(0, -1, …) keeps every question and opens on page 0. mediaIds must be
     * derived after that call because it reads questionState.
     */
    init {
        observePlaybackState()
        viewModelScope.launch {
            buildQuestionState(0, -1, practiceItem)
            mediaIds = questionState.questions.map { it.audioUrl }
            // reset player UI state
            setPlaybackState(ToeicMediaControllerUiState())
            setAudioState(ToeicMediaSliderUiState())
            initializeMediaPlayer()
        }
    }

    private fun setPlaybackState(value: ToeicMediaControllerUiState) {
        _playbackState.value = value
    }

    private fun setAudioState(value: ToeicMediaSliderUiState) {
        _audioState.value = value
    }

    private fun setQuestionState(value: IxsanexL1DetailUiState) {
        _questionState.value = value
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope. Only play/pause changes and playback
            // state changes update state; every other event is ignored.
            nonNotificationPlaybackUseCase.getCurrentItem().collect { playerEvent ->
                when (playerEvent) {
                    is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(playerEvent.isPlaying)
                    is PlayerEvent.PlaybackStateChanged -> handlePlayerStatus(playerEvent.playbackState)
                    is PlayerEvent.PositionDiscontinuity -> Unit
                    is PlayerEvent.TracksChanged -> Unit
                    is PlayerEvent.PlaybackError -> Unit
                    is PlayerEvent.Unknown -> Unit
                }
            }
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // startRefreshingPlaybackPosition
            playbackJob = TickerFlow.ticker(200.milliseconds).onEach {
                refreshSliderPosition()
            }.launchIn(viewModelScope)
        } else {
            // stopRefreshingPlaybackPosition
            playbackJob?.cancel()
        }
        // The UI play/pause state follows the player's reported isPlaying value.
        setPlaybackState(
            playbackState.copy(
                playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED,
            ),
        )
    }

    private fun handlePlayerStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
            }

            // READY marks the controller as initialized and reads the total duration for the
            // slider.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                // プレイヤーに入っているメディアアイテムの合計再生時間を更新
                setPlaybackState(this.playbackState.copy(initialized = true))
                refreshTotalPlaybackTime()
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                // 再生終了時は未初期化・一時停止の状態に戻す
                setPlaybackState(
                    this.playbackState.copy(
                        initialized = false,
                        playbackType = PlaybackState.PAUSED,
                    ),
                )
                // Besides the controller reset, the slider is moved to the completed state from
                // audioState.complete().
                setAudioState(audioState.complete())
            }
        }
    }

    private fun initializeMediaPlayer() = viewModelScope.launch(Dispatchers.IO) {
        // Loads only the first question's audio. With no questions, nothing is loaded.
        val firstMediaId = mediaIds.firstOrNull() ?: return@launch
        nonNotificationPlaybackUseCase.load(firstMediaId)
    }

    private fun refreshSliderPosition() = viewModelScope.launch(Dispatchers.IO) {
        // Sliderの部分だけ更新
        val currentAudioState = audioState
        // The position is taken from the player, and only the slider position of the current audio
        // state is replaced.
        setAudioState(currentAudioState.seekToPosition(nonNotificationPlaybackUseCase.getPosition()))
    }

    private fun refreshTotalPlaybackTime() = viewModelScope.launch(Dispatchers.IO) {
        // 総再生時間を更新
        val totalDuration = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
        if (totalDuration == audioState.totalDuration) {
            // もし一緒であればすすまない
            return@launch
        }
        setAudioState(audioState.withTotalDuration(totalDuration))
    }

    /**
     * A new scope is used here because this runs from onCleared, when viewModelScope is already
     * cancelled and a launch in it would not run release.
     */
    private fun releaseResources() = CoroutineScope(Dispatchers.IO).launch {
        nonNotificationPlaybackUseCase.release()
    }

    /**
     * Choices are titled from 1, so the first choice gets "1". Only correct choices get
     * AnswerResult.Correct, and isCorrect is true when at least one choice is correct. The lambda
     * parameter named index inside mapIndexed hides the function's index parameter.
     */
    private fun buildQuestionState(page: Int, index: Int, practiceItem: PracticeListCellItemUiData) {
        val question = practiceItem.questions.map { question ->
            IxsanexL1DetailUiState.QuestionUiState(
                id = question.questionId,
                title = "Q." + question.displayId,
                imageUrl = question.imageUrl,
                explanation = question.explanationHtml,
                bodyTextEn = question.audioContextSentenceHtmlEn,
                bodyTextJa = question.audioContextSentenceHtmlJa,
                choices = question.questionChoices.mapIndexed { index, questionChoiceResponse ->
                    IxsanexL1DetailUiState.QuestionChoiceUiState(
                        answerStatus = if (questionChoiceResponse.isCorrect) AnswerResult.Correct else AnswerResult.None,
                        title = (index + 1).toString(),
                        englishContent = questionChoiceResponse.choiceTextEn ?: "",
                        japaneseContent = questionChoiceResponse.choiceTextJa ?: "",
                    )
                },
                audioUrl = question.combinedAudioUrl,
                isCorrect = question.questionChoices.any { it.isCorrect },
            )
        }
        // An index of -1 keeps all questions. Any other value keeps a one-item list, for example
        // index 2 keeps only the third question, and a value outside the list throws.
        val select = if (index != -1) listOf(question[index]) else question
        setQuestionState(IxsanexL1DetailUiState(questions = select, currentPage = page, questionUnitId = practiceItem.questionTypeId))
    }

    //// View Events
    /** ミニプレイヤーのシークバーを変更する */
    fun changeAudioPosition(newValue: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            // The slider fraction is scaled by the total duration, for example 0.25 of 60000 ms
            // gives a seek to 15000 ms.
            val duration = (audioState.totalDuration * newValue).toLong()
            nonNotificationPlaybackUseCase.seekTo(
                duration,
                playbackState.playbackType.isPaused,
                // 再生待ちの場合はする
                seekPending,
            )
            // The pending flag affects only the first seek after markSeekPending.
            if (seekPending) {
                seekPending = false
            }
            // The slider is set from the requested fraction, not from a position read back from
            // the player.
            setAudioState(audioState.seekToFraction(newValue))
        }
    }

    /** ミニプレイヤーの再生スピードを変更する */
    fun changeAudioSpeed(audioSpeed: SpeedOption) {
        viewModelScope.launch(Dispatchers.IO) {
            // The chosen speed is saved to UI state first, then its value is passed to the
            // player's fadeVolume.
            setPlaybackState(playbackState.copy(audioSpeed = audioSpeed))
            nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
        }
    }

    /** ミニプレイヤーの再生メディアを変更する */
    fun changeMedia(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // A page with no matching media id returns without touching the player or the state.
            val pageMediaId = mediaIds.getOrNull(page) ?: return@launch
            nonNotificationPlaybackUseCase.playFile(pageMediaId)
            // 再生ボタンを一時停止にする
            setPlaybackState(playbackState.copy(playbackType = PlaybackState.PAUSED))
            // オーディオステートもリセットする
            setAudioState(audioState.resetCurrentTime())
        }
    }

    /**
     * A repeat selection of the current page sends no log. Any other index logs an impression for
     * that question and then switches the page. An index outside the questions list throws.
     */
    fun selectQuestion(index: Int) {
        // 同じページを選択した場合 => do nothing
        if (questionState.currentPage == index) return
        sendImpLog(
            questionId = questionState.questions[index].id,
            questionUnitId = questionState.questionUnitId,
            isFinished = false,
            sessionId = questionState.sessionId,
        )
        setQuestionState(questionState.copy(currentPage = index))
    }

    /** 問題の問題起票リンクを生成する */
    fun buildQuestionLink(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String =
        FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId,
        )

    //// ミニプレイヤーのView Events
    /** ミニプレイヤーを未再生の状態にする */
    fun markSeekPending() {
        seekPending = true
    }

    /** ミニプレイヤーの再生/一時停止ボタン */
    fun playOrPause() {
        // The first tap before the player reports READY (or after ENDED) shows PLAYING, resets the
        // time and calls skipForward. It returns early, so it skips the analytics and the toggle
        // below.
        viewModelScope.launch(Dispatchers.IO) {
            if (!playbackState.initialized) {
                // 再生準備が整った直後にユーザーが再生ボタンをタップした場合、ユーザーは一時停止ボタンがあると期待しますが、
                // playerのisPlayingプロパティは、再生準備が整った後にfalseになるので、そう設定します。
                setPlaybackState(
                    playbackState.copy(
                        initialized = true,
                        playbackType = PlaybackState.PLAYING,
                    ),
                )
                // すべてのミニコントローラーのUIを更新する
                setAudioState(audioState.resetCurrentTime())
                nonNotificationPlaybackUseCase.skipForward()
                return@launch
            }
            // The UI state and the log are chosen from one isPlaying read. For example, while
            // playing, the state becomes PAUSED, a pause is logged, and the second read then calls
            // pause().
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                setPlaybackState(playbackState.copy(playbackType = PlaybackState.PAUSED))
                ExerciseAnalytics.logPauseExplanationAudio(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = questionState.questionId,
                    questionUnitId = questionState.questionUnitId,
                    sessionId = questionState.sessionId,
                )
            } else {
                setPlaybackState(playbackState.copy(playbackType = PlaybackState.PLAYING))
                ExerciseAnalytics.logStartExplanationAudio(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = questionState.questionId,
                    questionUnitId = questionState.questionUnitId,
                    sessionId = questionState.sessionId,
                )
            }
            // 再生/一時停止を切り替える
            if (nonNotificationPlaybackUseCase.isPlaying()) nonNotificationPlaybackUseCase.pause() else nonNotificationPlaybackUseCase.resume()
        }
    }

    /** 進む/戻るボタン */
    fun seekByDuration(duration: Duration, isFowards: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            var durationTo = duration.inWholeMilliseconds
            // A backward seek uses the negative step. For example, 10 s back from 4000 ms gives
            // -6000.
            if (!isFowards) durationTo = -durationTo
            // 現時点の再生時間
            val currentPositionTo = nonNotificationPlaybackUseCase.getPosition()
            // The sum is passed to seekTo as is, and the slider is then refreshed from the
            // player's position.
            val updateWith = durationTo + currentPositionTo
            nonNotificationPlaybackUseCase.seekTo(updateWith, playbackState.playbackType.isPaused, false)
            refreshSliderPosition()
        }
    }

    /**
     * 解説のImpressionログを送信します。
     * 送信後にquestion id、question unit id、session idを更新します。
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isFinished: Boolean, sessionId: String) {
        // isFinished is sent as isFromQuestion. The ids passed in, plus the current time, are then
        // saved in the question state, where later logs such as playOrPause's read them.
        viewModelScope.launch {
            // アナリティクスログを送信する
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isFinished,
                sessionId = sessionId,
            )
            // 次のImpressionログのためにquestion idとquestion unit idを更新する
            setQuestionState(
                questionState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    //// Lifecycle Events
    override fun onCleared() {
        super.onCleared()
        // Releases the player when the ViewModel is destroyed.
        releaseResources()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // A pause goes through playOrPause, so the UI state and the pause log change with the
        // player. If the state is not yet initialized, playOrPause takes its first-tap path and
        // calls skipForward instead of pausing.
        viewModelScope.launch(Dispatchers.IO) {
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                playOrPause()
            }
        }
    }

    /**
     * These keys must match the keys that the code filling the SavedStateHandle writes, or every
     * lazy value falls back to its default.
     */
    companion object {
        private const val KEY_PRACTICE_LIST_CELL_ITEM_UI_DATA = "key_practice_list_cell_item_ui_data"
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_ID = "key_chapter_id"
    }
}
