/*
 * Runs the L6 exercise: it fetches at most three question units, converts them into L6UiState with
 * a skip choice appended to every question, plays the current unit's audio and counts down its
 * recommended answer seconds. selectChoice marks the pick and calls postStudiedRecords, which
 * builds a DalvaZa record, plays a sound effect, submits the record and then opens the explanation
 * or auto-advances. moveToNextUnitOrTest then loads the next unit or calls back for the result
 * screen. Player events update controlState and progressState, while studiedRecords, correctCount
 * and currentUnitIndex carry progress across these steps.
 */
package ui.ixsanex.l6

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.util.Logger
import app.util2.TickerFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import player.PlayerEvent
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import ui.ixsanex.l6.L6QuestionUiState.Choice
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class L6ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context,
) : TimeFormatViewModel() {
    private val appSettings = AppPreferences.getInstance()

    /**
     * Audio control flags. initialized decides whether playOrPauseAudio loads the media first.
     * playCompleted, set when playback ends, makes playOrPauseAudio ignore taps until a unit
     * change or a wrong-only reload clears it.
     */
    var controlState by mutableStateOf(ToeicMediaControllerUiState())
        private set

    /**
     * Seek bar state read by L6Screen.content; refreshSliderPosition advances it while audio
     * plays, and it is reset when the unit changes.
     */
    var progressState by mutableStateOf(ToeicMediaSliderUiState())
        private set

    /**
     * Answer countdown: currentTime holds the remaining seconds and can drop below zero, while
     * isPaused and isFinished decide whether showNextQuestionIfNeeded may restart the ticker.
     */
    var sliderState by mutableStateOf(RecommendTimerUiState())

    /**
     * The before and current explanation modes both start from the same stored setting; they
     * differ only when the setting changes while an explanation is shown.
     */
    var uiState by mutableStateOf(
        L6UiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                appSettings.getAutoDescriptionShow(context),
            ),
            showInitialExplainDialog = appSettings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                appSettings.getAutoDescriptionShow(context),
            ),
        ),
    )

    /**
     * One record per answered unit, in answer order. loadWrongQuestionUnits uses the correct ones
     * to drop units, and the screen hands a copy to the result view model.
     */
    val studiedRecords = mutableListOf<DalvaZa>()
    /**
     * Incremented only for correct answers and reset on each load; sent in the quit and result
     * logs.
     */
    private var correctCount = 0
    /**
     * Kept in step with uiState.currentQuestionUnitIndex by moveToNextUnitOrTest, which compares
     * it with the unit count to choose between the next unit and the result screen.
     */
    private var currentUnitIndex = 0
    private var timerJob: Job? = null
    private var playingJob: Job? = null
    private var mediaJob: Job? = null
    /**
     * Attached to every analytics call in this class; regenerateSessionId replaces it.
     */
    var sessionId = UUID.randomUUID().toString()
        private set

    /**
     * Key: pageIndex
     * Value: time in ms
     */
    private val pageDurations = mutableMapOf<Int, Long>()

    /**
     * Empty string when the navigation argument is missing; read lazily on first use by analytics
     * and submission.
     */
    private val bookId by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }

    private val chapterId by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    /**
     * Player events are observed first, then units are fetched; the callback runs about 200 ms
     * after the new uiState is set.
     */
    init {
        observePlaybackState()
        loadQuestionUnits {
            // Audio and countdown start here only while the stored flag is set; the flag is
            // cleared right after and set again in onCleared.
            if (appSettings.shouldInitialAudioLoadL6(context)) {
                initializeMediaPlayer()
                initializeTimeAndLoad()
                appSettings.setShouldInitialAudioLoadL6(context, false)
            }
            // 読み込み完了後に最初の設問の表示を記録
            viewModelScope.launch {
                val bId = bookId
                val cId = chapterId
                val qId = uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: ""
                val uId = uiState.getCurrentQuestionUnitUiState()?.id ?: ""

                ExerciseAnalytics.logQuestionImpression(
                    bId, cId, qId, uId, sessionId
                )
            }
        }
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Persists the chosen mode and logs the click. While the explanation block is open only the
     * current mode changes, so beforeAutoShowDescriptionSetting keeps the mode the unit started
     * with until moveToNextUnitOrTest copies it over.
     */
    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        appSettings.setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = if (uiState.shouldShowExplainBlock) {
            uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
        } else {
            uiState.copy(
                beforeAutoShowDescriptionSetting = autoShowDescription,
                currentAutoShowDescriptionSetting = autoShowDescription,
            )
        }

        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    /**
     * Uses the first question's audio URL; with no current unit or question nothing happens.
     * Loading and resuming run as separate main-thread coroutines. The resume coroutine is kept in
     * mediaJob, so a second call or stopMedia cancels a pending resume.
     */
    fun initializeMediaPlayer() {
        val mediaUrl =
            uiState.getCurrentQuestionUnitUiState()?.questions?.firstOrNull()?.audioUrl
        mediaUrl?.let { url ->
            viewModelScope.launch(Dispatchers.Main) {
                nonNotificationPlaybackUseCase.load(url)
            }
            mediaJob?.cancel()
            mediaJob = viewModelScope.launch(Dispatchers.Main) {
                controlState = controlState.copy(initialized = true, playbackType = PlaybackState.PLAYING)
                nonNotificationPlaybackUseCase.resume()
            }
        }
    }

    /**
     * Starts the one-second countdown. Without the flag, it first stops any running countdown and
     * sets the remaining time to the recommended seconds; for example, "30" gives currentTime 30,
     * shown as formatSeconds(30). With the flag, it resumes from the current remaining time.
     */
    fun initializeTimeAndLoad(isStartedAfterPlayOrPauseClick: Boolean = false) {
        uiState = uiState.copy(isLoading = false)

        if (!isStartedAfterPlayOrPauseClick) {
            resetSlider()

            val reAnswerSeconds =
                uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.recommendedAnswerSeconds
                    ?.toLong() ?: 0L // 残り秒数

            sliderState = sliderState.copy(
                currentTime = reAnswerSeconds,
                formattedTime = formatSeconds(reAnswerSeconds), // 残り秒数の表示用
                isPaused = false,
                isFinished = false,
            )
        }

        // Each tick subtracts one second. From 1 the next tick shows 0; from 0, currentTime
        // becomes -1 but the text stays "00:00". The ticker runs until resetSlider, pauseTimer or
        // selectChoice cancels it.
        timerJob = TickerFlow.ticker(1.seconds)
            .onEach {
                val remainingSeconds = sliderState.currentTime - 1
                val formattedRemainingTime = if (remainingSeconds < 0L) {
                    "00:00"
                } else {
                    formatSeconds(remainingSeconds)
                }
                sliderState = sliderState.copy(
                    currentTime = remainingSeconds,
                    formattedTime = formattedRemainingTime,
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Marks loading, fetches units and replaces uiState with the converted list; toUiState copies
     * the current uiState, so settings fields survive. The callback fires about 200 ms later on
     * the main thread.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        uiState = uiState.copy(isLoading = true)

        viewModelScope.launch {
            val response = toeicRepository.fetchQuestionUnits(false)
            uiState = response.toUiState()

            withContext(Dispatchers.Main) {
                delayedLoadUnits(callBack)
            }
        }
    }

    /**
     * Keeps at most the first three units. Choices are labelled by position from 1, so four
     * choices give "1" to "4". A fifth skip choice with resource-based id, label and sentence is
     * then appended. Each unit's begin time is the conversion time.
     */
    private fun QuestionUnitsResponse.toUiState(): L6UiState {
        val list = questionUnits.take(3).map { responseUnit ->
            val singlePageChoicesUiStateList =
                responseUnit.questions.map { responseQuestion ->
                    val choiceUiState = responseQuestion.questionChoices.mapIndexed { index, choice ->
                        Choice(
                            id = choice.id,
                            choice = (index + 1).toString(),
                            sentence = choice.choiceTextEn ?: "",
                            isCorrect = choice.isCorrect,
                        )
                    }.toMutableList()

                    // 「わからない」の選択肢を追加
                    choiceUiState.add(
                        Choice(
                            id = context.getString(ResourceIds.skipChoiceId),
                            choice = context.getString(ResourceIds.skipChoiceLabel),
                            sentence = context.getString(ResourceIds.skipChoiceSentence),
                            isSkip = true,
                        ),
                    )

                    L6QuestionUiState(
                        questionId = responseQuestion.id,
                        displayId = responseQuestion.displayId,
                        sentenceHtmlEn = responseQuestion.sentenceHtml,
                        descriptionJa = responseQuestion.audioSentenceJa ?: "",
                        audioUrl = responseQuestion.combinedAudioUrl ?: "",
                        sentenceEn = responseQuestion.sentenceEn ?: "",
                        explanation = responseQuestion.explanationHtml,
                        recommendedAnswerSeconds = responseQuestion.recommendedAnswerSeconds ?: "",
                        recommendedAnswerSecondsCaption = responseQuestion.recommendedAnswerSecondsCaption
                            ?: "",
                        choices = choiceUiState,
                    )
                }

            L6QuestionUnitUiState(
                id = responseUnit.id,
                orderNumber = responseUnit.orderNumber,
                beginTimeInMillis = System.currentTimeMillis(),
                questions = singlePageChoicesUiStateList,
            )
        }

        return uiState.copy(
            questionUnitUiStates = list,
        )
    }

    // 不正解のものだけ再表示
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Rebuilds from the units the store holds (first three) instead of refetching, and keeps a
        // unit only if its first question's id has no correct record. Example: three units with
        // the first two answered correctly leave one unit.
        correctCount = 0

        val correctRecordIds: List<String> =
            studiedRecords.filter { record -> record.isCorrect() }.map { record -> record.questionId }
        val newQuestionUnitUiState = mutableListOf<L6QuestionUnitUiState>()
        val newQuestionUnits = mutableListOf<QuestionUnitResponse>()
        toeicRepository.questionUnits.take(3).forEach { item ->
            val singlePageChoicesUiStateList =
                item.questions.map { responseQuestion ->
                    val choices =
                        responseQuestion.questionChoices.mapIndexed { index, choice ->
                            Choice(
                                id = choice.id,
                                choice = (index + 1).toString(),
                                sentence = choice.choiceTextEn ?: "",
                                choiceTextJa = choice.choiceTextJa ?: "",
                                isCorrect = choice.isCorrect,
                            )
                        }.toMutableList()
                    // The skip choice is appended last here too; the other choices also carry
                    // choiceTextJa.
                    choices.add(
                        Choice(
                            id = "",
                            choice = context.getString(ResourceIds.skipChoiceLabel),
                            sentence = context.getString(ResourceIds.skipChoiceSentence),
                            isSkip = true,
                        ),
                    )
                    L6QuestionUiState(
                        questionId = responseQuestion.id,
                        displayId = responseQuestion.displayId,
                        sentenceHtmlEn = responseQuestion.sentenceHtml,
                        descriptionJa = responseQuestion.descriptionJa ?: "",
                        audioUrl = responseQuestion.combinedAudioUrl ?: "",
                        sentenceEn = responseQuestion.sentenceEn ?: "",
                        explanation = responseQuestion.explanationHtml,
                        recommendedAnswerSeconds = responseQuestion.recommendedAnswerSeconds
                            ?: "",
                        recommendedAnswerSecondsCaption = responseQuestion.recommendedAnswerSecondsCaption
                            ?: "",
                        choices = choices,
                    )
                }
            // 正解済のものは除く
            if (!correctRecordIds.contains(singlePageChoicesUiStateList[0].questionId)) {
                newQuestionUnitUiState.add(
                    L6QuestionUnitUiState(
                        id = item.id,
                        orderNumber = item.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = singlePageChoicesUiStateList,
                    ),
                )
                newQuestionUnits.add(item)
            }
        }

        // When every unit was answered correctly, nothing is reset and callBack is not called.
        if (newQuestionUnitUiState.isEmpty()) {
            return
        } else {
            resetSlider()

            // A new pass starts: records, unit index, control state and seek bar state are
            // cleared, and audio is stopped before the countdown restarts.
            studiedRecords.clear()
            currentUnitIndex = 0
            controlState = controlState.copy(
                initialized = false,
                playbackType = PlaybackState.PAUSED,
                playCompleted = false,
                audioSpeed = SpeedOption.X1_0,
            )
            progressState = progressState.reset()

            stopMedia()
            initializeTimeAndLoad()

            // The store now holds only the kept units, so a further wrong-only pass filters this
            // smaller set.
            toeicRepository.questionUnits = newQuestionUnits
            uiState = uiState.copy(
                questionUnitUiStates = newQuestionUnitUiState,
                shouldShowExplainBlock = false,
            )

            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId
                        ?: "",
                    questionUnitId = uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                    sessionId = sessionId,
                )
            }

            // callBack fires about 500 ms later on the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                delayedLoadWrongUnits(callBack)
            }
        }
    }

    /**
     * viewModelScope is already cancelled by the time onCleared runs, so the player is stopped and
     * released in a fresh main-thread scope. Setting the flag back to true makes the next view
     * model load audio in its init.
     */
    override fun onCleared() {
        super.onCleared()

        CoroutineScope(Dispatchers.Main.immediate).launch {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
        clearStudiedRecords()
        resetSlider()

        appSettings.setShouldInitialAudioLoadL6(context, true)
    }

    /**
     * Marks playback paused only if it was playing, then resets the player in either case.
     */
    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (controlState.playbackType.isPlaying) {
                controlState = controlState.copy(playbackType = PlaybackState.PAUSED)
            }
            nonNotificationPlaybackUseCase.reset()
        }
    }

    /**
     * Stops the countdown but keeps currentTime, so initializeTimeAndLoad(true) can later resume
     * from the remaining seconds.
     */
    fun pauseTimer() {
        sliderState = sliderState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Ignored after playback has ended. The toggled state is stored first; if media was never
     * loaded, loading and resuming replace the rest. Otherwise the player's real state decides: if
     * playing, audio and countdown pause; if not, the countdown resumes when allowed and audio
     * starts. The player call and log run on the IO dispatcher.
     */
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            if (controlState.playCompleted) return@launch

            val newPlaybackType = controlState.playbackType.toggle()

            controlState = controlState.copy(playbackType = newPlaybackType)

            if (!controlState.initialized) {
                initializeMediaPlayer()
                return@launch
            }

            val isPlaying = nonNotificationPlaybackUseCase.isPlaying()
            if (isPlaying) {
                pauseTimer()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.pause()
                    logPlayOrPause(false)
                }
            } else {
                showNextQuestionIfNeeded()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.play()
                    logPlayOrPause(true)
                }
            }
        }
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getCurrentItem().collect { event ->
                handlePlayerEvent(event)
            }
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> {
                handleIsPlayingChanged(event.isPlaying)
            }

            is PlayerEvent.PlaybackStateChanged -> {
                handlePlaybackStatus(event.playbackState)
            }

            else -> {}
        }
    }

    /**
     * While playing, the seek bar is refreshed every 100 ms; when playing stops, that ticker is
     * cancelled. controlState follows what the player reports.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            playingJob = TickerFlow.ticker(100.milliseconds)
                .onEach { refreshSliderPosition() }
                .launchIn(viewModelScope)
        } else {
            playingJob?.cancel()
        }
        controlState =
            controlState.copy(playbackType = if (isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED)
    }

    /**
     * ENDED marks playback complete and uninitialized, which blocks playOrPauseAudio until a unit
     * change; READY refreshes the total time.
     */
    private fun handlePlaybackStatus(playbackState: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (playbackState) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> {
                controlState = controlState.copy(
                    initialized = false,
                    playbackType = PlaybackState.NONE,
                    playCompleted = true,
                )
            }

            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> {
                refreshTotalPlaybackTime()
            }

            else -> {}
        }
    }

    /**
     * Explanation callbacks reach the caller through openExplain, that is, after about 500 ms on
     * the main thread.
     */
    private fun runCallback(callBack: () -> Unit) {
        viewModelScope.launch {
            openExplain(callBack)
        }
    }

    /**
     * The main player is reset before the result sound effect plays.
     */
    private fun playSE(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.reset()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * Example: index 0 stored with 12000 and index 1 with 8000 gives 20000 to seekToPosition.
     */
    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val position = nonNotificationPlaybackUseCase.getIndex()
            val duration = nonNotificationPlaybackUseCase.getDuration()

            pageDurations[position] = duration
            val totalDuration = pageDurations.values.sum()
            progressState = progressState.seekToPosition(totalDuration)
        }
    }

    /**
     * The player's current position is taken as the total and written only when it differs from
     * the stored total.
     */
    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentPosition = nonNotificationPlaybackUseCase.getPosition()

            currentPosition.let {
                if (it != progressState.totalDuration) {
                    progressState = progressState.withTotalDuration(it)
                }
            }
        }
    }

    /**
     * Stops the countdown and zeros the remaining time; isPaused and isFinished are left as they
     * are.
     */
    private fun resetSlider() {
        timerJob?.cancel()
        timerJob = null
        sliderState = sliderState.copy(currentTime = 0L)
    }

    /**
     * Once any choice of the current unit's first question is selected, the countdown is not
     * restarted. Otherwise it resumes only when paused and not finished, keeping the remaining
     * seconds.
     */
    fun showNextQuestionIfNeeded() {
        val selected =
            uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.choices?.any { it.selected } ?: false

        if (selected) return
        if (sliderState.isPaused && !sliderState.isFinished) {
            initializeTimeAndLoad(true)
            sliderState = sliderState.copy(isPaused = false)
        }
    }

    /**
     * Sets the flag once; later calls leave uiState unchanged.
     */
    fun markReady() {
        if (!uiState.isAlreadyClosedExplainFirst) {
            uiState =
                uiState.copy(isAlreadyClosedExplainFirst = true)
        }
    }

    /**
     * Also clears the units the store holds, so loadWrongQuestionUnits finds nothing to rebuild
     * afterwards.
     */
    fun clearStudiedRecords() {
        studiedRecords.clear()
        toeicRepository.clearQuestionUnits()
    }

    /**
     * Builds and submits the record for the current unit's first question. From the answer and the
     * explanation mode, it decides whether to open the explanation (callBack) or auto-advance
     * (onNext). With 30 recommended seconds and 12 left, answeredSeconds is formatSeconds(18),
     * diffTime formats 12 and isSolvedQuickly is true; with 0 or fewer left, isSolvedQuickly is
     * false.
     */
    fun postStudiedRecords(
        choiceId: String,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        val finishedTimeInMillis = System.currentTimeMillis()
        val startedTimeInMillis =
            uiState.getCurrentQuestionUnitUiState()?.beginTimeInMillis
                ?: 0L
        // If the unit has no begin time, the start falls back to 0 and the span counts from the
        // epoch.
        val totalTimeInMillis = finishedTimeInMillis - startedTimeInMillis

        val singlePageUiState =
            uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)
                ?: return
        val questionId = singlePageUiState.questionId
        val displayId = singlePageUiState.displayId
        // Choosing the skip choice, recognised by its resource id, records no selected choice ids.
        val selectedChoiceID = if (choiceId == context.getString(ResourceIds.skipChoiceId)) {
            listOf()
        } else {
            listOf(choiceId)
        }
        val elapsedTime =
            formatSeconds(singlePageUiState.recommendedAnswerSeconds.toLong() - sliderState.currentTime)
        // 秒 -> mm:ss への変換
        val slideCount = formatSeconds(singlePageUiState.recommendedAnswerSeconds.toLong())
        val remainingTime =
            formatDuration(sliderState.currentTime)
        val answered = 0L < sliderState.currentTime
        val remainingTimeCaption =
            singlePageUiState.recommendedAnswerSecondsCaption

        // 正解状態
        val answerResult = singlePageUiState.computeAnswerStatus()
        val testResultType = TestResultType.fromAnswerResult(answerResult)

        val record = DalvaZa(
            questionId = questionId,
            questionNumber = displayId,
            sentence = singlePageUiState.sentenceEn,
            testResultType = testResultType,
            selectedQuestionChoiceIds = selectedChoiceID,
            beginDatetimeMs = startedTimeInMillis,
            endDatetimeMs = finishedTimeInMillis,
            displayedTimeMs = totalTimeInMillis,
            answeredSeconds = elapsedTime,
            recommendAnsweredSeconds = slideCount,
            diffTime = remainingTime,
            isSolvedQuickly = answered,
            caption = remainingTimeCaption,
            answerResult = answerResult,
        )

        // The branching below uses the AnswerResult converted from the record's answerResult.
        val testResultType2 = AnswerResult.fromAnswerResult(record.answerResult)

        val explainSetting = uiState.currentAutoShowDescriptionSetting

        // 設定が「間違えたときのみ」で正解のとき
        if (explainSetting == ExplanationDisplayMode.ONLY_MISTAKE &&
            testResultType2 == AnswerResult.CORRECT
        ) {
            uiState = uiState.copy(shouldShowExplainBlock = false) // 解説出さずに次へ
        }
        // Correct and failed answers play a sound effect; other results, such as a skip, play
        // none. A correct answer opens the explanation only in ALL mode, while the other results
        // open it in ONLY_MISTAKE or ALL mode.
        when (testResultType2) {
            AnswerResult.CORRECT -> {
                playSE(true)
                correctCount++
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    runCallback(callBack)
                }
            }

            AnswerResult.FAILED -> {
                playSE(false)
                if (explainSetting == ExplanationDisplayMode.ONLY_MISTAKE || explainSetting == ExplanationDisplayMode.ALL) {
                    runCallback(callBack)
                }
            }

            else -> {
                if (explainSetting == ExplanationDisplayMode.ONLY_MISTAKE || explainSetting == ExplanationDisplayMode.ALL) {
                    runCallback(callBack)
                }
            }
        }
        // The record is kept locally before submission and stays even if submission fails.
        studiedRecords.add(record)

        // Submission runs on the IO dispatcher with this single record. On success, the countdown
        // is stopped and marked finished, the chapter is saved as last selected, and the
        // auto-advance check runs on the main thread. On failure, the countdown is stopped and an
        // error is logged, with no advance.
        viewModelScope.launch(Dispatchers.IO) {
            if (uiState.showAttentionSoundDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId)
            }

            val result = toeicRepository.submitQuestionUnits(
                bookId,
                chapterId,
                listOf(record),
            )

            if (result.isSuccess) {
                resetSlider()
                sliderState = sliderState.copy(isFinished = true)
                appSettings.setLastSelectedChapterId(context, bookId, chapterId)

                withContext(Dispatchers.Main) {
                    // This calls the private overload that takes AnswerResult, not this method.
                    postStudiedRecords(testResultType2, onNext)
                }
            }
            if (result.exceptionOrNull() != null) {
                resetSlider() // タイマーを止めたい
                sliderState = sliderState.copy(isFinished = true)
                Logger.error("Failed Record Tests.")
            }
        }
    }

    fun sendLogNext() {
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                sessionId = sessionId,
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                sessionId = sessionId,
            )
        }
    }

    /**
     * Stops audio and logs the quit, using the current index as the solved count and the time
     * since the current unit began.
     */
    fun clickedCloseButton() {
        stopMedia()

        viewModelScope.launch {
            val questionCount =
                uiState.questionUnitUiStates.size
            val currentQuestionIndex =
                uiState.currentQuestionUnitIndex
            val questionStartedTimeInMillis =
                uiState.getCurrentQuestionUnitUiState()?.beginTimeInMillis
                    ?: 0L

            val elapsedTime = System.currentTimeMillis() - questionStartedTimeInMillis

            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                solveCount = currentQuestionIndex,
                correctCount = correctCount,
                questionsCount = questionCount,
                solveTime = elapsedTime,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Sets shouldShowSettingBottomSheet; while it is true, no auto-advance happens after an
     * answer.
     */
    fun setLoading(isLoading: Boolean) {
        uiState = uiState.copy(shouldShowSettingBottomSheet = isLoading)
    }

    /**
     * Hides the answer icon that selectChoice turns on.
     */
    fun resetDialogState() {
        uiState =
            uiState.copy(shouldShowAnswerIcon = false)
    }

    /**
     * sessionTime is measured from the current unit's begin time.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                correctCount = correctCount,
                questionCount = uiState.questionUnitUiStates.size,
                sessionTime =
                    System.currentTimeMillis() - (
                        uiState.getCurrentQuestionUnitUiState()?.beginTimeInMillis
                            ?: 0L
                        ),
                sessionId = sessionId,
            )
        }
    }

    /**
     * Stopping the countdown first freezes the remaining seconds used in the record. The pick is
     * then logged, marked as the only selected choice on questions with the same displayId, and
     * its result is written to the unit list before postStudiedRecords runs.
     */
    fun selectChoice(
        singlePageUiState: L6QuestionUiState,
        choice: Choice,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        timerJob?.cancel()
        timerJob = null
        viewModelScope.launch {
            updateSelectedChoice(singlePageUiState, choice)
        }

        val newQuestionUnitUiStates = uiState.questionUnitUiStates.map { unit ->
            val updatedQuestions = unit.questions.map { question ->
                if (question.displayId == singlePageUiState.displayId) {
                    question.copy(
                        choices = singlePageUiState.choices.map {
                            it.copy(selected = it == choice)
                        },
                    )
                } else {
                    question
                }
            }
            // The result type is set on every unit in the list: correct takes precedence over
            // skip, and anything else is FAILED. moveToNextUnitOrTest sets them all back to NONE.
            unit.copy(
                l6TestResultType = when {
                    choice.isCorrect -> AnswerResult.CORRECT
                    choice.isSkip -> AnswerResult.SKIP
                    else -> AnswerResult.FAILED
                },
                questions = updatedQuestions,
            )
        }

        // Shows the explanation block and answer icon; postStudiedRecords hides the block again
        // for a correct answer in ONLY_MISTAKE mode.
        uiState = uiState.copy(
            questionUnitUiStates = newQuestionUnitUiStates,
            shouldShowExplainBlock = true,
            shouldShowAnswerIcon = true,
        )

        postStudiedRecords(choice.id, callBack, onNext)
    }

    /**
     * With three units, moving from index 0 or 1 loads the next unit. Moving from index 2 makes
     * currentUnitIndex 3, which is not below 3, so both indexes return to 0, audio stops and
     * onMoveToTestScreen runs. In both cases control and seek bar state are reset first.
     */
    fun moveToNextUnitOrTest(onMoveToTestScreen: () -> Unit) {
        currentUnitIndex++
        controlState = controlState.copy(
            initialized = false,
            playbackType = PlaybackState.PAUSED,
            playCompleted = false,
            audioSpeed = SpeedOption.X1_0,
        )
        progressState = progressState.reset()
        uiState = uiState.copy(isLoading = true)

        if (currentUnitIndex < uiState.questionUnitUiStates.size) {
            // Every unit's selections and result are cleared and its begin time restamped, so each
            // unit starts fresh.
            val newQuestionUniUiStates = uiState.questionUnitUiStates.map { unit ->
                val updatedQuestions = unit.questions.map { question ->
                    val updatedChoices = question.choices.map { it.copy(selected = false) }
                    question.copy(choices = updatedChoices)
                }

                unit.copy(
                    l6TestResultType = AnswerResult.NONE,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = updatedQuestions,
                )
            }
            sliderState = sliderState.copy(formattedTime = "00:00")
            // The mode in effect becomes the new unit's starting mode, and the countdown text is
            // zeroed before initializeTimeAndLoad sets the new value.
            uiState = uiState.copy(
                currentQuestionUnitIndex = uiState.currentQuestionUnitIndex + 1,
                questionUnitUiStates = newQuestionUniUiStates,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting,
            )

            initializeMediaPlayer()
            initializeTimeAndLoad()
        } else {
            currentUnitIndex = 0
            sliderState = sliderState.copy(formattedTime = "00:00")
            uiState = uiState.copy(
                currentQuestionUnitIndex = 0,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting,
            )

            stopMedia()
            onMoveToTestScreen()
        }
    }

    /**
     * The first-time dialog is dismissed and disabled in every case; a non-null setting is also
     * stored, applied and logged.
     */
    fun updateInitialExplainDialog(setting: ExplanationDisplayMode?) {
        uiState = uiState.copy(showInitialExplainDialog = false)
        appSettings.disableInitialExplainDialog(context)

        setting?.let {
            appSettings.setAutoDescriptionShow(context, it.key)
            uiState = uiState.copy(currentAutoShowDescriptionSetting = it)

            viewModelScope.launch {
                ExerciseAnalytics.logExplanationDisplayFrequencyClick(chapterId, it)
            }
        }
    }

    fun sendLogImpExplainSetting() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(chapterId)
        }
    }

    /**
     * Cancelling mediaJob first keeps a pending resume from running after the stop.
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
     * 設問ユニット読み込み後、少し待ってから通知
     */
    private fun delayedLoadUnits(onLoaded: () -> Unit) {
        viewModelScope.launch {
            delay(200)
            onLoaded()
        }
    }

    /**
     * 間違えた設問ユニット読み込み後、少し待ってから通知
     */
    private fun delayedLoadWrongUnits(onLoaded: () -> Unit) {
        viewModelScope.launch {
            delay(500)
            onLoaded()
        }
    }

    /**
     * 解説を開く（少し待ってからメインスレッドで通知）
     */
    fun openExplain(onOpen: () -> Unit) {
        viewModelScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                onOpen()
            }
        }
    }

    /**
     * 音声の再生・一時停止
     */
    private fun logPlayOrPause(isPlaying: Boolean) {
            // Called from the IO context in playOrPauseAudio; each branch launches its own log
            // coroutine in viewModelScope.
            if (isPlaying) {
                viewModelScope.launch {
                    ExerciseAnalytics.logStartQuestionAudio(
                        bookId,
                        chapterId,
                        uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
                        uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                        sessionId
                    )
                }
            } else {
                viewModelScope.launch {
                    ExerciseAnalytics.logPauseQuestionAudio(
                        bookId,
                        chapterId,
                        uiState.getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
                        uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                        sessionId
                    )
                }
            }
    }

    /**
     * 解説を表示しない場合は少し待ってから次へ進む
     */
    private fun postStudiedRecords(answerStatus: AnswerResult, onNext: () -> Unit) {
        viewModelScope.launch {
            // The screen auto-advances only when the setting sheet is closed and the mode hides
            // the explanation. That means NOT_SHOW always, or ONLY_MISTAKE after a correct answer.
            // Otherwise onNext is never called here.
            if ((uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW ||
                        answerStatus == AnswerResult.CORRECT && uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE) &&
                !uiState.shouldShowSettingBottomSheet
            ) {
                // The short delay comes before onNext, which in L6Screen logs and moves to the
                // next unit.
                delay(200)
                onNext()
            }
        }
    }

    /**
     * Launched without waiting, so the analytics call does not hold up selectChoice's state
     * update.
     */
    private fun updateSelectedChoice(question: L6QuestionUiState, choice: Choice) {
        viewModelScope.launch {
            // Picking the last choice (the added skip) is logged as a skip rather than as an answer.
            if (question.choices.last().id == choice.id) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId, chapterId, question.questionId, uiState.getCurrentQuestionUnitUiState()?.id ?: "", sessionId
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = question.questionId,
                    questionUnitId = uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                    questionChoiceId = choice.id,
                    isCorrect = choice.isCorrect,
                    sessionId
                )
            }
        }
    }

    companion object
}
