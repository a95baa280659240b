/*
 * Drives a listening-exercise screen: it loads question units from QuestionUnitStore, turns them
 * into Compose UI state, plays each unit's story audio through AudioPlayer, runs a per-unit
 * countdown and reports actions to ExerciseAnalytics. Loading goes fetch → toUiState → seed the
 * countdown from recommendedAnswerSeconds → start the one-second ticker → caller callback on Main.
 * Player events arrive through the flow collected in init and update audioState and sliderState,
 * with a 100 ms ticker keeping the slider position current while audio plays. Answers flow from
 * selectChoice into uiState, postStudiedRecords turns them into submitted records, and
 * loadWrongQuestionUnits builds a retry unit from those records. All of this shares four mutable
 * states, the studied records and three jobs, so cancelling or resetting one path affects what the
 * others read.
 */
package app.toeic.part3and4

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.util2.TickerFlow
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import app.util.Logger
import app.playback.AudioPlayer
import player.PlayerEvent
import dalvaza.DalvaZa
import dalvaza.TestResultType
import repository.QuestionUnitStore
import app.ixsanex.timer.RecommendTimerUiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import link.prirovex.mikanandroid.ui.toeic.SpeedOption

/**
 * The saved-state handle supplies the book and chapter ids, the context is used for preferences
 * and string resources, the store provides and receives question units, and the audio player is
 * driven on the main dispatcher.
 */
