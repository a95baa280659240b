/*
 * A view model for an audio explanation screen that keeps three Compose states: player controls,
 * slider progress and the question list. At start it builds the question list from the saved
 * practice item and collects the player's event flow. It then loads the first question's audio.
 * Player events drive the state: READY marks the player initialized and fetches the total
 * duration, playing starts a 200 ms slider ticker, and ENDED fills the slider. User actions such
 * as seeking, speed, page changes and play or pause go to the playback use case on the IO
 * dispatcher and then update state, with analytics logged for impressions and play or pause.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l3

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
import app.playback.AudioPlayer as NonNotificationPlaybackUseCase
import player.PlayerEvent
import repository.AuthRepository as LoginRepository
import app.util2.TickerFlow
import app.util.FeedbackFormUrls

/**
 * Each state is written only through its private setter and read through a getter, so readers
 * always see the latest value; onStop from the lifecycle observer pauses audio that is still
 * playing.
 */
class IxsanexL3DetailViewModel(
  savedStateHandle: SavedStateHandle,
  private val nonNotificationPlaybackUseCase: NonNotificationPlaybackUseCase,
  private val loginRepository: LoginRepository
) : ViewModel(), DefaultLifecycleObserver {

  /**
   * A missing key gives an empty id rather than null, so the analytics calls always receive a
   * String.
   */
  private val bookId: String by lazy {
    savedStateHandle.get<String>("key_book_id").orEmpty()
  }

  private val chapterId: String by lazy {
    savedStateHandle.get<String>("key_chapter_id").orEmpty()
  }

  /**
   * Without a saved item a default PracticeListCellItemUiData is used, and the question list is
   * built from its questions.
   */
  private val practiceItem: PracticeListCellItemUiData by lazy {
    savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
      ?: PracticeListCellItemUiData()
  }

  /**
   * Filled once in init from the built questions' audioUrl values; initializeMediaPlayer loads its
   * first entry and changeMedia indexes into it.
   */
  private var questionIds: List<String> = listOf()

  /**
   * Handle for the slider ticker, kept so that a later pause can cancel it.
   */
  private var playbackJob: Job? = null

  private val _playerState = mutableStateOf(ToeicMediaControllerUiState())
  private val _progressState = mutableStateOf(ToeicMediaSliderUiState())
  private val _questionListState = mutableStateOf(IxsanexL3DetailUiState())

  val playerState: ToeicMediaControllerUiState
    get() = _playerState.value

  val progressState: ToeicMediaSliderUiState
    get() = _progressState.value

  val questionListState: IxsanexL3DetailUiState
    get() = _questionListState.value

  private fun setPlayerState(value: ToeicMediaControllerUiState) {
    _playerState.value = value
  }

  private fun setProgressState(value: ToeicMediaSliderUiState) {
    _progressState.value = value
  }

  private fun setQuestionListState(value: IxsanexL3DetailUiState) {
    _questionListState.value = value
  }

  /**
   * questionIds must be filled before initializeMediaPlayer reads its first entry, and both steps
   * run in order inside this one coroutine.
   */
  init {
    observePlaybackState()
    viewModelScope.launch {
      // Page 0 with openedIndex -1 keeps every question and starts on the first page.
      buildQuestionList(0, -1, practiceItem)
      questionIds = questionListState.questions.map { it.audioUrl }
      setPlayerState(ToeicMediaControllerUiState())
      setProgressState(ToeicMediaSliderUiState())
      initializeMediaPlayer()
    }
  }

  private fun handleIsPlayingChanged(isPlaying: Boolean) {
    if (isPlaying) {
      // Refresh the slider position every 200 ms while audio is playing
      playbackJob = TickerFlow.ticker(200.milliseconds)
        .onEach { refreshSliderPosition() }
        .launchIn(viewModelScope)
    } else {
      // Cancelling the ticker leaves the slider at the last position read.
      playbackJob?.cancel()
    }

    setPlayerState(playerState.copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED))
  }

  private fun handlePlaybackEvent(event: PlayerEvent) {
    // Only playing changes and playback state changes are handled; every other event is ignored.
    when (event) {
      is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
      is PlayerEvent.PlaybackStateChanged -> handlePlaybackStatus(event.playbackState)
      else -> Unit
    }
  }

  private fun handlePlaybackStatus(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
    when (state) {
      PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> Unit
      PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> Unit
      // Marking the player initialized makes the next playOrPause take the toggle branch instead
      // of the start-from-top branch.
      PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
        setPlayerState(playerState.copy(initialized = true))
        refreshTotalPlaybackTime()
      }
      PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
        // Clearing initialized sends the next play press back through the reset path in
        // playOrPause.
        setPlayerState(playerState.copy(initialized = false, playbackType = PlaybackState.PAUSED))
        setProgressState(progressState.complete())
      }
    }
  }

  private fun initializeMediaPlayer() {
    viewModelScope.launch(Dispatchers.IO) {
      // With no questions in the practice item questionIds is empty, and nothing is loaded.
      val firstId = this@IxsanexL3DetailViewModel.questionIds.firstOrNull() ?: return@launch
      nonNotificationPlaybackUseCase.load(firstId)
    }
  }

  private fun observePlaybackState() {
    viewModelScope.launch {
      nonNotificationPlaybackUseCase.getCurrentItem()
        .collect(::handlePlaybackEvent)
    }
  }

  /**
   * Choices are numbered from 1, so the third choice gets the title "3". Missing texts become
   * empty strings, and isCorrect is true when any choice is flagged correct. An openedIndex of -1
   * keeps all questions; any other value keeps only that question and must be a valid index, or
   * the list access throws.
   */
  private fun buildQuestionList(scrollIndex: Int, openedIndex: Int, item: PracticeListCellItemUiData) {
    val allQuestions = item.questions.map { questionUiData ->
      IxsanexL3DetailUiState.QuestionUiState(
        id = questionUiData.questionId,
        title = "Q.${questionUiData.displayId}",
        imageUrl = questionUiData.imageUrl,
        explanation = questionUiData.explanationHtml,
        choices = questionUiData.questionChoices.mapIndexed { index, response ->
          IxsanexL3DetailUiState.QuestionChoiceUiState(
            answerStatus = if (response.isCorrect) AnswerResult.Correct else AnswerResult.None,
            title = (index + 1).toString(),
            englishContent = response.choiceTextEn ?: "",
            japaneseContent = response.choiceTextJa ?: ""
          )
        },
        audioUrl = questionUiData.combinedAudioUrl,
        isCorrect = questionUiData.questionChoices.any { choice ->
          choice.isCorrect
        }
      )
    }
    // currentPage takes scrollIndex as given, with no check against the number of questions.
    setQuestionListState(
      IxsanexL3DetailUiState(
        questions = when {
          openedIndex == -1 -> allQuestions
          else -> listOf(allQuestions[openedIndex])
        },
        currentPage = scrollIndex,
        questionUnitId = item.questionTypeId
      )
    )
  }

  fun seekByDuration(duration: Duration, forward: Boolean) {
    viewModelScope.launch(Dispatchers.IO) {
      // Signed offset in ms: a 5 s back seek gives -5000, added to the current position read by
      // getPosition().
      val seekToDuration = duration.inWholeMilliseconds * if (forward) +1 else -1
      nonNotificationPlaybackUseCase.seekTo(
        nonNotificationPlaybackUseCase.getPosition() + seekToDuration,
        playerState.playbackType.isPaused,
        false
      )
      refreshSliderPosition()
    }
  }

  /**
   * percent is a fraction of the total: with totalDuration 60000 and percent 0.25 the seek target
   * is 15000. The slider is moved after the seek call.
   */
  fun changeAudioPosition(percent: Float) {
    viewModelScope.launch(Dispatchers.IO) {
      nonNotificationPlaybackUseCase.seekTo(
        (progressState.totalDuration * percent).toLong(),
        playerState.playbackType.isPaused,
        false
      )
      setProgressState(progressState.seekToFraction(percent))
    }
  }

  fun changeAudioSpeed(audioSpeed: SpeedOption) {
    viewModelScope.launch(Dispatchers.IO) {
      // The chosen speed is stored in player state before its value is passed to the player.
      setPlayerState(playerState.copy(audioSpeed = audioSpeed))
      nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
    }
  }

  /**
   * direction is used as an index into questionIds. An out-of-range value gives null and nothing
   * happens; otherwise the state shows paused and the time is reset.
   */
  fun changeMedia(direction: Int) {
    viewModelScope.launch(Dispatchers.IO) {
      val mediaId = questionIds.getOrNull(direction)
      mediaId?.let {
        nonNotificationPlaybackUseCase.playFile(mediaId)
        setPlayerState(playerState.copy(playbackType = PlaybackState.PAUSED))
        setProgressState(progressState.resetCurrentTime())
      }
    }
  }

  fun changeQuestion(scrollIndex: Int) {
    // Returning on the same page avoids logging a duplicate impression. scrollIndex must be a
    // valid index into questions.
    if (questionListState.currentPage == scrollIndex) return
    sendImpLog(
      questionListState.questions[scrollIndex].id,
      questionListState.questionUnitId,
      false,
      questionListState.sessionId
    )
    setQuestionListState(questionListState.copy(currentPage = scrollIndex))
  }

  /**
   * The report URL combines the signed-in user's email with the names passed in.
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
   * Called by the ticker and after each relative seek to move the slider to the player's current
   * position.
   */
  private fun refreshSliderPosition() {
    viewModelScope.launch(Dispatchers.IO) {
      setProgressState(progressState.seekToPosition(nonNotificationPlaybackUseCase.getPosition()))
    }
  }

  private fun refreshTotalPlaybackTime() {
    viewModelScope.launch(Dispatchers.IO) {
      val playbackDuration = nonNotificationPlaybackUseCase.getDuration() ?: return@launch
      // A null duration is skipped, and so is an unchanged one, which avoids a needless state
      // write.
      if (playbackDuration == progressState.totalDuration) return@launch
      setProgressState(progressState.withTotalDuration(playbackDuration))
    }
  }

  private fun releaseResources() {
    // A fresh scope that is not tied to the view model lets release finish after clearing.
    CoroutineScope(Dispatchers.IO).launch {
      nonNotificationPlaybackUseCase.release()
    }
  }

  override fun onStop(owner: LifecycleOwner) {
    super.onStop(owner)
    // Pausing goes through playOrPause, so the state change and the pause analytics event follow
    // the same path as a user tap.
    viewModelScope.launch(Dispatchers.IO) {
      if (nonNotificationPlaybackUseCase.isPlaying()) {
        playOrPause()
      }
    }
  }

  fun playOrPause() {
    // The first press after load or after ENDED marks playback as started and resets the slider
    // before playback starts from the top.
    if (!playerState.initialized) {
      setPlayerState(playerState.copy(initialized = true, playbackType = PlaybackState.PLAYING))
      setProgressState(progressState.resetCurrentTime())
      viewModelScope.launch(Dispatchers.IO) {
        nonNotificationPlaybackUseCase.skipForward()
      }
    } else {
      // The branch depends on isPlaying, read on the IO dispatcher. If audio is playing the state
      // becomes PAUSED and the pause event is logged; otherwise the state becomes PLAYING and the
      // start event is logged.
      viewModelScope.launch(Dispatchers.IO) {
        if (nonNotificationPlaybackUseCase.isPlaying()) {
          setPlayerState(playerState.copy(playbackType = PlaybackState.PAUSED))
          ExerciseAnalytics.logPauseExplanationAudio(
            bookId,
            chapterId,
            questionListState.questionId,
            questionListState.questionUnitId,
            questionListState.sessionId
          )
        } else {
          setPlayerState(playerState.copy(playbackType = PlaybackState.PLAYING))
          ExerciseAnalytics.logStartExplanationAudio(
            bookId,
            chapterId,
            questionListState.questionId,
            questionListState.questionUnitId,
            questionListState.sessionId
          )
        }
        nonNotificationPlaybackUseCase.resume()
      }
    }
  }

  /**
   * Analytics are logged before the question, unit, session and launch time are stored in state.
   * The play and pause logs later read questionId and sessionId from this state.
   */
  fun sendImpLog(questionId: String, questionUnitId: String, isExplanation: Boolean, sessionId: String) {
    viewModelScope.launch {
      ExerciseAnalytics.logExplanationImpression(bookId, chapterId, questionId, questionUnitId, isExplanation, sessionId)
      setQuestionListState(
        questionListState.copy(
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
    // viewModelScope is cancelled during onCleared, so release runs in its own scope.
    releaseResources()
  }

  companion object
}
