/*
 * Drives one listening-exercise screen: it fetches up to three question units, shows them one at a
 * time with an audio player and a countdown, records each answer and then moves to the next unit
 * or to the test screen. Four Compose states hold the page, the player controls, the playback
 * slider and the countdown, and every change is made by copying the current value into a new one.
 * Player events flow in from AudioPlayer.getCurrentItem() and update the player and slider states.
 * An answer passes through onChoiceSelected, then postStudiedRecords, then the repository submit,
 * and is followed by transitionNextQuestionOrTestScreen; loadWrongQuestionUnits restarts the round
 * with only the units not yet answered correctly.
 */
package ui.ixsanex.l1

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.util.Logger
import player.PlayerEvent
import repository.QuestionUnitStore
import app.util2.TickerFlow

/**
 * The Context is kept for the whole ViewModel lifetime and is used to read and write
 * AppPreferences and to resolve the skip-choice strings.
 */
class L1ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    @SuppressLint("StaticFieldLeak") private val context: Context,
) : TimeFormatViewModel() {

    /**
     * Zero-based position of the unit in play; it is incremented and reset to 0 at the same points
     * as the page state's currentQuestionUnitIndex, so the two stay in step.
     */
    private var questionIndex = 0
    /**
     * Counts correct answers in the current round; it is reset when units are loaded and reported
     * in the close and result analytics.
     */
    private var correctCount = 0
    /**
     * Ticker that refreshes the slider every 100 ms while audio is playing; it is cancelled when
     * playback stops.
     */
    private var playbackTimerJob: Job? = null
    /**
     * Ticker for the one-second answer countdown; a null value means no countdown is running.
     */
    private var timerJob: Job? = null
    /**
     * Read lazily from the saved-state keys; a missing key gives an empty id, which is still sent
     * to analytics and to the repository.
     */
    internal val bookId: String by lazy { savedStateHandle["key_book_id"] ?: "" }
    internal val chapterId: String by lazy { savedStateHandle["key_chapter_id"] ?: "" }
    private val preferences: AppPreferences
    private var mediaPlayer: Job? = null
    /**
     * Playback position in milliseconds for each player item index; the slider shows the sum over
     * all items.
     */
    private var elapsedTimes = mutableMapOf<Int, Long>()
    /**
     * Answer records from this round, one per answered unit; loadWrongQuestionUnits reads them to
     * decide which units to repeat.
     */
    private var studyRecords = mutableListOf<DalvaZa>()

    private val pageState: MutableState<L1UiState>
    private val mediaControlState: MutableState<ToeicMediaControllerUiState>
    private val playbackTimeState: MutableState<ToeicMediaSliderUiState>
    private val sliderState: MutableState<RecommendTimerUiState>
    /**
     * Random UUID sent with every analytics event; regenerateSessionId replaces it so a new
     * session can be told apart.
     */
    internal var sessionId: String


    /**
     * The four states are assigned before the observer and the loader start, because both of those
     * read them; initializeOnLaunch runs only after the fetch has filled in the units.
     */
    init {
        preferences = AppPreferences.getInstance()
        val tmpInitialBottomSheetPreviewState = preferences.shouldShowInitialExplainDialog(context)
        val tmpLastExplainFrequencyClicked =
            ExplanationDisplayMode.fromKey(preferences.getAutoDescriptionShow(context))

        val tmpExplainFrequencyClicked =
            ExplanationDisplayMode.fromKey(preferences.getAutoDescriptionShow(context))
        pageState = mutableStateOf(
            L1UiState(
                showInitialExplainDialog = tmpInitialBottomSheetPreviewState,
                beforeAutoShowDescriptionSetting = tmpLastExplainFrequencyClicked,
                currentAutoShowDescriptionSetting = tmpExplainFrequencyClicked
            )
        )
        mediaControlState = mutableStateOf(ToeicMediaControllerUiState())
        playbackTimeState = mutableStateOf(ToeicMediaSliderUiState())
        sliderState = mutableStateOf(RecommendTimerUiState())
        sessionId = UUID.randomUUID().toString()
        observePlaybackState()
        loadQuestionUnits { initializeOnLaunch() }
    }

    /**
     * Called once the units are loaded. Audio and the countdown start on their own only while the
     * stored L1 flag is true; the flag is then cleared, and onCleared sets it again, so at most
     * one automatic start happens per ViewModel.
     */
    private fun initializeOnLaunch() {
        if (preferences.shouldInitialAudioLoadL1(context)) {
            initializeMediaPlayer()
            initializeTimeAndLoad()
            preferences.setShouldInitialAudioLoadL1(context, false)
        }
        // An impression is logged even when no unit was loaded, in which case empty ids are sent.
        viewModelScope.launch {
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
                questionUnitId = getPageState().currentQuestionUnitUiState?.id ?: "",
                sessionId = sessionId
            )
        }
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Puts the player controls and the slider back to their defaults and fades the volume to the
     * value of SpeedOption.X1_0.
     */
    fun resetSpeedAndMediaController() {
        mediaControlState.value = ToeicMediaControllerUiState()
        playbackTimeState.value = ToeicMediaSliderUiState()
        viewModelScope.launch(Dispatchers.Main) {
            val originalVolume = SpeedOption.X1_0.value
            nonNotificationPlaybackUseCase.fadeVolume(originalVolume)
        }
    }

    fun setSliderState(updated: RecommendTimerUiState) {
        sliderState.value = updated
    }

    /**
     * Stops the countdown ticker and sets the remaining time to 0, leaving the paused and finished
     * flags unchanged.
     */
    private fun resetPlaybackPosition() {
        timerJob?.cancel()
        timerJob = null
        setSliderState(getSliderState().copy(currentTime = 0))
    }

    /**
     * Resumes the countdown from its current remaining time by calling initializeTimeAndLoad with
     * isRetake set to true, which skips the reset to the recommended seconds.
     */
    fun startTimerIfNeeded() {
        // Resume only a paused timer that has not finished yet
        if (!sliderState.value.isPaused || sliderState.value.isFinished) return
        initializeTimeAndLoad(true)
        val updatedState = sliderState.value.copy(isPaused = false)
        setSliderState(updatedState)
    }

    fun logInitialExplainClicked(autoShowDescription: ExplanationDisplayMode) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationDisplayFrequencyClick(chapterId, autoShowDescription)
        }
    }

    fun logNextClicked() {
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId
                    ?: "",
                questionUnitId = getPageState().currentQuestionUnitUiState?.id ?: "",
                sessionId = sessionId,
            )
        }
    }

    /**
     * The session time runs from the begin time of the current unit, which
     * transitionNextQuestionOrTestScreen refreshes whenever it advances, and questionCount is the
     * number of loaded units.
     */
    fun logTestResult() {
        viewModelScope.launch {
            val questionCount = getPageState().questionUnitUiStates.size
            val nowTime = getPageState().currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
            val totalTime = System.currentTimeMillis() - nowTime

            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId
                    ?: "",
                questionUnitId = getPageState().currentQuestionUnitUiState?.id ?: "",
                correctCount = correctCount,
                questionCount = questionCount,
                sessionTime = totalTime,
                sessionId = sessionId
            )
        }
    }

    /**
     * Saves the chosen explanation mode to preferences, shows it in the page state and logs the
     * settings click.
     */
    fun setAutoDescriptionShow(autoShowDescription: ExplanationDisplayMode) {
        val autoDescriptionShowSetting =
            AppPreferences.getInstance()
        autoDescriptionShowSetting.setAutoDescriptionShow(
            context,
            autoShowDescription.key
        )
        setPageState(
            getPageState().copy(
                currentAutoShowDescriptionSetting =
                    autoShowDescription
            )
        )

        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription
            )
        }
    }

    /**
     * solveCount is the zero-based index of the current unit, that is, the number of units before
     * it; on the third of three units this sends 2.
     */
    fun onCloseClicked() {
        viewModelScope.launch {
            val questionCount = getPageState().questionUnitCount

            val endIndex =
                getPageState().currentQuestionUnitIndex

            val nowTime = getPageState().currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
            val totalTime = System.currentTimeMillis() - nowTime
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId
                    ?: "",
                questionUnitId = getPageState().currentQuestionUnitUiState?.id ?: "",
                questionsCount = questionCount,
                correctCount = correctCount,
                solveCount = endIndex,
                solveTime = totalTime,
                sessionId = sessionId
            )
        }
    }

    fun getCorrectCount() = correctCount
    /**
     * Sets the flag only on its first call; later calls leave the state unchanged.
     */
    fun dismissSheet() {
        if (!getPageState().isAlreadyClosedExplainFirst) {
            setPageState(getPageState().copy(isAlreadyClosedExplainFirst = true))
        }
    }

    fun resetPageStatus() {
        setPageState(
            getPageState().copy(
                shouldShowAnswerIcon = false
            )
        )
    }

    /**
     * The initial dialog is hidden and turned off in preferences whatever the choice is; a null
     * mode keeps the current explanation setting and logs nothing.
     */
    fun closeInitialExplainDialog(selectedMode: ExplanationDisplayMode?) {
        setPageState(getPageState().copy(showInitialExplainDialog = false))
        preferences.disableInitialExplainDialog(context)
        if (selectedMode != null) {
            preferences.setAutoDescriptionShow(context, selectedMode.key)
            setPageState(getPageState().copy(currentAutoShowDescriptionSetting = selectedMode))
            logInitialExplainClicked(selectedMode)
        }
    }


    /**
     * Loads the first question's audio of the current unit, marks the controls initialized and
     * PLAYING, and starts playback; if there is no unit, no question or a null URL, nothing
     * changes.
     */
    fun initializeMediaPlayer() {
        viewModelScope.launch(Dispatchers.Main) {
            val questionUnitUiState =
                getPageState().currentQuestionUnitUiState ?: return@launch
            val firstQuestion = questionUnitUiState.questions.firstOrNull() ?: return@launch
            val audioUrl = firstQuestion.audioUrl ?: return@launch

            nonNotificationPlaybackUseCase.load(audioUrl)
            mediaPlayer?.cancel()
            mediaControlState.value = getMediaControlState().copy(
                initialized = true,
                playbackType = PlaybackState.PLAYING
            )
            nonNotificationPlaybackUseCase.resume()
        }
    }


    /**
     * correctCount is reset at once, but the page state changes only after the suspend fetch
     * returns, and callBack runs after that.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        viewModelScope.launch {
            val response = toeicRepository.fetchQuestionUnits(false)
            setPageState(mapResponseToPageState(response))
            callBack()
        }
    }

    /**
     * Keeps only the first three units of the response. Each choice is labelled by its 1-based
     * position, and a skip choice is added at the end; four answer choices give the labels 1 to 4
     * and a fifth entry for skip. Every unit's begin time is set to the moment of mapping.
     */
    private fun mapResponseToPageState(response: QuestionUnitsResponse): L1UiState {
        return getPageState().copy(
            questionUnitUiStates = response.questionUnits.take(3).map { unit ->
                L1QuestionUnitUiState(
                    id = unit.id,
                    orderNumber = unit.orderNumber,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = unit.questions.map { q ->
                        L1QuestionUiState(
                            questionId = q.id,
                            displayId = "Q." + q.displayId,
                            description = q.description ?: "",
                            imageUrl = q.imageUrls?.firstOrNull() ?: "",
                            sentence = q.sentenceEn ?: "",
                            audioUrl = q.combinedAudioUrl ?: "",
                            recommendedAnswerSeconds = q.recommendedAnswerSeconds ?: "",
                            choices = q.questionChoices.mapIndexed { index, a ->
                                L1QuestionUiState.Choice(
                                    id = a.id,
                                    choice = "${index + 1}",
                                    sentence = a.choiceTextEn ?: "",
                                    isCorrect = a.isCorrect
                                )
                            }.toMutableList().apply {
                                // This skip entry uses a fixed id, while loadWrongQuestionUnits
                                // and postStudiedRecords take the id from the skip-choice string
                                // resource.
                                add(
                                    L1QuestionUiState.Choice(
                                        id = "skip",
                                        choice = context.getString(ResourceIds.skipChoiceLabel),
                                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                                        isSkip = true
                                    )
                                )
                            }
                        )
                    }
                )
            }
        )
    }

    /**
     * Rebuilds the round from the repository's cached units, keeping only those whose first
     * question has no correct record. For example, if the records show unit A correct and units B
     * and C failed or skipped, only B and C remain. If every unit was correct, the method returns
     * early without changing state or calling callBack.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        // Computed before studyRecords is cleared below, because clearing first would leave
        // nothing to filter on.
        val correctQuestionIds = studyRecords.filter { it.isCorrect() }.map { it.questionId }
        val filteredUiStates = mutableListOf<L1QuestionUnitUiState>()
        val filteredResponses = mutableListOf<QuestionUnitResponse>()

        toeicRepository.questionUnits.take(3).forEach { unit ->
            val questions = unit.questions.map { q ->
                L1QuestionUiState(
                    questionId = q.id,
                    displayId = "Q." + q.displayId,
                    description = q.description ?: "",
                    imageUrl = q.imageUrls?.firstOrNull() ?: "",
                    sentence = q.sentenceEn ?: "",
                    audioUrl = q.combinedAudioUrl ?: "",
                    recommendedAnswerSeconds = q.recommendedAnswerSeconds ?: "",
                    choices = q.questionChoices.mapIndexed { index, c ->
                        L1QuestionUiState.Choice(
                            id = c.id,
                            choice = "${index + 1}",
                            sentence = c.choiceTextEn ?: "",
                            isCorrect = c.isCorrect
                        )
                    }.toMutableList().apply {
                        add(
                            L1QuestionUiState.Choice(
                                id = context.getString(ResourceIds.skipChoiceId),
                                choice = context.getString(ResourceIds.skipChoiceLabel),
                                sentence = context.getString(ResourceIds.skipChoiceSentence),
                                isSkip = true
                            )
                        )
                    }
                )
            }
            // Matching uses only the first question of each unit, the same question that
            // postStudiedRecords records.
            if (!correctQuestionIds.contains(questions[0].questionId)) {
                filteredUiStates.add(
                    L1QuestionUnitUiState(
                        id = unit.id,
                        orderNumber = unit.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = questions
                    )
                )
                filteredResponses.add(unit)
            }
        }

        if (filteredUiStates.isEmpty()) return
        studyRecords.clear()
        questionIndex = 0
        mediaControlState.value =
            getMediaControlState().copy(
                initialized = false,
                playbackType = PlaybackState.PAUSED,
                playCompleted = false,
                audioSpeed = SpeedOption.X1_0
            )
        setPlaybackTimeState(getPlaybackTimeState().reset())
        // The repository cache is narrowed to the kept units, so a later call filters this smaller
        // set.
        toeicRepository.questionUnits = filteredResponses


        setPageState(
            getPageState().copy(
                questionUnitUiStates = filteredUiStates,
                currentQuestionUnitIndex = 0
            )
        )

        stopMedia()
        initializeTimeAndLoad()

        viewModelScope.launch(Dispatchers.Main) {
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId
                    ?: "",
                questionUnitId = getPageState().currentQuestionUnitUiState?.id ?: "",
                sessionId = sessionId
            )
            // callBack runs half a second after the impression is logged, on the main dispatcher.
            delay(500)
            callBack()
        }
    }

    /**
     * Drops this round's records and the repository's cached units and stops audio; the page state
     * is left as it is.
     */
    fun resetLearningSession() {
        studyRecords.clear()
        toeicRepository.clearQuestionUnits()
        stopMedia()
    }

    /**
     * The countdown stops before anything else, so its remaining time is frozen for the record
     * built in postStudiedRecords. The chosen choice is marked selected inside the question with
     * the same displayId, and the result type is then applied to every unit in the list;
     * transitionNextQuestionOrTestScreen sets them all back to NONE.
     */
    fun onChoiceSelected(
        singlePageUiState: L1QuestionUiState,
        choice: L1QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit
    ) {
        timerJob?.cancel()
        timerJob = null
        viewModelScope.launch {
            val currentUnit = getPageState().currentQuestionUnitUiState ?: return@launch
            ExerciseAnalytics.logAnswerQuestionClick(
                bookId = bookId,
                chapterId = chapterId,
                questionId = singlePageUiState.questionId,
                questionUnitId = currentUnit.id,
                questionChoiceId = choice.id,
                isCorrect = choice.isCorrect,
                sessionId = sessionId
            )
        }
        val updatedQuestionUnitUiStates = getPageState().questionUnitUiStates.map { unit ->
            val updatedQuestions = unit.questions.map { x ->
                if (x.displayId == singlePageUiState.displayId) {
                    // Only the choice equal to the selected one gets selected set to true; every
                    // other choice in that question gets false.
                    x.copy(choices = singlePageUiState.choices.map { c -> c.copy(selected = c == choice) })
                } else {
                    x
                }
            }
            // Correct is checked before skip, so a choice flagged as both counts as CORRECT.
            unit.copy(
                l1TestResultType = when {
                    choice.isCorrect -> L1TestResultType.CORRECT
                    choice.isSkip -> L1TestResultType.SKIP
                    else -> L1TestResultType.FAILED
                },
                questions = updatedQuestions
            )
        }
        // The answer icon is shown here and hidden again by resetPageStatus.
        setPageState(getPageState().copy(questionUnitUiStates = updatedQuestionUnitUiStates, shouldShowAnswerIcon = true))
        postStudiedRecords(choice.id, callBack, onNext)

    }

    /**
     * Opening the settings sheet pauses audio and logs the impression on the IO dispatcher;
     * closing it only updates the flag and does not resume playback.
     */
    fun updateShowSheetSetting(show: Boolean) {
        setPageState(getPageState().copy(shouldShowSettingBottomSheet = show))
        if (show) {
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.pause()
                withContext(Dispatchers.IO) {
                    ExerciseAnalytics.logExamSettingsImpression(chapterId)
                }
            }
        }
    }

    /**
     * The main player is paused first so the correct or wrong sound effect is not mixed with the
     * question audio.
     */
    private fun playSoundEffect(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.pause()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * Records the current item's position under its index and then sums all entries. For example,
     * 5000 ms for item 0 plus 1200 ms for item 1 puts the slider at 6200 ms.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            elapsedTimes[nonNotificationPlaybackUseCase.getIndex()] = nonNotificationPlaybackUseCase.getPosition()
            val totalPosition = elapsedTimes.values.sum()
            setPlaybackTimeState(getPlaybackTimeState().seekToPosition(totalPosition))
        }
    }

    /**
     * The slider's total is replaced only when the player reports a duration that is not null and
     * differs from the stored one.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val duration = nonNotificationPlaybackUseCase.getDuration()
            if (duration == null || duration == getPlaybackTimeState().totalDuration) return@launch
            setPlaybackTimeState(getPlaybackTimeState().withTotalDuration(duration))
        }
    }

    /**
     * Only play/pause changes and playback-state changes affect the UI; every other event is
     * ignored.
     */
    internal fun handlePlaybackEvent(playerEvent: PlayerEvent) {
        when (playerEvent) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(playerEvent.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlaybackStatus(playerEvent.playbackState)
            is PlayerEvent.TracksChanged -> {}
            is PlayerEvent.PositionDiscontinuity -> {}
            is PlayerEvent.PlaybackError -> {}
            is PlayerEvent.Unknown -> {}
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { stateEvent ->
                handlePlaybackEvent(stateEvent)
            }
        }
    }

    /**
     * While playing, a 100 ms ticker keeps the slider moving. The control state follows the
     * player's reported state, which keeps it correct even after playOrPauseAudio has toggled it
     * ahead of time.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackTimerJob =
                TickerFlow.ticker(100.milliseconds).onEach { refreshSliderPosition() }
                    .launchIn(viewModelScope)
        } else {
            playbackTimerJob?.cancel()
        }
        mediaControlState.value =
            getMediaControlState().copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED)
    }

    /**
     * ENDED marks the audio as completed and uninitialized, which makes playOrPauseAudio ignore
     * taps until a new unit resets playCompleted.
     */
    private fun handlePlaybackStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {}
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {}
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> refreshTotalPlaybackTime() // Call when playback is ready
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> setMediaControlState(
                getMediaControlState().copy(
                    playbackType = PlaybackState.NONE,
                    initialized = false,
                    playCompleted = true
                )
            )
        }
    }

    /**
     * Pauses the player without touching the countdown or the control state.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * Only the countdown is paused here; callers pause the audio themselves.
     */
    fun pauseMediaAndTimer() {
        setSliderState(getSliderState().copy(isPaused = true))
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Playback resumes only if the controls say PLAYING and the current unit exists and has no
     * result yet.
     */
    fun playIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            val shouldResume = mediaControlState.value.playbackType.isPlaying
            val currentUiState = pageState.value.currentQuestionUnitUiState
            if (shouldResume && currentUiState?.hasResultType == false) { // 解答後は再生再開しない
                nonNotificationPlaybackUseCase.resume()
            }
        }

    }

    /**
     * The control state is toggled first so the UI responds at once. On the first tap the player
     * is set up and started by initializeMediaPlayer. After that, the player's actual isPlaying
     * value decides whether to pause or resume both the audio and the countdown, and the matching
     * analytics event is logged.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            // Once the audio has ended, taps do nothing until the next unit is loaded.
            if (getMediaControlState().playCompleted) return@launch
            val toggledPlaybackType = getMediaControlState().playbackType.toggle()
            setMediaControlState(getMediaControlState().copy(playbackType = toggledPlaybackType))
            // The player is set up on the first play request
            if (!getMediaControlState().initialized) {
                initializeMediaPlayer()
                return@launch
            }
            // The countdown and the audio are switched by the same isPlaying check, so they pause
            // and resume together.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                pauseMediaAndTimer()
                viewModelScope.launch { ExerciseAnalytics.logPauseQuestionAudio(bookId, chapterId, getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "", getPageState().currentQuestionUnitUiState?.id ?: "", sessionId) }
            } else {
                startTimerIfNeeded()
                viewModelScope.launch { ExerciseAnalytics.logStartQuestionAudio(bookId, chapterId, getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "", getPageState().currentQuestionUnitUiState?.id ?: "", sessionId) }
            }
            if (nonNotificationPlaybackUseCase.isPlaying()) nonNotificationPlaybackUseCase.pause() else nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * Stops and releases the player on the main dispatcher; it must be loaded again through
     * initializeMediaPlayer before it can play.
     */
    fun stopMedia() {
        mediaPlayer?.cancel()
        mediaPlayer = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * Returns the live list, so later additions and clears show through it.
     */
    fun getStudyRecords(): List<DalvaZa> = studyRecords

    /**
     * Builds a DalvaZa record for the current unit's first question, stops the audio and plays the
     * result sound, opens the explanation through callBack when the display mode calls for it, and
     * then submits the record on the IO dispatcher.
     */
    fun postStudiedRecords(
        choiceId: String,
        callBack: () -> Unit,
        onNext: () -> Unit
    ) {
        val loadTime = System.currentTimeMillis()
        val beginTime = getPageState().currentQuestionUnitUiState?.beginTimeInMillis ?: 0L
        val totalTime = loadTime - beginTime

        // The timing values above are computed before this check, but with no current unit the
        // method returns without recording anything.
        val currentUiState = getPageState().currentQuestionUnitUiState ?: return
        val question = currentUiState.questions[0]
        // A blank or non-numeric recommended time counts as 0 seconds.
        val answeredTimeSeconds = question.recommendedAnswerSeconds.toLongOrNull() ?: 0L

        // 回答に要した秒数
        val recommendedSeconds = answeredTimeSeconds.toLong() - getSliderState().currentTime
        val answerDuration = formatSeconds(recommendedSeconds)
        val suggestedTime = formatSeconds(answeredTimeSeconds.toLong())

        val timeLeft = formatDuration(getSliderState().currentTime)
        // With 30 recommended seconds and 12 left on the countdown, answeredSeconds is 18 and
        // isSolvedQuickly is true. If the countdown has reached -3, it is 33 and false.
        val isAnswered = 0L < getSliderState().currentTime
        val testResultType = TestResultType.fromAnswerResult(question.result)

        // A choice id equal to the skip-choice string resource is stored as an empty selection.
        val choiceIds = when (choiceId) {
            context.getString(ResourceIds.skipChoiceId) -> emptyList()
            else -> listOf(choiceId)
        }

        val record = DalvaZa(
            imageUrl = question.imageUrl,
            questionNumber = question.displayId,
            sentence = question.sentence,
            testResultType = testResultType,
            questionId = question.questionId,
            selectedQuestionChoiceIds = choiceIds,
            beginDatetimeMs = beginTime,
            endDatetimeMs = loadTime,
            displayedTimeMs = totalTime, // Millisecond
            answeredSeconds = answerDuration,
            recommendAnsweredSeconds = suggestedTime,
            diffTime = timeLeft,
            isSolvedQuickly = isAnswered,
            answerResult = question.result
        )
        // Audio is stopped before the sound effect and is loaded again only by
        // initializeMediaPlayer.
        stopMedia()
        val resultType = L1TestResultType.fromAnswerResult(record.answerResult)
        // CORRECT opens the explanation only in ALL mode. FAILED and every other result, such as
        // skip, open it in ONLY_MISTAKE or ALL mode. Only CORRECT and FAILED play a sound, and
        // only CORRECT raises correctCount.
        when (resultType) {
            L1TestResultType.CORRECT -> {
                playSoundEffect(true)
                correctCount++
                if (getPageState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    launchCallback(callBack)
                }
            }

            L1TestResultType.FAILED -> {
                playSoundEffect(false)
                if (getPageState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    getPageState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                ) {
                    launchCallback(callBack)
                }
            }

            else -> {
                if (getPageState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    getPageState().currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                ) {
                    launchCallback(callBack)
                }
            }
        }
        // The record is kept locally before submission, so it stays in studyRecords even if the
        // submit fails.
        studyRecords.add(record)
        viewModelScope.launch(Dispatchers.IO) {
            if (getPageState().showInitialExplainDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId)
            }
            // The submit returns a Result. In both the success and failure branches the countdown
            // is reset and marked finished, but only on success are the last chapter saved and the
            // follow-up step run.
            val runCatching = toeicRepository.submitQuestionUnits(bookId, chapterId, listOf(record))
            runCatching.onSuccess {
                resetPlaybackPosition()
                setSliderState(getSliderState().copy(isFinished = true))
                preferences.setLastSelectedChapterId(context, bookId, chapterId)
                withContext(Dispatchers.Main) {
                    // A skipped question never advances on its own. Only correct or failed answers
                    // call onNext, and only when no explanation is to be shown (postStudiedRecords).
                    if (resultType != L1TestResultType.SKIP) { postStudiedRecords(this@L1ViewModel, resultType, onNext) }
                }
            }.onFailure {
                resetPlaybackPosition()
                setSliderState(getSliderState().copy(isFinished = true))
                Logger.error("Failed Record Tests.")
            }
        }
    }

    /**
     * Runs the callback in viewModelScope so it is tied to the ViewModel's lifetime.
     */
    private fun launchCallback(callBack: () -> Unit) {
        viewModelScope.launch { callBack.invoke() }
    }

    /**
     * Both the questionIndex counter and the page index move forward by one. While units remain,
     * every unit's result, selections and begin time are reset and the next unit's audio and
     * countdown start. Once the last unit is passed, the indexes wrap to 0, audio stops and
     * onMoveToTestScreen is called; with three units, moving from index 2 to 3 goes to the test
     * screen.
     */
    fun transitionNextQuestionOrTestScreen(onMoveToTestScreen: () -> Unit) {
        questionIndex++
        mediaControlState.value =
            getMediaControlState().copy(
                playbackType = PlaybackState.PAUSED,
                initialized = false,
                playCompleted = false,
                audioSpeed = SpeedOption.X1_0
            )
        setPlaybackTimeState(getPlaybackTimeState().reset())

        // The player controls and the slider are reset in both branches before this check.
        if (questionIndex < getPageState().questionUnitUiStates.size) {
            val updatedUiStates = getPageState().questionUnitUiStates.map { q ->
                q.copy(
                    l1TestResultType = L1TestResultType.NONE,
                    questions = q.questions.map { choiceList ->
                        choiceList.copy(
                            choices = choiceList.choices.map { choice ->
                                choice.copy(selected = false)
                            })
                    },
                    beginTimeInMillis = System.currentTimeMillis()
                )
            }
            // The previous explanation setting takes the current one, so the UI can compare the
            // settings of two units in a row.
            setPageState(
                getPageState().copy(
                    currentQuestionUnitIndex = getPageState().currentQuestionUnitIndex + 1,
                    questionUnitUiStates = updatedUiStates,
                    beforeAutoShowDescriptionSetting = getPageState().currentAutoShowDescriptionSetting
                )
            )
            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = getPageState().currentQuestionUnitUiState?.questions?.get(0)?.questionId
                        ?: "",
                    questionUnitId = getPageState().currentQuestionUnitUiState?.id ?: "",
                    sessionId = sessionId
                )
            }
            initializeMediaPlayer()
            initializeTimeAndLoad()
        } else {
            // The index goes back to 0 so that a later round starts from the first unit.
            questionIndex = 0
            setPageState(
                getPageState().copy(
                    beforeAutoShowDescriptionSetting = getPageState().currentAutoShowDescriptionSetting,
                    currentQuestionUnitIndex = 0,
                )
            )
            // stopMedia already stops the player; onMoveToTestScreen is called only after the
            // second stop in this coroutine.
            stopMedia()
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.stop()
                onMoveToTestScreen()
            }
        }
    }

    /**
     * A fresh start resets the countdown to the question's recommended seconds. A blank or
     * non-numeric value there starts it at zero.
     */
    private fun initializeTimeAndLoad(isRetake: Boolean = false) {
        // Initialize the timer with the current question's recommended answer time
        if (!isRetake) {
            // A fresh start first cancels any running ticker, so two countdowns never run at the
            // same time.
            resetPlaybackPosition()
            val time =
                getPageState().currentQuestionUnitUiState?.questions?.get(0)?.recommendedAnswerSeconds?.toLongOrNull()
                    ?: 0L
            setSliderState(
                getSliderState().copy(
                    currentTime = time,
                    formattedTime = formatSeconds(time),
                    isPaused = false,
                    isFinished = false
                )
            )
        }
        // Each tick subtracts one second. The value keeps falling below zero, and from then on the
        // display is held at "00:00"; a start at 30 shows 29, 28 and so on, down to 0.
        timerJob = TickerFlow.ticker(1.seconds).onEach {
            val currentTime = getSliderState().currentTime - 1
            setSliderState(
                getSliderState().copy(
                    currentTime = currentTime,
                    formattedTime = if (currentTime < 0) "00:00" else formatSeconds(currentTime)
                )
            )
        }.launchIn(viewModelScope)
    }

    /**
     * On clearing, audio is stopped, the session data is dropped, the countdown is reset and the
     * L1 auto-load flag is set again for the next screen.
     */
    override fun onCleared() {
        super.onCleared()
        // A separate Main scope is used because viewModelScope is already cancelled when onCleared
        // runs.
        CoroutineScope(Dispatchers.Main).launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
        resetLearningSession()
        resetPlaybackPosition()
        preferences.setShouldInitialAudioLoadL1(context, true)
    }

    fun getSessionId() = sessionId
    /**
     * All page changes go through here by replacing the whole value, which is what lets Compose
     * observe them.
     */
    private fun setPageState(value: L1UiState) {
        pageState.value = value
    }

    fun getPageState(): L1UiState {
        return pageState.value
    }

    fun getSliderState(): RecommendTimerUiState {
        return sliderState.value
    }

    private fun setMediaControlState(value: ToeicMediaControllerUiState) {
        mediaControlState.value = value
    }

    fun getMediaControlState(): ToeicMediaControllerUiState {
        return mediaControlState.value
    }

    fun getPlaybackTimeState(): ToeicMediaSliderUiState {
        return playbackTimeState.value
    }

    private fun setPlaybackTimeState(value: ToeicMediaSliderUiState) {
        playbackTimeState.value = value
    }

    companion object
}
