/*
 * Drives a results-explanation sheet that shows up to three answered questions with their choices
 * and the user's answer, and plays each question's audio. setStudiedRecords builds the question
 * list from QuestionUnitStore and the studied records, derives one audio URL per question and
 * loads the first one. Player events collected since init update the playback controls (uiState)
 * and the progress slider (sliderState), and a ticker polls the position while audio plays. Public
 * methods drive the player, change the current page and send ExerciseAnalytics events tagged with
 * the ids held in screenState.
 */
package ui.ixsanex.l1

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.util2.TickerFlow
import app.playback.AudioPlayer
import app.util.FeedbackFormUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import dalvaza.DalvaZa
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import ui.ixsanex.l1.L1TestResultExplanationUiState as TestResultExplanationUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore

class L1TestResultExplanationSheetViewModel(
  savedStateHandle: SavedStateHandle,
  private val toeicRepository: QuestionUnitStore,
  private val loginRepository: AuthRepository,
  private val nonNotificationPlaybackUseCase: AudioPlayer
) :
  ViewModel() {
  /**
   * Compose-observable state, so writes from any coroutine here cause the sheet to recompose; the
   * setters are private, so the UI changes state only through the public methods.
   */
  var uiState by mutableStateOf(ToeicMediaControllerUiState())
    private set
  var sliderState by mutableStateOf(ToeicMediaSliderUiState())
    private set
  var screenState by mutableStateOf(TestResultExplanationUiState())
    private set
  /**
   * Read lazily from the saved state on first use; when a key is missing the fallback value is
   * passed on to every analytics call.
   */
  private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
  private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
  /**
   * Parallel to screenState.questions: index i is the audio of question i. It is replaced on each
   * setStudiedRecords call.
   */
  private var audioUrls = listOf<String>()
  /**
   * One-shot flag: markSeekPending sets it, and the next changeAudioPosition passes it as
   * notifyListeners and then clears it, so only that seek notifies.
   */
  private var seekPending = false

  private var playbackJob: Job? = null

  /**
   * Collection starts here, before any load, so events from the first initializeMediaPlayer call
   * are not missed.
   */
  init {
    observePlaybackState()
  }

  /**
   * Keeps the slider ticking only while audio plays. A new ticker job is started on every true
   * event and the current one is cancelled on false.
   */
  private fun handleIsPlayingChanged(isPlaying: Boolean) {
    if (isPlaying) {
      // Polls the playback position while audio is playing.
      playbackJob = TickerFlow.ticker(200.milliseconds)
        .onEach { refreshSliderPosition() }
        .launchIn(viewModelScope)
    } else {
      // The cancelled job stays in the field; cancelling an already finished job has no effect.
      playbackJob?.cancel()
    }
    uiState = uiState.copy(
      playbackType = if (isPlaying) {
        PlaybackState.PLAYING
      } else {
        PlaybackState.PAUSED
      }
    )
  }

  /**
   * Only play/pause changes and player-state changes act on the UI; the other events are received
   * and ignored.
   */
  private fun handlePlaybackEvent(event: PlayerEvent) {
    when (event) {
      is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
      is PlayerEvent.PlaybackError -> { }
      is PlayerEvent.PlaybackStateChanged -> handlePlayerStateChanged(event.playbackState)
      PlayerEvent.Unknown -> {}
      is PlayerEvent.PositionDiscontinuity -> {}
      is PlayerEvent.TracksChanged -> { }
    }
  }

  private fun handlePlayerStateChanged(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
    when (playbackState) {
      // After the end, initialized becomes false, so the next playOrPause takes its restart branch
      // instead of toggling.
      PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
        uiState = uiState.copy(initialized = false, playbackType = PlaybackState.PAUSED)
        sliderState = sliderState.complete()
      }

      PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE,
      PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
      }

      PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
        // READY is the point where the player has a duration, so the slider total is fetched here.
        uiState = uiState.copy(initialized = true)
        refreshTotalPlaybackTime()
      }
    }
  }

  /**
   * Loads only the first URL; audioUrls must hold at least one entry, which setStudiedRecords
   * provides before calling this.
   */
  private fun initializeMediaPlayer() {
    viewModelScope.launch(Dispatchers.IO) {
      nonNotificationPlaybackUseCase.load(audioUrls[0])
    }
  }

  private fun observePlaybackState() {
    viewModelScope.launch {
      // Runs for the life of viewModelScope, and each emitted PlayerEvent goes through
      // PlaybackEventCollector to handlePlaybackEvent.
      nonNotificationPlaybackUseCase.getCurrentItem().collect(PlaybackEventCollector())
    }
  }

  private fun refreshSliderPosition() {
    viewModelScope.launch(Dispatchers.IO) {
      val currentState = sliderState
      val newTime = nonNotificationPlaybackUseCase.getPosition()
      // The new position is applied to the slider value read before the player call.
      sliderState = currentState.seekToPosition(newTime)
    }
  }

  private fun refreshTotalPlaybackTime() {
    viewModelScope.launch(Dispatchers.IO) {
      val newDuration = nonNotificationPlaybackUseCase.getDuration()
      // Leaves the state untouched when the duration did not change, which avoids a needless
      // recomposition.
      if (newDuration == sliderState.totalDuration) return@launch
      sliderState = sliderState.withTotalDuration(newDuration)
    }
  }

  fun changeAudioPosition(fraction: Float) {
    viewModelScope.launch(Dispatchers.IO) {
      // The fraction is scaled by the slider total, e.g. total 60000 ms with fraction 0.25 gives
      // positionMs 15000.
      val newPosition = (sliderState.totalDuration * fraction).toLong()
      nonNotificationPlaybackUseCase.seekTo(
        positionMs = newPosition,
        autoPlay = uiState.playbackType.isPaused,
        notifyListeners = seekPending
      )
      if (seekPending) {
        seekPending = false
      }
      // The slider moves to the requested fraction right away instead of waiting for the next
      // ticker poll.
      sliderState = sliderState.seekToFraction(fraction)
    }
  }

  fun changeAudioSpeed(audioSpeed: SpeedOption) {
    viewModelScope.launch(Dispatchers.IO) {
      uiState = uiState.copy(audioSpeed = audioSpeed)
      nonNotificationPlaybackUseCase.fadeVolume(audioSpeed.value)
    }
  }

  fun changeMedia(i: Int) {
    viewModelScope.launch(Dispatchers.IO) {
      // An index outside audioUrls is ignored silently; otherwise the new file is played and the
      // controls show paused with the time back at zero.
      val url = audioUrls.getOrNull(i) ?: return@launch
      nonNotificationPlaybackUseCase.playFile(url)
      uiState = uiState.copy(playbackType = PlaybackState.PAUSED)
      sliderState = sliderState.resetCurrentTime()
    }
  }

  /**
   * Re-selecting the current page is a no-op, so no duplicate impression is logged. The index must
   * be valid for screenState.questions.
   */
  fun selectQuestion(index: Int) {
    if (screenState.currentPage == index) {
      return
    }
    // sendImpLog also records the new question and session ids and a fresh launch time in
    // screenState, which later screen-time logs measure from.
    sendImpLog(
      screenState.questions[index].id,
      screenState.questionUnitId,
      after = false,
      screenState.sessionId
    )
    screenState = screenState.copy(currentPage = index)
  }

  /**
   * Combines the signed-in user's email with the given names into the value built by
   * FeedbackFormUrls.buildQuestionReportUrl.
   */
  fun buildSessionKey(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String =
    FeedbackFormUrls.buildQuestionReportUrl(
      uid = loginRepository.getUserEmail(),
      booksName = bookName,
      chapterName = chapterName,
      questionUnit = questionUnitOrDisplayId
    )

  fun markSeekPending() {
    seekPending = true
  }

  /**
   * The state is shown as paused first, and then the player is reset on the IO dispatcher.
   */
  fun pauseIfNeed() {
    viewModelScope.launch(Dispatchers.IO) {
      uiState = uiState.copy(playbackType = PlaybackState.PAUSED)
      nonNotificationPlaybackUseCase.reset()
    }
  }

  /**
   * When initialized, the player's actual isPlaying value decides which state and which analytics
   * event apply; resume is called afterwards in both cases.
   */
  fun playOrPause() {
    if (uiState.initialized) {
      viewModelScope.launch(Dispatchers.IO) {
        if (nonNotificationPlaybackUseCase.isPlaying()) {
          uiState = uiState.copy(playbackType = PlaybackState.PAUSED)
          ExerciseAnalytics.logPauseExplanationAudio(
            bookId,
            chapterId,
            screenState.questionId,
            screenState.questionUnitId,
            screenState.sessionId
          )
        } else {
          uiState = uiState.copy(playbackType = PlaybackState.PLAYING)
          ExerciseAnalytics.logStartExplanationAudio(
            bookId,
            chapterId,
            screenState.questionId,
            screenState.questionUnitId,
            screenState.sessionId
          )
        }
        nonNotificationPlaybackUseCase.resume()
      }
    } else {
      // The not-initialized path, for example after ENDED, marks the controls as playing, zeroes
      // the slider and calls skipForward.
      uiState = uiState.copy(initialized = true, playbackType = PlaybackState.PLAYING)
      sliderState = sliderState.resetCurrentTime()
      viewModelScope.launch(Dispatchers.IO) {
        nonNotificationPlaybackUseCase.skipForward()
      }
    }
  }

  fun seekByDuration(duration: Duration, plus: Boolean) {
    viewModelScope.launch(Dispatchers.IO) {
      // The offset is signed by plus, e.g. position 30000 ms, 10 s and plus=false give 20000 ms.
      val diff = duration.inWholeMilliseconds.let { if (plus) it else -it }
      val newTime = nonNotificationPlaybackUseCase.getPosition() + diff
      nonNotificationPlaybackUseCase.seekTo(newTime, uiState.playbackType.isPaused, false)
      refreshSliderPosition()
    }
  }

  /**
   * Logs the impression first, then stores its ids and the current time. The playback and
   * screen-time events read these fields.
   */
  fun sendImpLog(
    questionId: String,
    questionUnitId: String,
    after: Boolean,
    sessionId: String
  ) {
    viewModelScope.launch {
      ExerciseAnalytics.logExplanationImpression(
        bookId,
        chapterId,
        questionId,
        questionUnitId,
        after,
        sessionId
      )
      screenState =
        screenState.copy(
          questionId = questionId,
          questionUnitId = questionUnitId,
          sessionId = sessionId,
          screenLaunchedAt = System.currentTimeMillis()
        )
    }
  }

  fun sendLogClose() {
    viewModelScope.launch {
      ExerciseAnalytics.logQuitExplanation(
        bookId,
        chapterId,
        screenState.questionId,
        screenState.questionUnitId,
        screenState.sessionId
      )
    }
  }

  /**
   * Elapsed time is in milliseconds since the last sendImpLog, e.g. launched at 1000 and logged at
   * 6500 gives 5500.
   */
  fun sendLogScreenTime() {
    viewModelScope.launch {
      ExerciseAnalytics.logResultDetailsSegueFromResult(
        bookId,
        chapterId,
        screenState.questionId,
        (System.currentTimeMillis() - screenState.screenLaunchedAt)
      )
    }
  }

  /**
   * Same elapsed-time computation as sendLogScreenTime; it returns the launched Job.
   */
  fun sendScreenTimeExplainFromAnsweredQuestion() = viewModelScope.launch {
    ExerciseAnalytics.logResultDetailsSegueFromQuestion(
      bookId,
      chapterId,
      screenState.questionId,
      (System.currentTimeMillis() - screenState.screenLaunchedAt)
    )
  }

  /**
   * Uses at most the first three question units and only the first question of each. A record is
   * matched by question id, and only its first selected choice counts. The question is correct
   * when a correct choice has that id. A missing record yields empty text and isSolvedQuickly
   * false.
   */
  private fun buildQuestionList(initialIndex: Int, studiedRecords: List<DalvaZa>, jumpTo: Int) {
    val list = toeicRepository
      .questionUnits
      .take(3)
      .map { questionUnit ->
        val question = questionUnit.questions.first()
        val record = studiedRecords.find { it.questionId == question.id }
        val chosenChoice = record?.selectedQuestionChoiceIds?.firstOrNull().orEmpty()
        val answeredSeconds = record?.answeredSeconds.orEmpty()
        val correct = question.questionChoices.any { it.isCorrect && it.id == chosenChoice }
        TestResultExplanationUiState.QuestionUiState(
          id = question.id,
          title = "Q.${question.displayId}",
          imageUrl = question.imageUrls?.firstOrNull().orEmpty(),
          explanation = question.explanationHtml,
          bodyTextEn = question.audioContextSentenceHtmlEn.orEmpty(),
          bodyTextJa = question.audioContextSentenceHtmlJa.orEmpty(),
          choices = question.questionChoices.mapIndexed { index, questionChoice ->
            TestResultExplanationUiState.QuestionChoiceUiState(
              answerStatus = when {
                // Correct is checked first, so a correctly chosen choice shows Correct and only a
                // wrong pick shows Incorrect. For example, with A correct and B chosen, A is
                // Correct and B is Incorrect.
                questionChoice.isCorrect -> AnswerResult.Correct
                questionChoice.id == chosenChoice -> AnswerResult.Incorrect
                else -> AnswerResult.None
              },
              title = (index + 1).toString(),
              englishContent = questionChoice.choiceTextEn.orEmpty(),
              japaneseContent = questionChoice.choiceTextJa.orEmpty()
            )
          },
          audioUrl = questionUnit.questions[0].audioUrl.orEmpty(),
          answeredSeconds = answeredSeconds,
          recommendAnsweredSeconds = record?.recommendAnsweredSeconds.orEmpty(),
          diffTime = record?.diffTime.orEmpty(),
          isSolvedQuickly = record?.isSolvedQuickly ?: false,
          isCorrect = correct
        )
      }
    // When jumpTo is not -1, only that one question is kept, and it must be a valid index into the
    // built list.
    screenState =
      TestResultExplanationUiState(
        currentPage = initialIndex,
        questions = if (jumpTo != -1) listOf(list[jumpTo]) else list
      )
  }

  /**
   * The order matters: the list is built first, the audio URLs are derived from it, the player
   * state is reset if requested, and then the first audio is loaded.
   */
  fun setStudiedRecords(
    initialIndex: Int = 0,
    studiedRecords: List<DalvaZa>,
    jumpTo: Int = -1,
    resetState: Boolean = true
  ) {
    buildQuestionList(initialIndex, studiedRecords, jumpTo)
    audioUrls = screenState.questions.map { it.audioUrl }
    if (resetState) {
      uiState = ToeicMediaControllerUiState()
      sliderState = sliderState.resetCurrentTime()
    }
    initializeMediaPlayer()
  }

  /**
   * An inner class, so emitted events reach this ViewModel's state through handlePlaybackEvent.
   */
  private inner class PlaybackEventCollector : FlowCollector<PlayerEvent> {
    override suspend fun emit(value: PlayerEvent) {
      handlePlaybackEvent(value)
    }
  }

  companion object
}
