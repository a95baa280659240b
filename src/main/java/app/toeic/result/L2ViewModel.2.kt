package app.toeic.result

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ixsanex.AutoShowDescription
import ixsanex.L2Logger
import ixsanex.PlaybackStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.UserSettings
import link.mikan.mikanandroid.ui.toeic.PlaybackSpeed
import link.mikan.mikanandroid.ui.toeic.PlaybackTimeUiState
import link.mikan.mikanandroid.ui.toeic.PlayerUiState
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import logging.AppLogger
import player.PlayerEvent
import dalvaza.DalvaZa
import dalvaza.TestResultType
import repository.ToeicRepository
import timer.TimerUiState
import usecase.NonNotificationPlaybackUseCase
import app.playback.SoundEffectPlaybackUseCase
import app.util2.TickerFlow
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class L2ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: ToeicRepository,
    private val nonNotificationPlaybackUseCase: NonNotificationPlaybackUseCase,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    @SuppressLint("StaticFieldLeak") private val context: Context,
) : TimeFormatViewModel() {

    private val settings = UserSettings.getInstance()

    /**
     * Missing saved-state keys become empty ids rather than failing.
     */
    private val bookId: String by lazy { savedStateHandle["key_book_id"] ?: "" }
    private val chapterId: String by lazy { savedStateHandle["key_chapter_id"] ?: "" }

    // 再生中にスライダー位置を更新するためのJob
    private var timerJob: Job? = null

    private var unitIndex: Int = 0
    private var correctCount: Int = 0

    // 解答の残り時間をカウントダウンするJob
    private var pendingJob: Job? = null
    private var mediaJob: Job? = null

    var uiState by mutableStateOf(
        L2UiState(
            showInitialExplainDialog = settings.shouldShowL2InitialExplainDialog(context),
            beforeAutoShowDescriptionSetting = AutoShowDescription.fromKey(settings.getL2AutoShowDescription(context)),
            currentAutoShowDescriptionSetting = AutoShowDescription.fromKey(settings.getL2AutoShowDescription(context)),
        )
    )

    var playerState by mutableStateOf(PlayerUiState())
        private set

    var playbackTime by mutableStateOf(
        PlaybackTimeUiState()
    )
        private set

    var sliderState by mutableStateOf(
        TimerUiState()
    )

    var sessionId: String = UUID.randomUUID().toString()
        private set

    var studiedRecords: MutableList<DalvaZa> = mutableListOf()
        private set

    // メディアアイテムごとの再生位置
    private var questionDurations: MutableMap<Int, Long> = mutableMapOf()

    init {
        observePlaybackState()
        loadQuestionUnits {
            // Autoplay happens only once. The flag is cleared here and set back to true in
            // onCleared, so the next opening of the screen autoplays again.
            if (settings.shouldAutoPlayL2(context)) {
                initializeMediaPlayer()
                initializeTimeAndLoad()
                settings.setShouldAutoPlayL2(context, false)
            }

            // The open log is sent only after units have loaded, so it shares the sessionId with
            // later logs.
            viewModelScope.launch {
                L2Logger.sendLogOpen(bookId, chapterId, sessionId)
            }
        }
    }

    fun pause() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.pause()
        }
    }

    fun pauseIfNeed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (playerState.playbackStatus.isPlaying) {
                playerState = playerState.copy(playbackStatus = PlaybackStatus.PAUSED)
            }

            nonNotificationPlaybackUseCase.pause()
        }
    }

    // cancel pendingPlayback
    fun cancelPendingPlayback() {
        // Flags the countdown as paused so a later play can resume it through
        // moveToNextIfUnanswered.
        sliderState = sliderState.copy(isPlayPending = true)
        pendingJob?.let {
            it.cancel()
            pendingJob = null
        }
    }

    // play or pause
    fun playOrPauseAudio() {
        viewModelScope.launch(Dispatchers.Main) {
            // No toggling is done while the attention dialog shown after playback ENDED is open.
            if (playerState.shouldShowAttentionSoundDialog) {
                return@launch
            }

            val newStatus = playerState.playbackStatus.toggle()
            playerState = playerState.copy(playbackStatus = newStatus)

            // When the toggled status is not playing, the player is prepared and started again
            // from the current unit's audio instead of toggling the existing playback.
            if (!playerState.isPlaying) {
                initializeMediaPlayer()
                return@launch
            }

            // Pausing also pauses the answer countdown, and playing resumes it, so the timer runs
            // only alongside audio.
            if (nonNotificationPlaybackUseCase.isPlaying()) {
                cancelPendingPlayback()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.pause()
                }
            } else {
                moveToNextIfUnanswered()
                withContext(Dispatchers.IO) {
                    nonNotificationPlaybackUseCase.play()
                }
            }
            nonNotificationPlaybackUseCase.refresh()
        }
    }

    fun initializeMediaPlayer() {
        // This returns silently when there is no unit, question or audio URL; the player state is
        // then left unchanged.
        val currentUnit = uiState.currentQuestionUnit ?: return
        val question = currentUnit.questions.firstOrNull() ?: return
        val audioUrl = question.audioUrl ?: return

        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.prepare(audioUrl)
        }

        // Any earlier start job is cancelled so two play requests cannot overlap.
        mediaJob?.cancel()
        mediaJob = viewModelScope.launch(Dispatchers.Main) {
            playerState = playerState.copy(isPlaying = true, playbackStatus = PlaybackStatus.PLAYING)
            nonNotificationPlaybackUseCase.play()
        }
    }

    fun stopMedia() {
        mediaJob?.let {
            it.cancel()
            mediaJob = null
        }

        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.stop()
            nonNotificationPlaybackUseCase.release()
        }
    }

    private fun handlePlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.IsPlayingChanged -> handleIsPlayingChanged(event.isPlaying)
            is PlayerEvent.PlaybackStateChanged -> handlePlayerStatus(event.playbackState)
            else -> Unit
        }
    }

    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {

            // While audio plays, the slider is refreshed every 100 ms; the ticker is cancelled
            // when playback stops.
            timerJob = TickerFlow.ticker(100.milliseconds)
                .onEach {
                    refreshSliderPosition()
                }
                .launchIn(viewModelScope)

        } else {

            timerJob?.cancel()

        }

        playerState = playerState.copy(
            playbackStatus = when {
                isPlaying -> PlaybackStatus.PLAYING
                else -> PlaybackStatus.PAUSED
            }
        )
    }

    private fun handlePlayerStatus(status: PlayerEvent.PlaybackStateChanged.PlaybackState) {
        when (status) {
            PlayerEvent.PlaybackStateChanged.PlaybackState.READY -> refreshTotalPlaybackTime()
            PlayerEvent.PlaybackStateChanged.PlaybackState.BUFFERING -> {}
            // End of audio resets the player and raises the attention dialog, which blocks
            // playOrPauseAudio.
            PlayerEvent.PlaybackStateChanged.PlaybackState.ENDED -> playerState = playerState.copy(
                isPlaying = false,
                playbackStatus = PlaybackStatus.NONE,
                shouldShowAttentionSoundDialog = true,
            )

            PlayerEvent.PlaybackStateChanged.PlaybackState.IDLE -> {}
        }
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            nonNotificationPlaybackUseCase.getPlayerEventFlow().collect { handlePlayerEvent(it) }
        }
    }

    private fun launchCallBack(callBack: () -> Unit) {
        viewModelScope.launch {
            callBack()
        }
    }

    private fun playSE(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            // 音声再生をストップさせる処理
            nonNotificationPlaybackUseCase.pause()
            soundEffectPlaybackUseCase.play(isCorrect)
        }
    }

    fun clearErrorState() {
        uiState = uiState.copy(shouldShowAnswerIcon = false)
    }

    fun setLoading(isLoading: Boolean) {
        uiState = uiState.copy(shouldShowSettingBottomSheet = isLoading)
    }

    fun dismissWarning() {
        if (!uiState.isAlreadyClosedExplainFirst) {
            uiState =
                uiState.copy(isAlreadyClosedExplainFirst = true)
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            val questionDisplayId = uiState.currentQuestionUnit?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnit?.id ?: ""
            L2Logger.sendLogClose(bookId, chapterId, questionDisplayId, unitId, sessionId)
        }
    }

    fun sendLogNext() {
        viewModelScope.launch {
            val questionDisplayId = uiState.currentQuestionUnit?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnit?.id ?: ""
            L2Logger.sendLogNext(bookId, chapterId, questionDisplayId, unitId, sessionId)
        }
    }

    fun sendLogImpExplainSetting() {
        viewModelScope.launch {
            L2Logger.sendLogImpExplainSetting(chapterId)
        }
    }

    fun selectAutoShowDescription(autoShowDescription: AutoShowDescription) {
        settings.setL2AutoShowDescription(
            context, autoShowDescription.key
        )

        // Once answered, only the current setting changes; the before value stays as it was for
        // this unit until goToNextUnit copies the current one over.
        uiState = if (uiState.isAnswered) {
            uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
        } else {
            uiState.copy(
                beforeAutoShowDescriptionSetting = autoShowDescription,
                currentAutoShowDescriptionSetting = autoShowDescription
            )
        }

        viewModelScope.launch {
            L2Logger.sendLogSelectAutoShowDescription(
                chapterId,
                autoShowDescription,
            )
        }
    }

    fun sendLogTestResult() {
        viewModelScope.launch {
            val size = uiState.questionUnits.size
            val beginTimeInMillis = uiState.currentQuestionUnit?.beginTimeInMillis ?: 0L
            // Elapsed time runs from the current unit's begin time. Without a unit this falls back
            // to 0 and gives the raw clock value.
            val testElapsedTime = System.currentTimeMillis() - beginTimeInMillis
            val questionDisplayId = uiState.currentQuestionUnit?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnit?.id ?: ""
            L2Logger.sendLogTestResult(
                bookId,
                chapterId,
                questionDisplayId,
                unitId,
                correctCount,
                size,
                testElapsedTime,
                sessionId,
            )
        }
    }

    fun clickedCloseButton() {
        stopMedia()

        viewModelScope.launch {
            val size = uiState.questionUnits.size
            // The current unit index is reported as the study count.
            val studyCount = uiState.currentQuestionUnitIndex
            val beginTimeInMillis = uiState.currentQuestionUnit?.beginTimeInMillis ?: 0L
            val testElapsedTime = System.currentTimeMillis() - beginTimeInMillis
            val questionDisplayId = uiState.currentQuestionUnit?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnit?.id ?: ""
            L2Logger.sendLogClickedCloseButton(
                bookId,
                chapterId,
                questionDisplayId,
                unitId,
                studyCount,
                correctCount,
                size,
                testElapsedTime,
                sessionId,
            )
        }
    }

    fun restart() {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.play()
        }
    }

    // 未解答で一時停止中のタイマーを再開する
    fun moveToNextIfUnanswered() {
        // Any selected choice on the first question counts as answered. In that case the countdown
        // is not resumed.
        val allAnswered = uiState.currentQuestionUnit?.questions?.get(0)?.choices
            ?.any { it.selected } == true
        if (allAnswered) return

        // Resumes only a countdown paused through cancelPendingPlayback. After a record has been
        // posted, isLastQuestion blocks the resume.
        if (!sliderState.isPlayPending || sliderState.isLastQuestion) return

        initializeTimeAndLoad(needToInitialize = true)
        sliderState = sliderState.copy(
            isPlayPending = false,
        )
    }

    fun clearStudiedRecords() {
        studiedRecords.clear()
        toeicRepository.clearCachedQuestionUnits()
    }

    fun selectChoice(
        singlePageUiState: L2QuestionUiState,
        choice: L2QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        // A choice stops the answer countdown immediately, so the remaining time read in
        // postStudiedRecords is the value at the moment of selection.
        pendingJob?.cancel()
        pendingJob = null

        viewModelScope.launch {
            L2Logger.sendLogSelectChoice(bookId, chapterId, singlePageUiState.displayId, choice.id, sessionId)
        }

        val updatedUnits = uiState.questionUnits.mapIndexed { _, unit ->
            unit.copy(
                l2TestResultType = if (choice.isCorrect) {
                    AnswerResult.CORRECT
                } else if (choice.isSkip) {
                    AnswerResult.SKIP
                } else {
                    AnswerResult.FAILED
                },
                questions = unit.questions.map { question ->
                    if (question.id == singlePageUiState.id) {
                        question.copy(
                            choices = singlePageUiState.choices.map { item ->
                                item.copy(
                                    selected = item == choice
                                )
                            }
                        )
                    } else {
                        question
                    }
                }
            )
        }
        uiState = uiState.copy(
            questionUnitUiStates = updatedUnits,
            shouldShowExplainBlock = true,
            shouldShowAnswerIcon = true,
        )
        postStudiedRecords(choice.id, callBack, onNext)
    }

    fun postStudiedRecords(
        choiceId: String,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        // The answer time is measured from the unit's beginTimeInMillis. That value is reset for
        // every unit in goToNextUnit, and a missing unit falls back to 0.
        val endTime = System.currentTimeMillis()
        val beginTimeInMillis = uiState.currentQuestionUnit?.beginTimeInMillis ?: 0L
        val answeredTimeMillis = endTime - beginTimeInMillis

        val currentUnit = uiState.currentQuestionUnit ?: return
        val question = currentUnit.questions[0]

        // スキップ選択時は選択肢IDを送らない
        val selectedChoiceIds =
            if (choiceId == context.getString(R.string.l2_skip_choice_id)) {
                emptyList()
            } else {
                listOf(choiceId)
            }

        val answeredRecord =
            DalvaZa(
                questionId = question.id,
                explanationHtml = question.explanationHtml,
                testResultType = TestResultType.fromKey(question.audioSentence),
                questionDisplayId = question.displayId,
                selectedChoiceIds = selectedChoiceIds,
                startTime = beginTimeInMillis,
                endTime = endTime,
                answeredTimeMillis = answeredTimeMillis,
                answeredPlayPosition = toTimerText(question.recommendedAnswerSeconds.toLong() - sliderState.timePosition),
                answeredDuration = toTimerText(question.recommendedAnswerSeconds.toLong()),
                remainingTime = toSecondsText(sliderState.timePosition),
                hasRemainingTime = 0L < sliderState.timePosition,
                recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption,
                audioSentence = question.audioSentence,
            )

        val isCorrectAnswer = AnswerResult.from(answeredRecord.answerResultKey)

        val autoShowDescription = uiState.currentAutoShowDescriptionSetting
        // With ONLY_MISTAKE, a correct answer hides the explanation block that selectChoice has
        // just shown.
        if (autoShowDescription == AutoShowDescription.ONLY_MISTAKE && isCorrectAnswer == AnswerResult.CORRECT) {
            uiState = uiState.copy(shouldShowExplainBlock = false)
        }

        // Each branch plays the matching sound effect, except skip, which plays none. The callback
        // runs for CORRECT only under ALL, and for FAILED or SKIP under ONLY_MISTAKE or ALL.
        when (isCorrectAnswer) {
            AnswerResult.CORRECT -> {
                playSE(isCorrect = true)
                // correctCount is reset only by loadQuestionUnits and loadWrongQuestionUnits. It
                // is reported by the result and close logs.
                correctCount += 1
                if (uiState.currentAutoShowDescriptionSetting == AutoShowDescription.ALL) {
                    launchCallBack(callBack)
                }
            }

            AnswerResult.FAILED -> {
                playSE(isCorrect = false)
                if (uiState.currentAutoShowDescriptionSetting == AutoShowDescription.ONLY_MISTAKE ||
                    uiState.currentAutoShowDescriptionSetting == AutoShowDescription.ALL
                ) {
                    launchCallBack(callBack)
                }
            }

            else -> {
                if (uiState.currentAutoShowDescriptionSetting == AutoShowDescription.ONLY_MISTAKE ||
                    uiState.currentAutoShowDescriptionSetting == AutoShowDescription.ALL
                ) {
                    launchCallBack(callBack)
                }
            }
        }

        // The record is kept locally before the post completes, so loadWrongQuestionUnits can
        // filter on it whether or not the post succeeds.
        studiedRecords.add(answeredRecord)

        viewModelScope.launch(Dispatchers.IO) {

            if (uiState.showInitialExplainDialog) {
                L2Logger.sendLogImpInitialExplainDialog(chapterId)
            }

            toeicRepository.postStudiedRecords(
                bookId,
                chapterId,
                listOf(answeredRecord),
            ).onSuccess {
                // Both outcomes stop the countdown and mark isLastQuestion. That makes
                // moveToNextIfUnanswered return early until initializeTimeAndLoad clears the flag.
                stopPendingPlayback()
                sliderState = sliderState.copy(
                    isLastQuestion = true,
                )
                settings.saveL2StudiedChapter(
                    context,
                    bookId, chapterId
                )

                // onNext touches UI, so it is switched to Main from the IO coroutine. It runs only
                // after a successful post.
                withContext(Dispatchers.Main) {
                    onNext()
                }
            }.onFailure {
                stopPendingPlayback()
                sliderState = sliderState.copy(
                    isLastQuestion = true,
                )
                AppLogger.error("Failed Record Tests.")
            }
        }
    }

    fun updateInitialExplainDialog(autoDescriptionShow: AutoShowDescription?) {
        uiState = uiState.copy(
            showInitialExplainDialog = false,
        )
        settings.setL2InitialExplainDialogShown(context)
        if (autoDescriptionShow != null) {
            settings.setL2AutoShowDescription(
                context,
                autoDescriptionShow.key
            )

            uiState = uiState.copy(
                currentAutoShowDescriptionSetting = autoDescriptionShow
            )

            viewModelScope.launch {
                L2Logger.sendLogUpdateInitialExplainDialog(
                    chapterId,
                    autoDescriptionShow,
                )
            }
        }
    }

    fun goToNextUnit(onMoveToTestScreen: () -> Unit) {
        // unitIndex counts units shown in this round. Once it reaches the unit count, it wraps to
        // 0 and the test screen is opened.
        unitIndex++

        playerState = playerState.copy(
            isPlaying = false,
            playbackStatus = PlaybackStatus.PAUSED,
            shouldShowAttentionSoundDialog = false,
            playbackSpeed = PlaybackSpeed.X1_0,
        )
        playbackTime = playbackTime.reset()

        if (unitIndex < uiState.questionUnits.size) {
            val allUnits = uiState.questionUnits

            // Every unit has its selections and result cleared and its begin time restarted. This
            // is done before the next unit's player and countdown are started.
            val reactiveUnits = allUnits.mapIndexed { _, unit ->
                unit.copy(
                    l2TestResultType = AnswerResult.NONE,
                    beginTimeInMillis = System.currentTimeMillis(),
                    questions = unit.questions.map { question ->
                        question.copy(
                            choices = question.choices.map { choice ->
                                choice.copy(
                                    selected = false,
                                )
                            }
                        )
                    }
                )
            }

            sliderState = sliderState.copy(
                timerLabel = "00:00",
            )
            uiState = uiState.copy(
                currentQuestionUnitIndex = uiState.currentQuestionUnitIndex + 1,
                questionUnitUiStates = reactiveUnits,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting,
            )
            initializeMediaPlayer()
            initializeTimeAndLoad()
            return
        }

        unitIndex = 0
        sliderState = sliderState.copy(
            timerLabel = "00:00",
        )
        uiState = uiState.copy(
            currentQuestionUnitIndex = 0,
            shouldShowExplainBlock = false,
            beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting,
        )
        // At the end of the round the media is released before navigating, so no audio continues
        // on the next screen.
        stopMedia()

        viewModelScope.launch(Dispatchers.Main) {
            onMoveToTestScreen()
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopMedia()
        clearStudiedRecords()
        // This runs after the records are cleared. It cancels the countdown so no ticker outlives
        // the screen state.
        stopPendingPlayback()
        // The flag is restored to true so the next instance autoplays on load.
        settings.setShouldAutoPlayL2(context, true)
    }

    private fun stopPendingPlayback() {
        pendingJob?.cancel()
        pendingJob = null
        sliderState = sliderState.copy(timePosition = 0L)
    }

    /**
     * With needToInitialize true, the current timePosition and label are kept and only the
     * countdown ticker is started again. This is how moveToNextIfUnanswered resumes a paused
     * countdown instead of restarting it.
     */
    fun initializeTimeAndLoad(needToInitialize: Boolean = false) {
        if (!needToInitialize) {
            // Cancels any previous countdown and zeroes the position before loading the
            // recommended seconds for the current unit's first question. A missing value falls
            // back to 0.
            stopPendingPlayback()
            val selectedTime =
                uiState.currentQuestionUnit?.questions?.get(0)?.recommendedAnswerSeconds?.toLong() ?: 0L
            sliderState = sliderState.copy(
                timePosition = selectedTime,
                timerLabel = toTimerText(selectedTime),
                isPlayPending = false,
                isLastQuestion = false,
            )
        }

        // 残り時間を1秒ごとに減らす
        pendingJob = TickerFlow.ticker(1.seconds).onEach {
            // timePosition keeps falling below zero after time runs out; only the label is
            // clamped. For example, a position of 0 becomes -1 and shows "00:00".
            val remainingTime = sliderState.timePosition - 1L
            val timerLabel = if (remainingTime < 0L) "00:00" else toTimerText(remainingTime)
            sliderState = sliderState.copy(
                timePosition = remainingTime,
                timerLabel = timerLabel,
            )
        }.launchIn(viewModelScope)
    }

    private fun refreshTotalPlaybackTime() {
        viewModelScope.launch(Dispatchers.Main) {
            val zoomResult =
                nonNotificationPlaybackUseCase.getDuration() ?: return@launch

            // The duration is written only when it changed, which avoids needless recomposition.
            if (zoomResult == playbackTime.duration) {
                return@launch
            }

            playbackTime = playbackTime.updateDuration(zoomResult)
        }
    }

    private fun refreshSliderPosition() {
        viewModelScope.launch(Dispatchers.Main) {
            val currentIndex = nonNotificationPlaybackUseCase.getCurrentMediaItemIndex()
            val currentTime = nonNotificationPlaybackUseCase.getCurrentPosition()

            // 現在の問題の再生時間を更新
            questionDurations[currentIndex] = currentTime

            // 全問題の累計再生時間を計算
            val totalTime = questionDurations.values.sum()

            playbackTime = playbackTime.updatePosition(totalTime)
        }
    }

    private fun toUiStateOf(response: QuestionUnitsResponse): L2UiState {
        // Only the first three units of the response are turned into UI state; any further units
        // are dropped.
        val questionUnits = response.questionUnits.take(3).map { unit ->
            val questions = unit.questions.map { question ->
                val answerChoices = question.questionChoices.mapIndexed { index, choice ->
                    L2QuestionUiState.Choice(
                        id = choice.id,
                        number = (index + 1).toString(),
                        choiceTextEn = choice.choiceTextEn ?: "",
                        isCorrect = choice.isCorrect,
                    )
                }.toMutableList()

                // スキップ選択肢を追加
                answerChoices.add(
                    L2QuestionUiState.Choice(
                        id = context.getString(R.string.l2_skip_choice_id),
                        number = context.getString(R.string.l2_skip_choice_number),
                        choiceTextEn = context.getString(R.string.l2_skip_choice_text),
                        isSkip = true,
                    )
                )

                L2QuestionUiState(
                    id = question.id,
                    displayId = question.displayId,
                    description = question.description ?: "",
                    audioUrl = question.combinedAudioUrl ?: "",
                    audioSentence = question.audioSentenceEn ?: "",
                    explanationHtml = question.explanationHtml,
                    recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                    recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption ?: "",
                    choices = answerChoices,
                )
            }

            L2QuestionUnitUiState(
                id = unit.id,
                order = unit.orderNumber,
                beginTimeInMillis = System.currentTimeMillis(),
                questions = questions,
            )
        }
        return uiState.copy(questionUnitUiStates = questionUnits)
    }

    fun loadQuestionUnits(callBack: () -> Unit) {
        correctCount = 0

        viewModelScope.launch {
            val responseArray = toeicRepository.getQuestionUnits(
                false,
            )
            val state = toUiStateOf(responseArray)
            // The loaded state replaces uiState before callBack runs, so callBack sees the new
            // units.
            uiState = state
            withContext(Dispatchers.Main) {
                callBack()
            }
        }
    }

    // 正解済みの問題を除いて出題し直す
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        // Units are matched by the first question's displayId against the correct records of this
        // round.
        val correctQuestionIds = studiedRecords
            .filter { it.isCorrect }
            .map { it.questionDisplayId }

        val correctUnits = mutableListOf<L2QuestionUnitUiState>()
        val postedOldUnit = mutableListOf<QuestionUnitResponse>()

        // Units are read from the repository cache rather than the current UI state, and only the
        // first three are used.
        val answeredUnits =
            toeicRepository.getCachedQuestionUnits().take(3)

        answeredUnits.forEach { answeredUnit ->
            val questions = answeredUnit.questions.map { question ->
                val answerChoices = question.questionChoices.mapIndexed { index, choice ->
                    L2QuestionUiState.Choice(
                        id = choice.id,
                        number = (index + 1).toString(),
                        choiceTextEn = choice.choiceTextEn ?: "",
                        choiceTextJa = choice.choiceTextJa ?: "",
                        isCorrect = choice.isCorrect,
                    )
                }.toMutableList()

                // スキップ選択肢を追加
                answerChoices.add(
                    L2QuestionUiState.Choice(
                        id = "",
                        number = context.getString(R.string.l2_skip_choice_number),
                        choiceTextEn = context.getString(R.string.l2_skip_choice_text),
                        isSkip = true,
                    )
                )

                L2QuestionUiState(
                    id = question.id,
                    displayId = question.displayId,
                    description = question.description ?: "",
                    audioUrl = question.combinedAudioUrl ?: "",
                    audioSentence = question.audioSentenceEn ?: "",
                    explanationHtml = question.explanationHtml,
                    recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                    recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption ?: "",
                    choices = answerChoices,
                )
            }

            if (!correctQuestionIds.contains(questions[0].displayId)) {
                correctUnits.add(
                    L2QuestionUnitUiState(
                        id = answeredUnit.id,
                        order = answeredUnit.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = questions,
                    )
                )
                postedOldUnit.add(answeredUnit)
            }
        }

        // When every unit was answered correctly, nothing is reset, and the current state and
        // records remain.
        if (correctUnits.isEmpty()) {
            return
        }

        // The countdown, records and player are all reset before the new unit list is published.
        stopPendingPlayback()
        studiedRecords.clear()

        this.unitIndex = 0
        playerState = playerState.copy(
            isPlaying = false,
            playbackStatus = PlaybackStatus.PAUSED,
            shouldShowAttentionSoundDialog = false,
            playbackSpeed = PlaybackSpeed.X1_0,
        )

        playbackTime = playbackTime.reset()

        stopMedia()

        initializeTimeAndLoad()

        // The cache is narrowed to the remaining units, so a further retry filters only these.
        toeicRepository.setCachedQuestionUnits(postedOldUnit)

        uiState = uiState.copy(
            questionUnitUiStates = correctUnits,
            shouldShowExplainBlock = false,
        )

        viewModelScope.launch {
            val questionDisplayId = uiState.currentQuestionUnit?.questions?.get(0)?.displayId ?: ""
            val unitId = uiState.currentQuestionUnit?.id ?: ""
            L2Logger.sendLogLoadWrongQuestionUnits(bookId, chapterId, questionDisplayId, unitId, sessionId)
        }
        viewModelScope.launch(Dispatchers.Main) {
            callBack()
        }
    }

    companion object
}
