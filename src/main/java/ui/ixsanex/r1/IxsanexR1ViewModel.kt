/*
 * Drives one practice session of up to three question units: it loads units from the repository,
 * turns each response into UI state with a skip choice appended, and tracks the current unit, a
 * per-question countdown and the answers given. A tap flows from selectChoice, which freezes the
 * timer and marks the selection in uiState, into submitAnswer, which builds a DalvaZa record,
 * plays a result sound, decides whether the explanation opens or the screen moves on, and sends
 * the record to the repository on IO. advanceToNextUnit then clears selections and steps forward,
 * wrapping to the start and calling back to the test screen after the last unit. The repository
 * cache, studiedRecords, correctCount and timerJob are shared between these paths, and loading,
 * retrying and clearing each reset part of them.
 */
package ui.ixsanex.r1

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.LookAheadGuide
import app.ixsanex.log.PlaybackState
import app.ixsanex.timer.RecommendTimerUiState
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.util2.TickerFlow
import app.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Exposes Compose state (uiState and timerState) that the screen reads directly and that changes
 * only through the public methods. Coroutines are launched in viewModelScope, and only the
 * repository submission is moved to the IO dispatcher. The Context is used for string resources
 * and for preference reads and writes.
 */
class IxsanexR1ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context,
) : TimeFormatViewModel() {

    /**
     * Preference holder through which the explanation display mode, the first-run dialog flag and
     * the last chosen chapter are read and written, each call taking the context.
     */
    private val appSettings: AppPreferences = AppPreferences.instance

    /**
     * Read once on first use from the saved state; a missing key gives an empty id, which is then
     * passed as is to analytics and submission.
     */
    private val bookId: String by lazy { savedStateHandle["key_book_id"] ?: "" }
    private val chapterId: String by lazy { savedStateHandle["key_chapter_id"] ?: "" }

    /**
     * Both description settings start from the same stored preference.
     * beforeAutoShowDescriptionSetting changes only in updateAutoShowSetting while the explanation
     * is closed and in advanceToNextUnit, while currentAutoShowDescriptionSetting is the one
     * submitAnswer consults.
     */
    var uiState by mutableStateOf(
        value = R1UiState(
            isLoading = false,
            currentQuestionUnitIndex = 0,
            questionUnitUiStates = listOf(),
            shouldShowSettingBottomSheet = false,
            shouldShowExplainBlock = false,
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
            shouldShowAnswerIcon = false,
            playbackType = PlaybackState.NONE,
            selectExplain = LookAheadGuide.ONLY_EXPLAIN,
            showAttentionSoundDialog = false,
            isAlreadyClosedExplainFirst = false,
            showInitialExplainDialog = appSettings.shouldShowInitialExplainDialog(context = context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
        )
    )

    /**
     * Countdown shown on screen. currentTime is in seconds and can go negative once the
     * recommended time runs out; isFinished is set once an answer's submission completes.
     */
    var timerState by mutableStateOf(
        RecommendTimerUiState()
    )

    // ✅ 正解数
    private var correctCount: Int = 0

    /**
     * Counter used only by advanceToNextUnit to detect the end of the list; it is incremented
     * alongside uiState.currentQuestionUnitIndex and reset to 0 on wrap and on retry.
     */
    private var currentUnitIndex = 0
    /**
     * The running ticker coroutine, or null when no countdown is ticking. Several methods cancel
     * it and set it to null, and submitAnswer treats null as proof that no newer countdown has
     * started.
     */
    private var timerJob: Job? = null
    /**
     * Random id attached to the per-question analytics events; regenerateSessionId replaces it,
     * and only this class can set it.
     */
    var sessionId = UUID.randomUUID().toString()
        private set

    /**
     * One DalvaZa per submitted answer, in answer order. loadWrongQuestionUnits reads the correct
     * ones to decide what to retry and then clears the list.
     */
    val studiedRecords = mutableListOf<DalvaZa>()

    companion object {}

    /**
     * Units load as soon as the view model is created; the impression event waits for the callback
     * so that currentQuestionUnitState already reflects the loaded units.
     */
    init {
        loadQuestionUnits {
            viewModelScope.launch {
                val unit = uiState.currentQuestionUnitState
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = unit?.questions?.first()?.questionId ?: "",
                    questionUnitId = unit?.id ?: "",
                    sessionId = sessionId
                )
            }
        }
    }

    /**
     * Drops both the local answer records and the repository's cached units; onCleared calls it
     * together with stopTimer.
     */
    fun clearStudiedRecords() {
        studiedRecords.clear()
        toeicRepository.clearQuestionUnits()
    }

    /**
     * Logs the quit event with progress so far: solveCount is the current unit index, so quitting
     * on the second of three units reports 1 solved of 3. Elapsed time runs from the current
     * unit's beginTimeInMillis; with no current unit the begin time falls back to 0, so the value
     * is the raw current time in milliseconds.
     */
    fun logSessionEnd() {
        viewModelScope.launch {
            val totalUnits = uiState.questionUnitUiStates.size
            val cursor = uiState.currentQuestionUnitIndex
            val unit = uiState.currentQuestionUnitState
            val durationTime = System.currentTimeMillis() - (unit?.beginTimeInMillis
                ?: 0)

            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.first()?.questionId ?: "",
                questionUnitId = unit?.id ?: "",
                solveCount = cursor,
                correctCount = correctCount,
                questionsCount = totalUnits,
                solveTime = durationTime,
                sessionId = sessionId
            )
        }
    }

    /**
     * Sets isAlreadyClosedExplainFirst once; after that the check fails and later calls leave
     * uiState as it is.
     */
    fun showStartDialog() {
        if (!uiState.isAlreadyClosedExplainFirst) {
            uiState = uiState.copy(isAlreadyClosedExplainFirst = true)
        }
    }

    /**
     * Hides the answer result icon that selectChoice turned on.
     */
    fun clearErrorState() {
        uiState = uiState.copy(shouldShowAnswerIcon = false)
    }


    /**
     * Starts the one-second countdown and clears isLoading. With keepCurrentTime false it stops
     * any running ticker and resets the count to the current question's recommended seconds, so
     * "60" gives 60. With true it resumes from the stored currentTime, starts a new ticker without
     * cancelling an old one, and leaves isPaused as it was; startTimerIfUnanswered clears it
     * afterwards.
     */
    fun restartTimer(keepCurrentTime: Boolean = false) {
        uiState = uiState.copy(isLoading = false)
        if (!keepCurrentTime) {
            stopTimer()
            // An empty or non-numeric recommendedAnswerSeconds, or a missing unit or question,
            // gives 0.
            val initialSeconds =
                uiState.currentQuestionUnitState?.questions?.first()?.recommendedAnswerSeconds?.toLongOrNull()
                    ?: 0
            timerState = timerState.copy(
                currentTime = initialSeconds,
                formattedTime = formatSeconds(initialSeconds),
                isPaused = false,
                isFinished = false
            )
        }
        // Each tick subtracts one second. Starting from 2, ticks give 1, 0 and -1; at -1 the
        // display shows 00:00 while currentTime keeps falling, and submitAnswer later reads that
        // negative value as overtime.
        timerJob = TickerFlow.ticker(1.toDuration(DurationUnit.SECONDS))
            .onEach {
                val remainingTime = timerState.currentTime - 1
                val displayTime = if (remainingTime < 0) "00:00" else formatSeconds(remainingTime)
                timerState = timerState.copy(
                    currentTime = remainingTime,
                    formattedTime = displayTime
                )
            }
            .launchIn(viewModelScope)

    }

    /**
     * Marks the countdown paused and stops the ticker while keeping currentTime, so
     * restartTimer(keepCurrentTime = true) can resume from the same second.
     */
    fun pauseTimer() {
        timerState = timerState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Resumes a paused countdown only when the current unit's first question has no selected
     * choice and no submission has finished the timer; a running or finished timer is left alone.
     */
    fun startTimerIfUnanswered() {
        // 回答済みなら何もしない
        val hasAnswer =
            uiState.currentQuestionUnitState?.questions?.first()?.choices?.any { it.selected } == true
        if (hasAnswer) return
        if (timerState.isPaused && !timerState.isFinished) {
            restartTimer(keepCurrentTime = true)
            timerState = timerState.copy(isPaused = false)
        }
    }

    /**
     * Cancels the ticker and zeroes currentTime without touching isPaused or isFinished; callers
     * set those themselves.
     */
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
        timerState = timerState.copy(currentTime = 0L)
    }

    /**
     * Gives later analytics events a new session id; studiedRecords and correctCount are not reset
     * here.
     */
    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Logs that the explanation settings were shown, keyed by chapter only.
     */
    fun logImpExplainSetting() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(
                chapterId = chapterId
            )
        }
    }

    /**
     * The current unit is read inside the launched coroutine, so the unit reported is whichever
     * one is current when that coroutine runs.
     */
    fun logNext() {
        viewModelScope.launch {
            val unit = uiState.currentQuestionUnitState
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.first()?.questionId ?: "",
                questionUnitId = unit?.id ?: "",
                sessionId = sessionId
            )
        }
    }

    /**
     * Logs leaving the explanation for the current unit, with the same ids as logNext.
     */
    fun logCloseSession() {
        viewModelScope.launch {
            val unit = uiState.currentQuestionUnitState
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.first()?.questionId ?: "",
                questionUnitId = unit?.id ?: "",
                sessionId = sessionId
            )
        }
    }

    /**
     * Logs the result screen with correctCount out of the number of loaded units; the session time
     * is measured from the current unit's beginTimeInMillis, not from the start of the session.
     */
    fun logTestResult() {
        viewModelScope.launch {
            val totalCount = uiState.questionUnitUiStates.size
            val unit = uiState.currentQuestionUnitState
            val durationTime = System.currentTimeMillis() - (unit?.beginTimeInMillis
                ?: 0)

            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.first()?.questionId ?: "",
                questionUnitId = unit?.id ?: "",
                correctCount = correctCount,
                questionCount = totalCount,
                sessionTime = durationTime,
                sessionId = sessionId
            )
        }
    }

    /**
     * Clears the records and the repository cache and stops the ticker when the view model is
     * destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        clearStudiedRecords()
        stopTimer()
    }

    /**
     * Only shouldShowSettingBottomSheet changes here; isLoading is not touched.
     */
    fun setLoading(shouldShowSettingBottomSheet: Boolean) {
        uiState = uiState.copy(
            shouldShowSettingBottomSheet = shouldShowSettingBottomSheet
        )
    }

    /**
     * Resets correctCount, shows loading, fetches units and replaces questionUnitUiStates with the
     * first three mapped units. isLoading stays true afterwards because mapToUiState copies the
     * current state, and restartTimer is what clears it. The callback runs on the main thread 200
     * ms after the state is set.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        // Load開始時にリセット
        correctCount = 0
        uiState = uiState.copy(isLoading = true)
        viewModelScope.launch {
            toeicRepository.fetchQuestionUnits(false).also { questionUnits ->
                uiState = questionUnits.mapToUiState()
                withContext(Dispatchers.Main) {
                    delay(200)
                    callBack()
                }
            }
        }
    }

    /**
     * Builds a retry list from the repository's cached units, keeping only those whose first
     * question has no correct record in studiedRecords. With units A, B and C and a correct record
     * only for the first question of B, A and C are kept.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Load開始時にリセット
        correctCount = 0

        // Ids of questions answered correctly; they are matched only against each unit's first
        // question.
        val correctIds = studiedRecords
            .filter { it.isCorrect() } // 正解のみ
            .map { it.questionId }
        val filteredResponses: MutableList<R1QuestionUnitUiState> = mutableListOf()
        val fullResponses: MutableList<QuestionUnitResponse> = mutableListOf()
        // Rebuilds UI state the same way as mapToUiState, from the same first three units, but
        // also fills choiceTextJa.
        toeicRepository.questionUnits.take(3).forEach { questionUnit ->
            val questions = questionUnit.questions.map { question ->
                val choices = question.questionChoices.mapIndexed { index, choice ->
                    R1QuestionUiState.Choice(
                        id = choice.id,
                        choice = "${index + 1}",
                        sentence = choice.choiceTextEn ?: "",
                        choiceTextJa = choice.choiceTextJa ?: "",
                        isCorrect = choice.isCorrect
                    )
                }.toMutableList()
                // Appended after the real choices, so the skip entry is always the last one.
                // selectChoice relies on this when it treats the last choice's id as a skip. Here
                // the skip entry uses the skipChoiceKey string as its id, as in mapToUiState.
                choices.add(
                    index = choices.size,
                    element = R1QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )
                R1QuestionUiState(
                    questionId = question.id,
                    displayId = question.displayId,
                    sentenceHtmlEn = question.sentenceHtml,
                    descriptionJa = question.descriptionJa ?: "",
                    sentenceCommentaryEn = question.resultSentenceHtmlEn ?: "",
                    sentenceCommentaryJa = question.sentenceJa ?: "",
                    explanation = question.explanationHtml,
                    recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                    recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption
                        ?: "",
                    choices = choices
                )
            }
            // Each kept unit gets a fresh beginTimeInMillis and a NONE result, and its raw
            // response is kept as well so the repository cache matches the retry list.
            if (!correctIds.contains(questions.first().questionId)) {
                filteredResponses.add(
                    R1QuestionUnitUiState(
                        id = questionUnit.id,
                        orderNumber = questionUnit.orderNumber,
                        r1TestResultType = R1TestResultType.NONE,
                        questions = questions,
                        beginTimeInMillis = System.currentTimeMillis()
                    )
                )
                fullResponses.add(questionUnit)
            }
        }
        // With nothing to retry the method returns without touching the timer, records or state,
        // but correctCount has already been set to 0 and callBack is never called.
        if (filteredResponses.isEmpty()) return
        // The old countdown stops and the records are cleared before the retry list replaces the
        // repository cache, so a later retry filters only from this subset.
        stopTimer()
        studiedRecords.clear()
        currentUnitIndex = 0
        toeicRepository.questionUnits = fullResponses
        uiState = uiState.copy(
            questionUnitUiStates = filteredResponses,
            shouldShowExplainBlock = false
        )
        // Logs the impression for whichever unit is current after the swap.
        viewModelScope.launch {
            val unit = uiState.currentQuestionUnitState
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.first()?.questionId ?: "",
                questionUnitId = unit?.id ?: "",
                sessionId = sessionId

            )
        }

        // callBack runs on the main thread after 500 ms.
        viewModelScope.launch(Dispatchers.Main) {
            delay(500)
            callBack()
        }
    }

    /**
     * Runs callBack on the main thread 500 ms later; submitAnswer uses it to open the explanation.
     */
    private fun openExplainAfterDelay(callBack: () -> Unit) {
        viewModelScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                callBack()
            }
        }
    }


    /**
     * Resets the other audio player and then plays the result sound effect, both on the main
     * thread.
     */
    private fun playAnswerSound(isCorrect: Boolean) {
        viewModelScope.launch(context = Dispatchers.Main) {
            nonNotificationPlaybackUseCase.reset()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(correct = isCorrect)
        }
    }

    /**
     * Called from selectChoice after uiState holds the selection. It reads only the first question
     * of the current unit, so only that question is recorded.
     */
    fun submitAnswer(
        choiceId: String,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        // Timing comes from the unit's beginTimeInMillis; with no current unit it falls back to 0,
        // but the return just below then exits before the value is used.
        val endTimeInMillis = System.currentTimeMillis()
        val beginTimeInMillis = uiState.currentQuestionUnitState?.beginTimeInMillis ?: 0
        val displayedTimeInMillis = endTimeInMillis - beginTimeInMillis
        val r1QuestionUnitUiState = uiState.currentQuestionUnitState ?: return
        val questionUiState = r1QuestionUnitUiState.questions.first()
        val number = questionUiState.displayId
        // A skip is sent as an empty selection, recognised by the skip choice id string that the
        // mapping code assigns.
        val selectedIds =
            if (choiceId == context.getString(ResourceIds.skipChoiceId)) listOf() else listOf(
                choiceId
            )
        // This is the time used, taken as recommended minus remaining. For example, 60 recommended
        // with 15 left gives formatSeconds(45). If the timer ran past zero, currentTime is
        // negative and the result exceeds the recommended time. An empty or non-numeric
        // recommendedAnswerSeconds counts as 0.
        val answeredSeconds: String =
            formatSeconds(((questionUiState.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - timerState.currentTime))
        val recommendedAnsweredSeconds: String =
            formatSeconds(questionUiState.recommendedAnswerSeconds.toLongOrNull() ?: 0L)
        // diffTime and isSolvedQuickly use the remaining time that selectChoice froze: 15 seconds
        // left gives true, while 0 or an overrun such as -5 gives false.
        val diffTime = formatDuration(timerState.currentTime)
        val isSolvedQuickly = 0L < timerState.currentTime
        val caption = questionUiState.recommendedAnswerSecondsCaption
        val answerResult = questionUiState.answerStatus()
        // The same status feeds both the stored TestResultType and, below, the R1TestResultType
        // that picks the branch.
        val testResultType = TestResultType.fromAnswerResult(questionUiState.answerStatus())
        val sentenceCommentaryEn = questionUiState.sentenceCommentaryEn
        val dalvaZa = DalvaZa(
            questionNumber = number,
            sentence = sentenceCommentaryEn,
            testResultType = testResultType,
            questionId = questionUiState.questionId,
            selectedQuestionChoiceIds = selectedIds,
            selectedQuestionChoiceSentences = emptyList(),
            beginDatetimeMs = beginTimeInMillis,
            endDatetimeMs = endTimeInMillis,
            displayedTimeMs = displayedTimeInMillis,
            answeredSeconds = answeredSeconds,
            recommendAnsweredSeconds = recommendedAnsweredSeconds,
            diffTime = diffTime,
            isSolvedQuickly = isSolvedQuickly,
            caption = caption,
            answerResult = answerResult,
            imageUrl = "",
            choices = emptyList(),
            selectedChoiceIndex = 0
        )
        // isCorrect holds a result type, not a boolean: CORRECT, FAILED, or any other value, which
        // the else branch handles.
        val isCorrect = R1TestResultType.fromAnswerResult(dalvaZa.answerResult)
        // 間違いのみ表示の設定で正解した場合は解説を閉じる
        if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE &&
            isCorrect == R1TestResultType.CORRECT
        ) {
            // selectChoice has just opened the explanation block; a correct answer under
            // ONLY_MISTAKE closes it again.
            uiState = uiState.copy(shouldShowExplainBlock = false)
        }
        // Across the branches, NOT_SHOW never opens the explanation, ALL opens it for every
        // outcome, and ONLY_MISTAKE opens it for every outcome except CORRECT.
        when (isCorrect) {
            R1TestResultType.CORRECT -> {
                // 正解
                playAnswerSound(true)
                // ✅ 正解数をインクリメント
                correctCount += 1
                // selectOnlyMistakes：表示しない
                // all：正解でも表示
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    openExplainAfterDelay(callBack = callBack)
                }
            }

            R1TestResultType.FAILED -> {
                // 不正解
                playAnswerSound(false)
                // selectOnlyMistakes：表示
                // all：不正解で表示
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                ) {
                    openExplainAfterDelay(callBack = callBack)
                }
            }

            else -> {
                // selectOnlyMistakes：表示
                // all：表示
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                    uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
                ) {
                    openExplainAfterDelay(callBack = callBack)
                }
            }
        }
        // The record is stored locally before the submission, so it counts for
        // loadWrongQuestionUnits even if the network call fails.
        studiedRecords.add(dalvaZa)

        // Only the submission runs on IO. The timer and preference writes below happen on the
        // main thread, and the timer is touched only if no later question's timer has started.
        viewModelScope.launch {
            // Logged on each answer while the first-run explanation dialog is still pending.
            if (uiState.showInitialExplainDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId = chapterId)
            }
            val result = withContext(Dispatchers.IO) {
                toeicRepository.submitQuestionUnits(
                    bookId,
                    chapterId,
                    listOf(dalvaZa)
                )
            }
            if (result.isSuccess) {
                if (timerJob == null && uiState.currentQuestionUnitState?.id == r1QuestionUnitUiState.id) {
                    stopTimer()
                    timerState = timerState.copy(isFinished = true)
                }
                // The last chapter is saved only after a successful submission.
                appSettings.setLastSelectedChapterId(
                    context = context,
                    bookId = bookId,
                    unitId = chapterId
                )
                // Auto-advance happens when no explanation opens (NOT_SHOW, or a correct answer
                // under ONLY_MISTAKE) and the first-run dialog is not showing; onNext then runs
                // 200 ms later.
                withContext(Dispatchers.Main) {
                    if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW ||
                        isCorrect == R1TestResultType.CORRECT && uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE
                    ) {
                        if (!uiState.showInitialExplainDialog) {
                            delay(200)
                            onNext()
                        }
                    }
                }
            }
            // A failed submission also finishes the timer and is logged, but the last chapter is
            // not saved and onNext is not called.
            if (result.exceptionOrNull() != null) {
                if (timerJob == null && uiState.currentQuestionUnitState?.id == r1QuestionUnitUiState.id) {
                    stopTimer()
                    timerState = timerState.copy(isFinished = true)
                }
                Logger.e(Exception("Failed Record Tests."))
            }
        }
    }

    /**
     * Persists the chosen mode and logs the click. While the explanation is open only the current
     * mode changes, so beforeAutoShowDescriptionSetting keeps the mode that was in force when the
     * answer was given until advanceToNextUnit copies it over.
     */
    fun updateAutoShowSetting(autoShowDescription: ExplanationDisplayMode) {
        appSettings.setAutoDescriptionShow(
            context = context,
            key = autoShowDescription.key
        )
        if (uiState.shouldShowExplainBlock) {
            uiState = uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
        } else {
            uiState = uiState.copy(
                beforeAutoShowDescriptionSetting = autoShowDescription,
                currentAutoShowDescriptionSetting = autoShowDescription
            )
        }
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription
            )
        }
    }

    /**
     * Closes the first-run dialog and disables it in preferences. A null mode dismisses without
     * choosing; otherwise the mode is saved and applied to the current setting only, leaving
     * beforeAutoShowDescriptionSetting unchanged.
     */
    fun updateInitialExplainSetting(autoShowDescription: ExplanationDisplayMode?) {
        uiState = uiState.copy(showInitialExplainDialog = false)
        appSettings.disableInitialExplainDialog(context = context)
        if (autoShowDescription != null) {
            appSettings.setAutoDescriptionShow(
                context = context,
                key = autoShowDescription.key
            )
            uiState = uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
            viewModelScope.launch {
                ExerciseAnalytics.logExplanationDisplayFrequencyClick(
                    chapterId = chapterId,
                    autoShowDescription = autoShowDescription
                )
            }
        }
    }

    /**
     * Handles a tap on a choice. It stops the countdown so currentTime stays frozen for
     * submitAnswer, logs the tap, marks the choice, shows the explanation block and the answer
     * icon, and then submits. The state update must come before submitAnswer, which reads the
     * current unit from uiState.
     */
    fun selectChoice(
        singlePageUiState: R1QuestionUiState,
        choice: R1QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit,
    ) {
        timerJob?.cancel()
        timerJob = null

        viewModelScope.launch {
            val unit = uiState.currentQuestionUnitState
            // The mapping code appends the skip entry last, so a match on the last id identifies a
            // skip.
            if (singlePageUiState.choices.last().id == choice.id) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = singlePageUiState.questionId,
                    questionUnitId = unit?.id ?: "",
                    sessionId = sessionId
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = singlePageUiState.questionId,
                    questionUnitId = unit?.id ?: "",
                    questionChoiceId = choice.id,
                    isCorrect = choice.isCorrect,
                    sessionId = sessionId
                )
            }
        }

        // The result type comes from the tapped choice: a correct choice gives CORRECT, otherwise
        // a skip gives SKIP and anything else FAILED. That type is written to every unit in the
        // list, while the selection is applied only to the question whose displayId matches.
        val newQuestionUnitUiState = uiState.questionUnitUiStates.map { questionUnit ->
            questionUnit.copy(
                r1TestResultType = if (choice.isCorrect) {
                    R1TestResultType.CORRECT
                } else {
                    if (choice.isSkip) {
                        R1TestResultType.SKIP
                    } else {
                        R1TestResultType.FAILED
                    }
                },
                questions = questionUnit.questions.map { question ->
                    if (question.displayId == singlePageUiState.displayId) {
                        // Choice is a data class, so == compares all fields; the passed choice
                        // must equal a list entry field for field to be marked selected, and every
                        // other entry is cleared.
                        question.copy(
                            choices = singlePageUiState.choices.map { ch ->
                                ch.copy(selected = ch == choice)
                            }
                        )
                    } else question
                }
            )

        }

        uiState = uiState.copy(
            questionUnitUiStates = newQuestionUnitUiState,
            shouldShowExplainBlock = true,
            shouldShowAnswerIcon = true
        )
        // 確認処理を開始
        submitAnswer(choiceId = choice.id, callBack = callBack, onNext = onNext)
    }

    /**
     * Moves to the next unit, or after the last one wraps to the start and calls
     * onMoveToTestScreen. With three units and currentUnitIndex at 2, the increment gives 3, which
     * is not below 3, so it wraps. isLoading is set to true here and stays so until restartTimer
     * clears it.
     */
    fun advanceToNextUnit(onMoveToTestScreen: () -> Unit) {
        currentUnitIndex++
        uiState = uiState.copy(isLoading = true)
        if (currentUnitIndex < uiState.questionUnitUiStates.size) {
            // Every unit is reset: selections are cleared, the result becomes NONE and
            // beginTimeInMillis is set to now, so the next unit's timing starts from this call.
            val units = this.uiState.questionUnitUiStates.map { questionUnit ->
                val newQuestions = questionUnit.questions.map { question ->
                    question.copy(
                        choices = question.choices.map { choice ->
                            choice.copy(selected = false)
                        }
                    )
                }
                questionUnit.copy(
                    r1TestResultType = R1TestResultType.NONE,
                    questions = newQuestions,
                    beginTimeInMillis = System.currentTimeMillis()
                )

            }
            // Only the displayed time is reset here; the countdown value is set when restartTimer
            // runs for the new question.
            timerState = timerState.copy(formattedTime = "00:00")
            uiState = uiState.copy(
                currentQuestionUnitIndex = uiState.currentQuestionUnitIndex + 1,
                questionUnitUiStates = units,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
            )
        } else {
            // 先頭に戻る
            currentUnitIndex = 0
            // The wrap keeps the units' selections and results as they are; only the index, the
            // explanation flag and the before setting change.
            timerState = timerState.copy(formattedTime = "00:00")
            uiState = uiState.copy(
                currentQuestionUnitIndex = 0,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
            )
            onMoveToTestScreen()
        }
    }

    /**
     * Maps the first three units of a response onto the current uiState, numbering choices "1",
     * "2" and so on by position and appending the skip entry last. choiceTextJa is not set here.
     * Because it copies uiState, flags such as isLoading carry over unchanged.
     */
    private fun QuestionUnitsResponse.mapToUiState(): R1UiState {
        val questionUnitUiStates = this.questionUnits.take(3).map { questionUnit ->
            val questionUiStates = questionUnit.questions.map { question ->
                val choices = question.questionChoices.mapIndexed { index, choice ->
                    R1QuestionUiState.Choice(
                        id = choice.id,
                        choice = "${index + 1}",
                        sentence = choice.choiceTextEn ?: "",
                        isCorrect = choice.isCorrect
                    )
                }.toMutableList()
                choices.add(
                    index = choices.size,
                    element = R1QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )
                R1QuestionUiState(
                    questionId = question.id,
                    displayId = question.displayId,
                    sentenceHtmlEn = question.sentenceHtml,
                    descriptionJa = question.descriptionJa ?: "",
                    sentenceCommentaryEn = question.resultSentenceHtmlEn ?: "",
                    sentenceCommentaryJa = question.sentenceJa ?: "",
                    explanation = question.explanationHtml,
                    recommendedAnswerSeconds = question.recommendedAnswerSeconds ?: "",
                    recommendedAnswerSecondsCaption = question.recommendedAnswerSecondsCaption
                        ?: "",
                    choices = choices
                )
            }
            R1QuestionUnitUiState(
                id = questionUnit.id,
                orderNumber = questionUnit.orderNumber,
                r1TestResultType = R1TestResultType.NONE,
                questions = questionUiStates,
                beginTimeInMillis = System.currentTimeMillis()
            )
        }
        return uiState.copy(questionUnitUiStates = questionUnitUiStates)
    }
}
