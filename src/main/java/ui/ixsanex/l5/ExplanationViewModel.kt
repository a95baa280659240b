/*
 * Drives a results explanation screen that shows each question of a question unit with the user's
 * answers and plays the unit's audio. loadExplanations turns the repository's current question
 * unit and the studied records into explanationState, builds the ordered audio list from that
 * state and loads the list's first entry. Player events, collected from AudioPlayer from
 * construction onward, update audioState and playerState. While audio plays, a 200 ms ticker keeps
 * the slider position current. The public seek, speed, track and play/pause methods act on the
 * player from background coroutines, and the logging methods read ids that sendImpLog stores in
 * explanationState.
 */
package ui.ixsanex.l5

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.PlaybackState
import app.playback.AudioPlayer
import app.util.FeedbackFormUrls
import app.util2.TickerFlow
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import ui.ixsanex.l5.L5TestResultExplanationUiState as TestResultExplanationUiState
import player.PlayerEvent
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class ExplanationViewModel(
  savedStateHandle: SavedStateHandle,
  private val toeicRepository: QuestionUnitStore,
  private val loginRepository: AuthRepository,
  nonNotificationPlaybackUseCase: AudioPlayer
) : TimeFormatViewModel() {
  private val playbackUseCase: AudioPlayer = nonNotificationPlaybackUseCase

  /**
   * Both ids come from the saved-state keys and fall back to an empty string when absent; they are
   * read only when an analytics event is sent.
   */
  private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
  private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

  // Audio URLs: the story audio first, then each question's audio.
  private var questionIds: List<String> = emptyList()
  /**
   * Set by onSeekStarted and consumed by the next changeAudioPosition, which passes it to seekTo
   * once and then clears it.
   */
  private var isSeeking = false
  /**
   * Holds the slider ticker started when playback begins, so that it can be cancelled on pause.
   */
  private var mediaPlayerJob: Job? = null

  var audioState: ToeicMediaControllerUiState by mutableStateOf(
    ToeicMediaControllerUiState()
  )
    private set

  var playerState: ToeicMediaSliderUiState by mutableStateOf(
    ToeicMediaSliderUiState()
  )
    private set

  /**
   * Rebuilt as a whole by buildExplanationState, then copied field by field by selectQuestion and
   * sendImpLog.
   */
  var explanationState: TestResultExplanationUiState by mutableStateOf(
    TestResultExplanationUiState()
  )
    private set

  /**
   * While true, the next loadExplanations resets audioState and the slider; that call clears the
   * flag, and markFirstLoad sets it again.
   */
  private var isFirstLoad = true

  /**
   * Observation starts at construction, so player events are handled even before loadExplanations
   * loads any audio.
   */
  init {
    observePlaybackState()
  }

  private fun handleIsPlayingChanged(isPlaying: Boolean) {
    if (isPlaying) {
      // Every 200 ms each tick re-reads the player position into the slider; cancelling the job on
      // pause stops these reads.
      mediaPlayerJob = TickerFlow
        .ticker(200.toDuration(DurationUnit.MILLISECONDS))
        .onEach { refreshSliderPosition() }
        .launchIn(viewModelScope)
    } else {
      mediaPlayerJob?.cancel()
    }
    audioState = audioState.copy(
      playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
    )
  }

  private fun handlePlaybackEvent(event: PlayerEvent) {
    // Only state changes and play/pause changes affect the UI; the other events are ignored.
    when (event) {
      is PlayerEvent.PlaybackStateChanged -> handlePlayerState(event.playbackState)
      is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
      is PlayerEvent.PositionDiscontinuity,
      is PlayerEvent.TracksChanged,
      is PlayerEvent.PlaybackError,
      is PlayerEvent.Unknown -> {
        // no-op
      }
    }
  }

  private fun handlePlayerState(state: PlayerEvent.PlaybackStateChanged.PlaybackState) {
    when (state) {
      PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {
      }

      PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {
      }

      // READY marks the player usable, so playOrPause takes its toggle branch. It also fetches the
      // duration that the slider and changeAudioPosition scale by.
      PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
        audioState = audioState.copy(initialized = true)
        refreshTotalPlaybackTime()
      }

      // Clearing initialized at the end means the next playOrPause goes through its else branch
      // instead of toggling.
      PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
        audioState = audioState.copy(
          initialized = false,
          playbackType = PlaybackState.PAUSED
        )
        playerState = playerState.complete()
      }
    }
  }

  private fun initializeMediaPlayer() {
    this.viewModelScope.launch(Dispatchers.Default) {
      // Index 0 exists after loadExplanations, which puts the story audio URL first before calling
      // this, so the story track is the one loaded.
      playbackUseCase.load(questionIds[0])
    }
  }

  private fun observePlaybackState() {
    viewModelScope.launch {
      playbackUseCase.getCurrentItem().collect { event ->
        handlePlaybackEvent(event)
      }
    }
  }

  private fun refreshSliderPosition() {
    viewModelScope.launch(Dispatchers.Default) {
      playerState = playerState.seekToPosition(playbackUseCase.getPosition())
    }
  }

  private fun refreshTotalPlaybackTime() {
    viewModelScope.launch(Dispatchers.Default) {
      playbackUseCase.getDuration().let {
        // Skips the state write when the player reports the same duration as already stored, so
        // repeated READY events do not reassign playerState.
        if (it == playerState.totalDuration) return@launch
        playerState = playerState.withTotalDuration(it)
      }
    }
  }

  /**
   * Replaces explanationState only when the repository has a current question unit; otherwise the
   * previous state stays. selectedChoice must not be empty, because first() and last() throw
   * NoSuchElementException on an empty list.
   */
  private fun buildExplanationState(
    page: Int,
    selectedChoice: List<DalvaZa>,
  ) {
    toeicRepository.currentQuestionUnit?.let {
      // Question numbers span from the first record to the last. The timing values (answered time,
      // diffTime, and isSolvedQuickly, which holds when diffTime is above zero) come from the
      // first record only.
      explanationState = TestResultExplanationUiState(
        questions = it.questions.map { questionResponse ->
          val userQuestionChoice = selectedChoice.firstOrNull { choice ->
            questionResponse.id == choice.questionId
          }
          // Matches this question to the user's record by question id. When there is no record or
          // no selected id, the empty string is used as the chosen id.
          val questionChoiceId = userQuestionChoice?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
          // The question counts as correct only when the chosen id belongs to a choice flagged
          // correct.
          val result = questionResponse.questionChoices.any { choice ->
            choice.isCorrect && choice.id == questionChoiceId
          }
          TestResultExplanationUiState.QuestionUiState(
            id = questionResponse.id,
            title = "Q.${questionResponse.displayId}",
            questionEn = questionResponse.audioSentenceEn ?: "",
            questionJa = questionResponse.audioSentenceJa ?: "",
            explanation = questionResponse.explanationHtml,
            choices = questionResponse.questionChoices.mapIndexed { index, choiceResponse ->
              val answerResult = when {
                // Correct choices are always marked Correct whether picked or not, so only a wrong
                // pick shows Incorrect. For example, with choice 1 correct and the user having
                // picked choice 2, choice 1 is Correct, choice 2 is Incorrect and isCorrect is
                // false.
                choiceResponse.isCorrect -> AnswerResult.Correct
                choiceResponse.id == questionChoiceId -> AnswerResult.Incorrect
                else -> AnswerResult.None
              }
              TestResultExplanationUiState.QuestionChoiceUiState(
                answerStatus = answerResult,
                title = (index + 1).toString(),
                englishContent = choiceResponse.choiceTextEn ?: "",
                japaneseContent = choiceResponse.choiceTextJa ?: ""
              )
            },
            audioUrl = questionResponse.audioUrl ?: "",
            isCorrect = result
          )
        },
        currentPage = page,
        bodyTextJa = it.audioContextSentenceHtmlJa ?: "",
        bodyTextEn = it.audioContextSentenceHtmlEn ?: "",
        storyAudioUrl = it.audioUrl ?: "",
        firstQuestionNumber = selectedChoice.first().questionNumber,
        lastQuestionNumber = selectedChoice.last().questionNumber,
        answeredTime = formatSeconds(selectedChoice.first().answeredSeconds.toLong()),
        recommendAnsweredSeconds = formatSeconds(it.recommendedAnswerSeconds?.toLong() ?: 0L),
        diffTime = formatDuration(selectedChoice.first().diffTime.toLong()),
        isSolvedQuickly = selectedChoice.first().diffTime.toLong() > 0L
      )
    }
  }

  fun changeAudioPosition(percent: Float) {
    viewModelScope.launch(Dispatchers.Default) {
      // Converts the slider fraction into milliseconds, e.g. a total of 120000 ms at 0.25 gives
      // 30000.
      val positionMs = (playerState.totalDuration * percent).toLong()
      val playWhenReady = audioState.playbackType.isPaused
      // The current paused flag is passed as playWhenReady. isSeeking is passed once and then
      // cleared, so later calls send false until onSeekStarted runs again.
      playbackUseCase.seekTo(positionMs, playWhenReady, isSeeking)
      if (isSeeking) isSeeking = false
      playerState = playerState.seekToFraction(percent)
    }
  }

  fun changeAudioSpeed(audioSpeed: SpeedOption) {
    this.viewModelScope.launch(Dispatchers.Default) {
      audioState = audioState.copy(audioSpeed = audioSpeed)
      // Records the chosen option in audioState and passes its value to the player's fadeVolume.
      playbackUseCase.fadeVolume(audioSpeed.value)
    }
  }

  /**
   * Index 0 selects the story audio and index i the audio of question i-1; getOrNull ignores an
   * index outside the list. After switching, the controller shows paused and the slider time
   * resets.
   */
  fun changeMedia(index: Int) {
    this.viewModelScope.launch(Dispatchers.Default) {
      questionIds.getOrNull(index)?.let {
        playbackUseCase.playFile(it)
        audioState = audioState.copy(playbackType = PlaybackState.PAUSED)
        playerState = playerState.resetCurrentTime()
      }
    }
  }

  fun selectQuestion(index: Int) {
    // Reselecting the page already shown does nothing, so no duplicate impression is logged.
    if (explanationState.currentPage == index) return
    // Page 0 is the story and page i shows questions[i - 1]. For example, index 2 logs the id of
    // questions[1], while index 0 logs an empty question id.
    sendImpLog(
      if (index == 0) "" else explanationState.questions[index - 1].id,
      explanationState.questionUnitId,
      false,
      explanationState.sessionId
    )
    explanationState = explanationState.copy(
      currentPage = index
    )
  }

  /**
   * Builds the report form URL from the signed-in user's email and the given names.
   */
  fun buildShareLink(bookName: String, chapterName: String, questionUnitOrDisplayId: String) =
    FeedbackFormUrls.buildQuestionReportUrl(
      loginRepository.getUserEmail(),
      bookName,
      chapterName,
      questionUnitOrDisplayId,
    )

  fun onSeekStarted() {
    this.isSeeking = true
  }

  /**
   * Once the player has reached READY, this toggles on the player's own isPlaying result. It
   * updates the controller state, logs a pause or start event with the ids held in
   * explanationState, then calls resume.
   */
  fun playOrPause() {
    if (audioState.initialized) {
      this.viewModelScope.launch(Dispatchers.Default) {
        if (playbackUseCase.isPlaying()) {
          audioState = audioState.copy(playbackType = PlaybackState.PAUSED)
          ExerciseAnalytics.logPauseExplanationAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = explanationState.questionId,
            questionUnitId = explanationState.questionUnitId,
            sessionId = explanationState.sessionId,
          )
        } else {
          audioState = audioState.copy(playbackType = PlaybackState.PLAYING)
          ExerciseAnalytics.logStartExplanationAudio(
            bookId = bookId,
            chapterId = chapterId,
            questionId = explanationState.questionId,
            questionUnitId = explanationState.questionUnitId,
            sessionId = explanationState.sessionId,
          )
        }
        playbackUseCase.resume()
      }
    } else {
      // Otherwise, for example after ENDED cleared initialized, the controller is marked playing
      // with the slider at zero before skipForward is called on the player.
      audioState = audioState.copy(initialized = true, playbackType = PlaybackState.PLAYING)
      playerState = playerState.resetCurrentTime()
      this.viewModelScope.launch(Dispatchers.Default) {
        playbackUseCase.skipForward()
      }
    }
  }

  /**
   * Lets the next loadExplanations reset the controller and the slider again.
   */
  fun markFirstLoad() {
    isFirstLoad = true
  }

  fun seekByDuration(duration: Duration, forward: Boolean) {
    this.viewModelScope.launch(Dispatchers.Default) {
      // The offset is signed by direction and added to the current position, e.g. 10 s forward
      // from 4000 ms gives 14000 ms; the slider is then re-read from the player.
      val position = duration.inWholeMilliseconds.let {
        if (forward) it else -it
      } + playbackUseCase.getPosition()
      val playWhenReady = audioState.playbackType.isPaused
      playbackUseCase.seekTo(position, playWhenReady, false)
      refreshSliderPosition()
    }
  }

  /**
   * Logs the impression, then stores the ids and the current time in explanationState. The other
   * logging calls read those ids, and sendLogScreenTime measures from screenLaunchedAt.
   */
  fun sendImpLog(questionId: String, questionUnitId: String, diffTime: Boolean, sessionId: String) {
    viewModelScope.launch {
      ExerciseAnalytics.logExplanationImpression(
        bookId,
        chapterId,
        questionId,
        questionUnitId,
        diffTime,
        sessionId,
      )
      explanationState = explanationState.copy(
        questionId = questionId,
        questionUnitId = questionUnitId,
        sessionId = sessionId,
        screenLaunchedAt = System.currentTimeMillis(),
      )
    }
  }

  /**
   * Logs leaving the explanation with whichever ids sendImpLog stored last.
   */
  fun sendLogClose() {
    viewModelScope.launch {
      ExerciseAnalytics.logQuitExplanation(
        bookId = bookId,
        chapterId = chapterId,
        questionId = explanationState.questionId,
        questionUnitId = explanationState.questionUnitId,
        sessionId = explanationState.sessionId,
      )
    }
  }

  /**
   * sessionTime is the time since the last sendImpLog, e.g. launched at 1000 ms and sent at 61000
   * ms gives 60000 ms.
   */
  fun sendLogScreenTime() {
    viewModelScope.launch {
      ExerciseAnalytics.logResultDetailsSegueFromResult(
        bookId = bookId,
        chapterId = chapterId,
        questionTypeId = explanationState.questionId,
        sessionTime = System.currentTimeMillis() - explanationState.screenLaunchedAt,
      )
    }
  }

  fun loadExplanations(
    index: Int = 0,
    studiedRecords: List<DalvaZa>
  ) {
    // Order matters: the state must be built first because the audio list is read from it, and the
    // player is loaded last from that list.
    buildExplanationState(index, studiedRecords)
    questionIds = listOf(
      explanationState.storyAudioUrl
    ).plus(
      explanationState.questions.map { it.audioUrl }
    ).toList()
    // Only the first load after construction or after markFirstLoad resets the controller and
    // slider, so later reloads keep the current playback UI state.
    if (isFirstLoad) {
      audioState = ToeicMediaControllerUiState()
      playerState = playerState.resetCurrentTime()
      isFirstLoad = false
    }
    initializeMediaPlayer()
  }
}