class Part3AndPart4ViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
) : TimeFormatViewModel() {

    /**
     * Preference singleton read for the audio-caution flag and description mode, and written for
     * the caution flag, description mode and last selected chapter.
     */
    private val appSettings = AppPreferences.getInstance()

    // Labels "A".."Z" shown in front of the answer choices
    private val choiceLabels = ('A'..'Z').map { it.toString() }
    /**
     * A missing key yields an empty string, which is then passed as-is to every analytics call and
     * to submitQuestionUnits; chapterId below behaves the same way.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Filled by postStudiedRecords, read by loadWrongQuestionUnits and getStudiedRecords, and
     * cleared on every reload and on a successful retry build.
     */
    private var studiedRecords: List<DalvaZa> = emptyList()
    /**
     * The caution dialog and the attention-sound flag both come from the same stored dont-show
     * preference that isPremiumUser reads: with the flag false the dialog starts shown and
     * isDontShowNextTime false; with it true the dialog starts hidden.
     */
    private val uiState = mutableStateOf(
        ToeicPart3AndPart4UiState(
            playAudioCautionDialogState = ToeicPart3AndPart4UiState.PlayAudioCautionDialogState(
                isShow = !isPremiumUser(),
                isDontShowNextTime = isPremiumUser(),
            ),
            showAttentionSoundDialog = appSettings.getDontShowPlayAudioCaution(context),
            showInitialExplainDialog = appSettings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
        )
    )
    /**
     * Player controls state; playCompleted and initialized here gate what playOrPauseAudio does on
     * a tap.
     */
    private val audioState = mutableStateOf(ToeicMediaControllerUiState())
    private val sliderState = mutableStateOf(ToeicMediaSliderUiState())
    /**
     * Countdown state; currentTime is remaining seconds and may go negative once the recommended
     * time runs out.
     */
    private val timeState = mutableStateOf(RecommendTimerUiState())
    /**
     * Three independent jobs: the 100 ms slider ticker, the pending seek after a load, and the
     * one-second countdown ticker.
     */
    private var playbackTickJob: Job? = null
    private var mediaJob: Job? = null
    private var timerJob: Job? = null
    /**
     * Attached to every analytics event; replaced only by restartSession.
     */
    private var sessionId = UUID.randomUUID().toString()

    /**
     * Collection starts at construction, so player events are handled even before any unit has
     * been loaded.
     */
    init { observePlaybackState() }
    private fun setAudioState(state: ToeicMediaControllerUiState) { audioState.value = state }
    private fun setSliderState(state: ToeicMediaSliderUiState) { sliderState.value = state }
    private fun setUiState(state: ToeicPart3AndPart4UiState) { uiState.value = state }

    /**
     * Starts from a copy of the current state, so dialog and description settings survive a
     * reload. Every unit gets the same beginTimeInMillis, taken when mapping runs. Choice labels
     * follow position, so the first choice is "A" and the third "C"; a question needs at most 26
     * choices for choiceLabels[index] to exist. The appended skip choice has id "", which is the
     * same id recorded for a question with nothing selected.
     */
    private fun toUiState(response: QuestionUnitsResponse): ToeicPart3AndPart4UiState =
        uiState.value.copy(
            questionUnitUiStates = response.questionUnits.map { unit ->
                ToeicPart3AndPart4QuestionUnitUiState(
                    id = unit.id,
                    orderNumber = unit.orderNumber,
                    imageUrl = unit.imageUrlsEn?.firstOrNull(),
                    storyAudioUrl = unit.combinedAudioUrl ?: "",
                    beginTimeInMillis = System.currentTimeMillis(),
                    recommendedAnswerSeconds = unit.recommendedAnswerSeconds ?: "",
                    questions = unit.questions.map { question ->
                        ToeicPart3AndPart4QuestionUiState(
                            questionId = question.id,
                            displayId = "Q.${question.displayId}",
                            sentence = question.sentenceEn ?: "",
                            questionAudioUrl = question.audioUrl ?: "",
                            choices = question.questionChoices.mapIndexed { index, choice ->
                                ToeicPart3AndPart4QuestionUiState.Choice(
                                    id = choice.id,
                                    choice = choiceLabels[index],
                                    sentence = choice.choiceTextEn ?: "",
                                    isCorrect = choice.isCorrect
                                )
                            }.toMutableList().apply {
                                // Trailing "unknown" choice appended to every question
                                add(
                                    ToeicPart3AndPart4QuestionUiState.Choice(
                                        id = "",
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

    /**
     * While playing, a ticker refreshes the slider about ten times a second; on pause only that
     * job is cancelled. playbackType mirrors the reported playing flag.
     */
    private fun handlePlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playbackTickJob = TickerFlow.ticker(100.toDuration(DurationUnit.MILLISECONDS))
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playbackTickJob?.cancel()
        }
        setAudioState(
            audioState.value.copy(
                playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED
            )
        )
    }

    /**
     * Only playing changes and playback-state changes are acted on; every other PlayerEvent is
     * ignored.
     */
    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handlePlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerState(event.playbackState)
            else -> Unit
        }
    }

    private fun handlePlayerState(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            // Clearing initialized and setting playCompleted makes playOrPauseAudio ignore taps
            // until onLoadSuccess or loadWrongQuestionUnits clears playCompleted again.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                setAudioState(
                    audioState.value.copy(
                        initialized = false,
                        playbackType = PlaybackState.NONE,
                        playCompleted = true,
                    )
                )
            }

            // The total duration is fetched once the player reports READY, when a duration is
            // available for the loaded item.
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                refreshTotalPlaybackTime()
            }

            else -> Unit
        }
    }

    /**
     * Fetches units and then runs handleLoadedAndPlay; the store fetch result is not checked for
     * failure here.
     */
    fun reloadAndPlay(preMediaCreate: Boolean = false) = loadQuestionUnits { handleLoadedAndPlay(preMediaCreate) }

    private fun handleLoadedAndPlay(preMediaCreate: Boolean) {
        // Audio is prepared right after loading only when the stored flag and the argument are
        // both true; otherwise a later playOrPauseAudio tap prepares it.
        if (isPremiumUser() && preMediaCreate) {
            initializeMediaPlayer()
        }

        viewModelScope.launch {
            logInitReport()
        }
    }

    /**
     * Does nothing when there is no current unit. The load is launched first, then the previous
     * pending seek is cancelled and a new one waits for this load before seeking; cancelling
     * mediaJob does not cancel an earlier load coroutine, only the seek waiting on it.
     */
    fun initializeMediaPlayer(seekPosition: Duration = Duration.ZERO) {
        val url = uiState.value.currentQuestionUnitUiState?.storyAudioUrl ?: return
        val loadJob = viewModelScope.launch(Dispatchers.Main) { nonNotificationPlaybackUseCase.load(url) }
        mediaJob?.cancel()
        mediaJob = viewModelScope.launch(Dispatchers.Main) {
            loadJob.join()
            nonNotificationPlaybackUseCase.seekTo(seekPosition.inWholeMilliseconds, false, false)
        }
    }

    /**
     * With onLoad false the countdown is reset and reseeded from recommendedAnswerSeconds ("90"
     * gives 90, an empty or non-numeric string gives 0); with onLoad true the current remaining
     * time is kept and only the ticker is started.
     */
    private fun initializeTimeAndLoad(onLoad: Boolean = false) {
        if (!onLoad) {
            resetTimer()
            val startSeconds = uiState.value.currentQuestionUnitUiState?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            setTimeState(
                timeState.value.copy(
                    currentTime = startSeconds,
                    formattedTime = formatSeconds(startSeconds),
                    isPaused = false,
                    isFinished = false,
                )
            )
        }
        timerJob = TickerFlow.ticker(1.toDuration(DurationUnit.SECONDS))
            .onEach {
                // Ticks that arrive while the caution dialog is shown are dropped, so the
                // countdown stands still until the dialog is dismissed.
                if (uiState.value.playAudioCautionDialogState.isShow) return@onEach

                // The count keeps going below zero while the text stays "00:00". For example,
                // recommended 60 and ten seconds past it leaves currentTime at -10, which
                // postStudiedRecords then turns into answeredSeconds "70" and diffTime "-10".
                val nextSeconds = timeState.value.currentTime - 1
                setTimeState(
                    timeState.value.copy(
                        currentTime = nextSeconds,
                        formattedTime = if (nextSeconds < 0L) "00:00"
                        else formatSeconds(nextSeconds)
                    )
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Resets the screen for a freshly loaded set: records cleared, first unit selected, audio
     * stopped and released, playback requested, player flags and slider reset, then the caller's
     * callback. The stop/release coroutine is launched before the playIfNeeded coroutine.
     */
    private fun onLoadSuccess(onSuccess: () -> Unit) {
        studiedRecords = emptyList()
        uiState.value = uiState.value.copy(currentQuestionUnitIndex = 0)

        stopMedia()
        viewModelScope.launch(Dispatchers.Main) { playIfNeeded() }
        audioState.value = audioState.value.copy(
            initialized = false,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0,
        )
        sliderState.value = sliderState.value.reset()
        viewModelScope.launch { refreshSliderPosition() }
        onSuccess()
    }

    /**
     * The fetched units replace the displayed ones, then the countdown is seeded from the first
     * current unit before the caller's callback runs on Main.
     */
    private fun loadQuestionUnits(onLoadSuccess: () -> Unit) {
        viewModelScope.launch {
            val result = toeicRepository.fetchQuestionUnits(true)
            setUiState(toUiState(result))
            resetTimer()
            val startSeconds = uiState.value.currentQuestionUnitUiState?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            setTimeState(
                timeState.value.copy(
                    currentTime = startSeconds,
                    formattedTime = formatSeconds(startSeconds),
                    isPaused = false,
                    isFinished = false,
                )
            )
            // true is passed because the time was seeded just above; false would reset and seed it
            // a second time.
            initializeTimeAndLoad(true)
            withContext(Dispatchers.Main) {
                onLoadSuccess()
            }
        }
    }
    /**
     * Collects for the lifetime of viewModelScope and hands each event to handlePlayerEvent.
     */
    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handlePlayerEvent(event)
            }
        }
    }

    /**
     * Reads the player position on Main and moves the slider to it; the slider state read before
     * the call is the one updated.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentSliderState = sliderState.value
            val position = nonNotificationPlaybackUseCase.getPosition()

            setSliderState(currentSliderState.seekToPosition(position))
        }
    }
    /**
     * The slider is only rebuilt when the reported duration differs from the stored total.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.getDuration().let { duration ->
                if (duration != sliderState.value.totalDuration) {
                    setSliderState(
                        sliderState.value.withTotalDuration(duration)
                    )
                }
            }
        }
    }

    /**
     * Stops the countdown and zeroes the remaining time; isPaused and isFinished are left as they
     * were.
     */
    private fun resetTimer() {
        timerJob?.cancel()
        timerJob = null
        timeState.value = timeState.value.copy(
            currentTime = 0L
        )
    }

    /**
     * Resumes only a paused, unfinished countdown, continuing from the remaining time rather than
     * reseeding it; in any other state it does nothing.
     */
    fun startTimer() {
        if (timeState.value.isPaused && !timeState.value.isFinished) {
            initializeTimeAndLoad(true)
            timeState.value = timeState.value.copy(isPaused = false)
        }
    }

    fun sendImpressionSettingLog() {
        viewModelScope.launch { ExerciseAnalytics.logExamSettingsImpression(chapterId) }
    }

    /**
     * elapsed is measured from the unit's beginTimeInMillis; without a current unit it falls back
     * to 0, so elapsed is the current epoch time. Answered means any choice selected, correct
     * means judgeResult equals "correct", and the first question id expects the unit to have at
     * least one question.
     */
    fun sendTestResultLog() {
        viewModelScope.launch {
            val elapsed = System.currentTimeMillis() - (uiState.value.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L)
            val answeredCount = uiState.value.currentQuestionUnitUiState?.questions?.count { question ->
                question.choices.any { it.selected }
            } ?: 0
            val correctCount = uiState.value.currentQuestionUnitUiState?.questions?.count {
                it.judgeResult == "correct"
            } ?: 0
            ExerciseAnalytics.logResultImpression(
                bookId,
                chapterId,
                uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
                uiState.value.currentQuestionUnitUiState?.id ?: "",
                correctCount,
                answeredCount,
                elapsed,
                sessionId,
            )
        }
    }

    /**
     * Stores the mode in preferences, updates the UI state and then logs the settings click.
     */
    fun setAutoDescription(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState.value = uiState.value.copy(currentAutoShowDescriptionSetting = autoShowDescription)

        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    fun setTimeState(timeState: RecommendTimerUiState) { this.timeState.value = timeState }

    /**
     * Cancels a pending seek synchronously; stop and release run later on Main.
     */
    fun stopMedia() {
        mediaJob?.cancel()
        mediaJob = null
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    /**
     * A null argument keeps the current value. showDurationSettingDialog sets only isShow, while
     * showAudioExplainSettingDialog sets both isDontShowNextTime and showAttentionSoundDialog. For
     * example, (true, null) keeps isShow, sets both other fields to true and persists true as the
     * dont-show preference.
     */
    fun updateAudioSettings(showAudioExplainSettingDialog: Boolean? = null, showDurationSettingDialog: Boolean? = null) {
        val updatedState = uiState.value.copy(
            playAudioCautionDialogState = ToeicPart3AndPart4UiState.PlayAudioCautionDialogState(
                isShow = showDurationSettingDialog ?: uiState.value.playAudioCautionDialogState.isShow,
                isDontShowNextTime = showAudioExplainSettingDialog ?: uiState.value.playAudioCautionDialogState.isDontShowNextTime,
            ),
            showAttentionSoundDialog = showAudioExplainSettingDialog ?: uiState.value.showAttentionSoundDialog,
        )
        appSettings.setDontShowPlayAudioCaution(context, updatedState.playAudioCautionDialogState.isDontShowNextTime)
        setUiState(updatedState)
    }

    /**
     * The choice is logged before the state changes. Only the unit at currentQuestionUnitIndex is
     * rebuilt, and within it only the question with the matching id.
     */
    fun selectChoice(
        singlePageUiState: ToeicPart3AndPart4QuestionUiState,
        choice: ToeicPart3AndPart4QuestionUiState.Choice,
    ) {
        logSelectedChoiceReport(singlePageUiState, choice)
        val questionUnits = uiState.value.questionUnitUiStates.mapIndexed { index, unit ->
            if (!(index == uiState.value.currentQuestionUnitIndex)) return@mapIndexed unit

            val questions = unit.questions.map { singleQuestion ->
                if (singleQuestion.questionId != singlePageUiState.questionId) {
                    singleQuestion
                } else {
                    // Choices are rebuilt from the passed-in question's list, and selected is true
                    // only for entries equal to the chosen one, so at most one choice stays
                    // selected.
                    singleQuestion.copy(
                        choices = singlePageUiState.choices.map { questionChoice ->
                            questionChoice.copy(selected = questionChoice == choice)
                        }
                    )
                }
            }
            // Move to the first question that has no selected choice yet
            val selectedIndex = questions
                .indexOfFirst { question -> !question.choices.any { it.selected } }
                .takeIf { it != -1 } ?: unit.selectedPageIndex
            // Answering becomes enabled only when every question in the unit has a selection.
            unit.copy(
                enableAnswer = questions.all { question -> question.choices.any { it.selected } },
                selectedPageIndex = selectedIndex,
                questions = questions
            )
        }
        setUiState(uiState.value.copy(questionUnitUiStates = questionUnits))
    }

    /**
     * Units are matched by orderNumber rather than by index, so every unit sharing the current
     * unit's orderNumber gets the new page index.
     */
    fun updatePageIndex(selectedPageIndex: Int) {
        val questionUnits = uiState.value.questionUnitUiStates.map { questionUnit ->
            val currentQuestionUnit = uiState.value.currentQuestionUnitUiState
            if (currentQuestionUnit != null && questionUnit.orderNumber == currentQuestionUnit.orderNumber)
                questionUnit.copy(selectedPageIndex = selectedPageIndex)
            else
                questionUnit
        }

        setUiState(uiState.value.copy(questionUnitUiStates = questionUnits))
    }

    /**
     * Uses the same counting as sendTestResultLog, but passes answeredCount before correctCount,
     * whereas logResultImpression receives correctCount first.
     */
    fun onCloseClicked() {
        viewModelScope.launch {
            val questionUnitCount = uiState.value.questionUnitCount
            val elapsed = System.currentTimeMillis() - (uiState.value.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L)
            val answeredCount = uiState.value.currentQuestionUnitUiState?.questions?.count { question ->
                question.choices.any { it.selected }
            } ?: 0
            val correctCount = uiState.value.currentQuestionUnitUiState?.questions?.count {
                it.judgeResult == "correct"
            } ?: 0
            ExerciseAnalytics.logQuitQuestion(
                bookId,
                chapterId,
                uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
                uiState.value.currentQuestionUnitUiState?.id ?: "",
                answeredCount,
                correctCount,
                questionUnitCount,
                elapsed,
                sessionId
            )
        }
    }

    fun getAudioState(): ToeicMediaControllerUiState = audioState.value

    fun getSliderState(): ToeicMediaSliderUiState = sliderState.value

    fun getTimeState(): RecommendTimerUiState = timeState.value

    fun getSessionId(): String { return sessionId }
    fun getStudiedRecords(): List<DalvaZa> { return studiedRecords }

    fun getUiState(): ToeicPart3AndPart4UiState = uiState.value
    /**
     * Returns the stored dont-show-play-audio-caution flag.
     */
    private fun isPremiumUser(): Boolean = appSettings.getDontShowPlayAudioCaution(context)

    /**
     * A new session id is taken before loading, so every event from the reloaded set carries the
     * new id.
     */
    fun restartSession(onSuccess: () -> Unit) {
        sessionId = UUID.randomUUID().toString()
        loadQuestionUnits { onLoadSuccess(onSuccess) }
    }

    /**
     * The source is the store's currentQuestionUnit, not the displayed state; without one nothing
     * happens and callBack is not called.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Only the questions of the current studiedRecords that were not answered correctly are
        // kept for the retry unit.
        val wrongQuestionIds = studiedRecords.filter { !it.isCorrect() }.map { it.questionId }
        val response = toeicRepository.currentQuestionUnit ?: return
        val questionUnits = mutableListOf<ToeicPart3AndPart4QuestionUnitUiState>()
        val questions = mutableListOf<ToeicPart3AndPart4QuestionUiState>()
        val wrongQuestions = mutableListOf<QuestionResponse>()
        // map is used only for its side effects; choices are built for every question, but only
        // those whose id is in wrongQuestionIds are kept. Records Q1 correct, Q2 and Q3 wrong give
        // a unit with Q2 and Q3.
        response.questions.map { question ->
            val questionNumber = "Q.${question.displayId}"
            val sentence = question.sentenceEn ?: ""
            val choices = question.questionChoices.mapIndexed { index, choice ->
                ToeicPart3AndPart4QuestionUiState.Choice(
                    id = choice.id,
                    choice = choiceLabels[index],
                    sentence = choice.choiceTextEn ?: "",
                    isCorrect = choice.isCorrect
                )
            }.toMutableList()
            // Trailing "unknown" choice appended to every question
            choices.add(
                ToeicPart3AndPart4QuestionUiState.Choice(
                    id = "",
                    choice = context.getString(ResourceIds.skipChoiceLabel),
                    sentence = context.getString(ResourceIds.skipChoiceSentence),
                    isSkip = true
                )
            )
            if (wrongQuestionIds.contains(question.id)) {
                questions.add(
                    ToeicPart3AndPart4QuestionUiState(
                        questionId = question.id,
                        displayId = questionNumber,
                        sentence = sentence,
                        questionAudioUrl = question.audioUrl ?: "",
                        choices = choices
                    )
                )
                wrongQuestions.add(question)
            }
        }
        questionUnits.add(
            ToeicPart3AndPart4QuestionUnitUiState(
                id = response.id,
                orderNumber = response.orderNumber,
                storyAudioUrl = response.combinedAudioUrl ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = response.recommendedAnswerSeconds ?: "",
                questions = questions
            )
        )
        // questionUnits always holds one unit here, so the check turns on wrongQuestions; when
        // every record is correct nothing changes and callBack is never called.
        if (questionUnits.isNotEmpty() && wrongQuestions.isNotEmpty()) {
            studiedRecords = emptyList()
            // The store's unit is narrowed to the wrong questions, so a further retry filters from
            // this smaller set.
            toeicRepository.currentQuestionUnit = response.copy(questions = wrongQuestions)
            setAudioState(
                audioState.value.copy(
                    initialized = false,
                    playCompleted = false,
                    audioSpeed = SpeedOption.X1_0,
                )
            )
            setSliderState(sliderState.value.reset())
            setSliderState(sliderState.value.reset())
            setUiState(uiState.value.copy(questionUnitUiStates = questionUnits))
            stopMedia()
            // Default false resets the countdown and reseeds it from the retry unit's recommended
            // seconds.
            initializeTimeAndLoad()
            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId,
                    chapterId,
                    uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
                    uiState.value.currentQuestionUnitUiState?.id ?: "",
                    sessionId
                )
            }
            // callBack runs on Main after all state for the retry unit is in place.
            viewModelScope.launch(Dispatchers.Main) { callBack() }
        }
    }

    /**
     * The countdown ticker is cancelled first so currentTime cannot change while the records are
     * built; when there is no current unit the method returns with the countdown already stopped.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        timerJob?.cancel()
        timerJob = null

        val endDatetimeMs = System.currentTimeMillis()
        val questionUnit = uiState.value.currentQuestionUnitUiState ?: return
        val beginDatetimeMs = questionUnit.beginTimeInMillis
        // The unit's begin and end times and this difference are shared by every record in the
        // unit.
        val displayedTimeMs = endDatetimeMs - beginDatetimeMs

        studiedRecords = uiState.value.currentQuestionUnitUiState?.questions?.map { question ->
            val selectedChoice = question.choices.find { choice -> choice.selected }?.id ?: ""
            // With recommended "90" and 30 seconds left, answeredSeconds is "60",
            // recommendAnsweredSeconds is 90 formatted, diffTime is "30" and isSolvedQuickly is
            // true; isSolvedQuickly is true only when remaining time is above zero.
            val answeredSeconds = ((questionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - timeState.value.currentTime).toString()
            val recommendAnsweredSeconds = formatSeconds(questionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L)
            val diffSeconds = timeState.value.currentTime.toString()
            val answerResult = question.judgeResult

            DalvaZa(
                questionId = question.questionId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.judgeResult),
                questionNumber = question.displayId,
                selectedQuestionChoiceIds = listOf(selectedChoice),
                beginDatetimeMs = beginDatetimeMs,
                endDatetimeMs = endDatetimeMs,
                displayedTimeMs = displayedTimeMs,
                answeredSeconds = answeredSeconds,
                recommendAnsweredSeconds = recommendAnsweredSeconds,
                diffTime = diffSeconds,
                isSolvedQuickly = 0.toLong() < timeState.value.currentTime,
                answerResult = answerResult,
            )
        } ?: emptyList()

        // Logged as soon as records are built, independently of whether submission later succeeds.
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId,
                chapterId,
                uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
                uiState.value.currentQuestionUnitUiState?.id ?: "",
                sessionId
            )
        }

        // This runs on the IO dispatcher; onSuccess is invoked back on the main thread. On both
        // success and failure the timer is reset and marked finished.
        viewModelScope.launch(Dispatchers.IO) {
            val postResult = toeicRepository.submitQuestionUnits(bookId, chapterId, studiedRecords)
            if (postResult.isSuccess) {
                resetTimer()
                setTimeState(timeState.value.copy(isFinished = true))
                appSettings.setLastSelectedChapterId(context, bookId, chapterId)
                // onSuccess receives the records property as it stands when this line runs.
                withContext(Dispatchers.Main) { onSuccess(studiedRecords) }
            }
            if (postResult.isFailure) {
                resetTimer()
                setTimeState(timeState.value.copy(isFinished = true))
                Logger.log("Failed Record Tests.")
            }
            // Playback is stopped after either outcome, including when the submit fails.
            stopMedia()
        }
    }

    /**
     * viewModelScope is already cancelled when onCleared runs, so stop and release are launched on
     * a new MainScope instead.
     */
    override fun onCleared() {
        super.onCleared()
        mediaJob?.cancel()
        mediaJob = null
        MainScope().launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
        // Cancels the countdown job and zeroes the remaining time.
        resetTimer()
    }

    /**
     * Updates the UI state first, then pauses the player only if it reports playing; the countdown
     * is not touched.
     */
    fun pauseIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            if (audioState.value.playbackType.isPlaying)
                setAudioState(audioState.value.copy(playbackType = PlaybackState.PAUSED))

            if (nonNotificationPlaybackUseCase.isPlaying()) nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * Freezes the countdown and pauses the player without checking whether it is playing.
     */
    fun pauseMedia() {
        viewModelScope.launch(Dispatchers.Main) {
            pausePlaybackTimer()
            nonNotificationPlaybackUseCase.pause()
        }
    }

    /**
     * isPaused true is what allows startTimer to resume this countdown later.
     */
    fun pausePlaybackTimer() {
        setTimeState(timeState.value.copy(isPaused = true))
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Does nothing if the player is already playing; otherwise resumes a paused countdown and
     * starts playback.
     */
    fun playIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            if (nonNotificationPlaybackUseCase.isPlaying()) return@launch
            startTimer()
            nonNotificationPlaybackUseCase.play()
        }
    }

    /**
     * A completed unit ignores taps. Within this class only initializeMediaPlayerCoroutine sets
     * initialized to true, so until it runs each tap only loads audio and returns without starting
     * it.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            if (audioState.value.playCompleted) return@launch
            if (!audioState.value.initialized) {
                initializeMediaPlayer()
                return@launch
            }
            // Playing toggles to a paused countdown and a pause log; not playing restarts the
            // countdown and logs a play, with both logs written on IO.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                pausePlaybackTimer()
                withContext(Dispatchers.IO) {
                    logPauseAudioReport()
                }
            } else {
                startTimer()
                withContext(Dispatchers.IO) {
                    logPlayAudioReport()
                }
            }
            // isPlaying is queried again after logging, and the player is paused or resumed
            // according to that second answer.
            if (nonNotificationPlaybackUseCase.isPlaying()) nonNotificationPlaybackUseCase.pause() else nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * Routes each emitted player event to the same handler used by observePlaybackState.
     */
    inner class ResultCollector : FlowCollector<PlayerEvent> {
        override suspend fun emit(value: PlayerEvent) {
            handlePlayerEvent(event = value)
        }
    }

    /**
     * The flag is set before any load starts, and initializeMediaPlayer only launches the load and
     * seek, so resume is not made to wait for mediaJob.
     */
    suspend fun initializeMediaPlayerCoroutine(beginTime: Duration) {
        // 経過時間まで待つ
        delay(beginTime.inWholeMilliseconds)
        // 再生準備完了
        audioState.value = audioState.value.copy(initialized = true)

        initializeMediaPlayer()

        // resume() runs on the main dispatcher, after the initialized flag is set and
        // initializeMediaPlayer() has run. The delay before it is in whole milliseconds, so a begin
        // time of 1.9 ms waits 1 ms.
        withContext(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.resume()
        }
    }

    /**
     * Fades the player volume towards the value carried by SpeedOption.X1_0.
     */
    private suspend fun loadNextQuestionUnitsCoroutine() {
        nonNotificationPlaybackUseCase.fadeVolume(targetVolume = SpeedOption.X1_0.value)
    }

    /**
     * Waits 200 ms before running onLoaded.
     */
    private suspend fun loadQuestionUnitsCoroutine(onLoaded: () -> Unit) {
        delay(200L)
        onLoaded()
    }

    /**
     * Waits 500 ms before running onLoaded.
     */
    private suspend fun loadWrongQuestionUnitsCoroutine(onLoaded: () -> Unit) {
        delay(500L)
        onLoaded()
    }

    /**
     * Logs a question impression for the first question of the current unit, or empty ids when
     * there is none.
     */
    private fun logInitReport() {
        val questionId = uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.value.currentQuestionUnitUiState?.id ?: ""
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = questionId,
            questionUnitId = questionUnitId,
            sessionId = sessionId,
        )
    }

    /**
     * Logs the same question-impression event as logInitReport, with the same fields.
     */
    private fun logNextQuestionReport() {
        val questionId = uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.value.currentQuestionUnitUiState?.id ?: ""
        ExerciseAnalytics.logQuestionImpression(
            bookId = bookId,
            chapterId = chapterId,
            questionId = questionId,
            questionUnitId = questionUnitId,
            sessionId = sessionId,
        )
    }

    /**
     * Logs audio start with the current unit's first question id.
     */
    private fun logPlayAudioReport() {
        val questionId = uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.value.currentQuestionUnitUiState?.id ?: ""
        ExerciseAnalytics.logStartQuestionAudio(bookId, chapterId, questionId, questionUnitId, sessionId)
    }

    /**
     * Logs audio pause with the same ids as logPlayAudioReport.
     */
    private fun logPauseAudioReport() {
        val questionId = uiState.value.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""
        val questionUnitId = uiState.value.currentQuestionUnitUiState?.id ?: ""
        ExerciseAnalytics.logPauseQuestionAudio(bookId, chapterId, questionId, questionUnitId, sessionId)
    }

    private fun logSelectedChoiceReport(question: ToeicPart3AndPart4QuestionUiState, choice: ToeicPart3AndPart4QuestionUiState.Choice) {
        // The choice is compared with the first correct choice; a question without one throws.
        if (question.choices.first { it.isCorrect }.id == choice.id) {
            viewModelScope.launch { ExerciseAnalytics.logAnswerQuestionClick(
                bookId,
                chapterId,
                question.questionId,
                uiState.value.currentQuestionUnitUiState?.id ?: "",
                choice.id,
                true,
                sessionId,
            ) }
        } else {
            viewModelScope.launch { ExerciseAnalytics.logAnswerQuestionClick(
                bookId,
                chapterId,
                question.questionId,
                uiState.value.currentQuestionUnitUiState?.id ?: "",
                choice.id,
                false,
                sessionId,
            ) }
        }
    }
}
