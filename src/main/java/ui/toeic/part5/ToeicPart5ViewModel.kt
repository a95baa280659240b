/*
 * Runs a short multiple-choice quiz screen. It loads question units from QuestionUnitStore, turns
 * the first three into page states with lettered choices plus a trailing skip choice, and counts
 * each page down from its recommended answer time. Each answer goes through updateSelectedChoice,
 * then submitChoice, which builds one DalvaZa record and appends it to studiedRecords.
 * submitChoice then posts the record through the store and either schedules the explanation
 * callback or calls onNext. uiState, timerState, correctCount, currentPage and studiedRecords are
 * shared mutable state that every public method reads or replaces. moveToNextPage walks the pages,
 * and loadWrongQuestionUnits rebuilds the quiz from units not answered correctly.
 */
package ui.toeic.part5

import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.util.Logger
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import app.util2.TickerFlow
import app.ixsanex.timer.RecommendTimerUiState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType

/**
 * Book and chapter ids come from savedStateHandle. context is used for preferences and for the
 * skip choice's resource strings.
 */
class ToeicPart5ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context
) : TimeFormatViewModel() {

    companion object

    /**
     * Shared preferences holder. It is read at construction and written when the explanation mode,
     * the first-run dialog or the last chapter changes.
     */
    private val appSettings = AppPreferences.getInstance()
    /**
     * A missing key yields an empty id, which is still passed to analytics and to
     * submitQuestionUnits.
     */
    private val bookId: String by lazy { (savedStateHandle["key_book_id"] ?: "") }
    private val chapterId: String by lazy { (savedStateHandle["key_chapter_id"] ?: "") }

    /**
     * Choice at index n is labelled with the nth letter, so labels exist for up to 26 choices per
     * question.
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }

    /**
     * beforeAutoShowDescriptionSetting and currentAutoShowDescriptionSetting both start from the
     * same stored preference. Every change below replaces the whole state through copy, which
     * triggers recomposition.
     */
    var uiState by mutableStateOf(
        value = ToeicPart5UiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
            showInitialExplainDialog = appSettings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context))
        )
    )

    var timerState by mutableStateOf(value = RecommendTimerUiState())

    /**
     * Reset by both load functions and incremented only for CORRECT results in submitChoice. It
     * feeds the quit and result analytics.
     */
    private var correctCount = 0
    /**
     * Counts advances made by moveToNextPage, which compares it to the number of units and wraps
     * it to 0 after the last one.
     */
    private var currentPage = 0
    /**
     * A new random id at construction and on regenerateSessionId. Every analytics event carries
     * it.
     */
    var sessionId = UUID.randomUUID().toString()
        private set
    /**
     * Every submitted answer is appended here, whether or not posting succeeds.
     * loadWrongQuestionUnits reads it to find correct answers, and release clears it.
     */
    val studiedRecords = mutableListOf<DalvaZa>()
    /**
     * Handle to the running one-second ticker. stopTimer, pauseTimer and updateSelectedChoice
     * cancel it.
     */
    private var timerJob: Job? = null

    /**
     * The impression is logged from the load callback, so it reads the freshly loaded current unit
     * rather than the empty initial state.
     */
    init {
        loadQuestionUnits {
            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = uiState.currentQuestion?.questions?.get(0)?.questionId.orEmpty(),
                    questionUnitId = uiState.currentQuestion?.id.orEmpty(),
                    sessionId = sessionId
                )
            }
        }
    }

    /**
     * Also invoked from onCleared. It empties the store's cached units, which
     * loadWrongQuestionUnits depends on.
     */
    fun release() {
        studiedRecords.clear()
        toeicRepository.clearQuestionUnits()
    }

    /**
     * solveCount is the current unit index, i.e. units before this one. solveTime runs from the
     * current unit's startTime: a start at 10_000 ms and a close at 25_000 ms gives 15_000. With
     * no current unit the start falls back to 0.
     */
    fun onCloseClicked() {
        viewModelScope.launch {
            val total = uiState.questionUnitUiStates.size
            val index = uiState.currentQuestionUnitIndex
            val startTime = uiState.currentQuestion?.startTime ?: 0L
            val duration = System.currentTimeMillis() - startTime

            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = this@ToeicPart5ViewModel.uiState.currentQuestion?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.currentQuestion?.id ?: "",
                solveCount = index,
                correctCount = correctCount,
                questionsCount = total,
                solveTime = duration,
                sessionId = sessionId
            )
        }
    }

    /**
     * Only the first call changes state. Later calls reassign the same object.
     */
    fun showPendingDialog() {
        uiState = if (!uiState.isAlreadyClosedExplainFirst) {
            uiState.copy(isAlreadyClosedExplainFirst = true)
        } else {
            uiState
        }
    }


    /**
     * Hides the answer icon that updateSelectedChoice turns on.
     */
    fun clearDialogState() {
        uiState = uiState.copy(shouldShowAnswerIcon = false)
    }

    /**
     * isLoading is cleared here, which ends the loading set by loadQuestionUnits and
     * moveToNextPage. With isSkip false the countdown is reloaded from the current first
     * question's recommended seconds (0 without a current unit). With isSkip true the remaining
     * currentTime is kept and only the ticker restarts.
     */
    fun resetTimerAndStart(isSkip: Boolean = false) {
        uiState = uiState.copy(isLoading = false)
        if (!isSkip) {
            // Cancels any running ticker before a new one is launched, so two tickers never
            // decrement the same countdown.
            stopTimer()
            val recommendedSeconds =
                uiState.currentQuestion?.questions?.get(0)?.recommendedAnswerSeconds?.toLong() ?: 0L
            timerState = timerState.copy(
                currentTime = recommendedSeconds,
                formattedTime = formatSeconds(recommendedSeconds),
                isPaused = false,
                isFinished = false
            )
        }

        // Each tick subtracts one second. Past zero the value keeps going negative but shows
        // "00:00": 1 becomes 0, formatted normally, then -1, shown as "00:00". submitChoice reads
        // these negative values as overtime.
        timerJob = TickerFlow.ticker(1.toDuration(DurationUnit.SECONDS))
            .onEach {
                val next = timerState.currentTime - 1
                val formatted = if (next < 0) "00:00" else formatSeconds(next)
                timerState = timerState.copy(
                    currentTime = next,
                    formattedTime = formatted
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * Resets correctCount and shows loading before the fetch. The fetch uses cached units when the
     * store has them (forceUpdate false). isLoading stays true afterwards, because toPageState
     * copies the loading state, until resetTimerAndStart runs.
     */
    fun loadQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        uiState = uiState.copy(isLoading = true)
        viewModelScope.launch {
            val toeicUnits = toeicRepository.fetchQuestionUnits(forceUpdate = false)
            // toPageState copies uiState as it stands after the fetch, so index and settings are
            // kept and only the unit list is replaced.
            val safeUiState = toPageState(toeicUnits)
            uiState = safeUiState
            // The callback runs 200 ms after uiState is replaced, on Main.
            withContext(Dispatchers.Main) {
                delay(200)
                callBack()
            }
        }
    }

    /**
     * Rebuilds pages from the store's cached units, keeping those whose first question was not
     * recorded as correct. Failed and skipped answers both count as not correct. Example:
     * first-question ids q1, q2, q3 with only q2 correct keeps units 1 and 3. If every unit was
     * correct, nothing changes and callBack is never invoked.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        correctCount = 0
        val correctIds = studiedRecords.filter { it.isCorrect() }.map { it.questionId }
        val incorrectUiStates = mutableListOf<QuizSection>()
        val incorrectQuestions = mutableListOf<QuestionUnitResponse>()

        // Limited to three units, matching toPageState.
        toeicRepository.questionUnits.take(3).forEach { unit ->
            val questions = unit.questions.map { q ->
                val choices = q.questionChoices.mapIndexed { index, c ->
                    ToeicPart5QuestionUiState.Choice(
                        id = c.id,
                        choice = choiceLabels[index],
                        sentence = c.choiceTextEn.orEmpty(),
                        choiceTextJa = c.choiceTextJa.orEmpty(),
                        isCorrect = c.isCorrect
                    )
                }.toMutableList()

                // As in toPageState, the skip choice uses the skip id, so submitChoice records no
                // selected choice for it.
                choices.add(
                    ToeicPart5QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )

                ToeicPart5QuestionUiState(
                    questionId = q.id,
                    displayId = q.displayId,
                    sentenceHtmlEn = q.sentenceHtml,
                    descriptionJa = q.descriptionJa.orEmpty(),
                    sentenceCommentaryEn = q.resultSentenceHtmlEn.orEmpty(),
                    sentenceCommentaryJa = q.sentenceJa.orEmpty(),
                    explanation = q.explanationHtml,
                    recommendedAnswerSeconds = q.recommendedAnswerSeconds.orEmpty(),
                    recommendedAnswerSecondsCaption = q.recommendedAnswerSecondsCaption.orEmpty(),
                    choices = choices,
                    resultSentenceEn = q.resultSentenceEn.orEmpty()
                )
            }

            // Only the first question of each unit decides whether the unit is kept.
            if (questions[0].questionId !in correctIds) {
                incorrectUiStates += QuizSection(
                    id = unit.id,
                    orderNumber = unit.orderNumber,
                    startTime = System.currentTimeMillis(),
                    questions = questions
                )
                incorrectQuestions += unit
            }
        }

        if (incorrectUiStates.isEmpty()) return

        // From here the retry replaces the session: the timer stops, old records are dropped and
        // paging restarts. currentQuestionUnitIndex is left as is; moveToNextPage sets it to 0
        // when it wraps.
        stopTimer()
        studiedRecords.clear()
        currentPage = 0
        // The store is narrowed to the kept units, so a further retry filters this smaller set.
        toeicRepository.questionUnits = incorrectQuestions
        uiState = uiState.copy(
            questionUnitUiStates = incorrectUiStates,
            shouldShowExplainBlock = false
        )
        viewModelScope.launch {
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.currentQuestion?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = uiState.currentQuestion?.id.orEmpty(),
                sessionId = sessionId
            )
        }
        // Gives the new state 500 ms to settle before the caller continues on Main.
        viewModelScope.launch(Dispatchers.Main) {
            delay(500)
            callBack.invoke()
        }
    }


    /**
     * The explanation callback fires 500 ms after the answer, on Main.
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
     * The other player is reset before the result effect plays, so the two do not overlap.
     */
    private fun playSoundEffect(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.reset()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(correct = isCorrect)
        }
    }

    /**
     * currentTime is zeroed, so callers that need the remaining time must read it first, as
     * submitChoice does.
     */
    fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
        timerState = timerState.copy(currentTime = 0)
    }

    /**
     * Unlike stopTimer, currentTime is kept, so advanceIfUnanswered can resume from the same
     * second.
     */
    fun pauseTimer() {
        timerState = timerState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Records the answer to the current unit's first question. It then decides the sound and the
     * delayed explanation from the result and the explanation mode, stops the timer and posts the
     * record on IO. callBack and onNext are complementary: onNext is only called in the cases
     * where no explanation callback was scheduled.
     */
    fun submitChoice(choiceId: String, callBack: () -> Unit, onNext: () -> Unit) {
        val now = System.currentTimeMillis()
        val startTime = uiState.currentQuestion?.startTime ?: 0L
        val duration = now - startTime
        // Without a current unit nothing is recorded or submitted.
        val safeUiState = uiState.currentQuestion ?: return
        val safeQuestion = safeUiState.questions[0]
        val questionNumber = safeQuestion.questionId
        val displayId = safeQuestion.displayId

        // Elapsed seconds equal recommended minus remaining. With 20 recommended and 5 left this
        // is 15; an overtime value of -3 gives 23.
        val recommendAnswerTime =
            safeQuestion.recommendedAnswerSeconds.toLong() - timerState.currentTime

        val record = DalvaZa(
            questionNumber = displayId,
            sentence = safeQuestion.sentenceCommentaryEn,
            testResultType = TestResultType.fromAnswerResult(safeQuestion.answerStatus),
            questionId = questionNumber,
            selectedQuestionChoiceIds = if (choiceId == context.getString(ResourceIds.skipChoiceId)) emptyList() else listOf(
                choiceId
            ),
            beginDatetimeMs = startTime,
            endDatetimeMs = now,
            displayedTimeMs = duration,
            answeredSeconds = formatSeconds(recommendAnswerTime),
            recommendAnsweredSeconds = formatSeconds(safeQuestion.recommendedAnswerSeconds.toLong()),
            diffTime = formatDuration(timerState.currentTime),
            isSolvedQuickly = 0.toLong() < timerState.currentTime,
            caption = safeQuestion.recommendedAnswerSecondsCaption,
            answerResult = safeQuestion.answerStatus
        )
        val result = ToeicAnswerResult.fromAnswerResult(record.answerResult)

        // updateSelectedChoice has just shown the explanation block, and a correct answer in
        // ONLY_MISTAKE mode hides it again.
        if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE && result == ToeicAnswerResult.CORRECT) {
            uiState = uiState.copy(shouldShowExplainBlock = false)
        }

        // CORRECT opens the explanation only in ALL mode. FAILED and every other result, such as a
        // skip, open it in ONLY_MISTAKE or ALL. NOT_SHOW never schedules it. Only correct and
        // failed answers play a sound.
        if (result == ToeicAnswerResult.CORRECT) {
            playSoundEffect(isCorrect = true)
            correctCount++
            if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                openExplainAfterDelay(callBack)
            }
        } else if (result == ToeicAnswerResult.FAILED) {
            playSoundEffect(isCorrect = false)
            if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
            ) {
                openExplainAfterDelay(callBack)
            }
        } else {
            if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE ||
                uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL
            ) {
                openExplainAfterDelay(callBack)
            }
        }

        studiedRecords += record

        // Runs after currentTime was read into the record. isFinished then stops
        // advanceIfUnanswered from resuming this page.
        stopTimer()
        timerState = timerState.copy(isFinished = true)

        // uiState is read from the IO dispatcher here; only onNext is switched back to Main.
        viewModelScope.launch(context = Dispatchers.IO) {
            // The frequency impression is logged only while the first-run explanation dialog is
            // still showing.
            if (uiState.showInitialExplainDialog) {
                ExerciseAnalytics.logExplanationDisplayFrequencyImpression(chapterId)
            }
            val postResult = toeicRepository.submitQuestionUnits(
                bookId = bookId,
                chapterId = chapterId,
                studiedRecords = listOf(record),
            )
            // The chapter is saved as last selected only after a successful post.
            if (postResult.isSuccess) {
                appSettings.setLastSelectedChapterId(
                    context = context,
                    bookId = bookId,
                    unitId = chapterId
                )
                withContext(context = Dispatchers.Main) {
                    // True exactly in the cases where no explanation callback was scheduled above:
                    // NOT_SHOW, or a correct answer in ONLY_MISTAKE. The mode is read again at
                    // this point. The first-run dialog also holds the page.
                    if ((uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW ||
                                (result == ToeicAnswerResult.CORRECT && uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE)) &&
                        !uiState.showInitialExplainDialog
                    ) {
                        onNext()
                    }
                }
            }
            // On failure the record stays in studiedRecords and onNext is not called.
            if (postResult.exceptionOrNull() != null) {
                Logger.error("Failed Record Tests.")
            }
        }
    }

    /**
     * Does nothing once any choice of the first question is selected. Otherwise, when the timer is
     * paused and the page is unanswered, it resumes the countdown from the remaining seconds.
     */
    fun advanceIfUnanswered() {
        val hasAnswered = uiState.currentQuestion
            ?.questions
            ?.get(0)
            ?.choices
            ?.any { it.isSelected }
            ?: false

        if (hasAnswered) return
        if (timerState.isPaused && !timerState.isFinished) {
            resetTimerAndStart(isSkip = true)
            // resetTimerAndStart with isSkip true leaves the flags untouched, so the pause flag is
            // cleared here.
            timerState = timerState.copy(isPaused = false)
        }
    }

    /**
     * The choice is persisted first. While an explanation is on screen only the current mode
     * changes, leaving the before value for the page already shown; otherwise both move together.
     */
    fun selectAutoShow(autoShowDescription: ExplanationDisplayMode) {
        appSettings.setAutoDescriptionShow(context, autoShowDescription.key)

        uiState = if (uiState.shouldShowExplainBlock) {
            uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
        } else {
            uiState.copy(
                beforeAutoShowDescriptionSetting = autoShowDescription,
                currentAutoShowDescriptionSetting = autoShowDescription
            )
        }
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    /**
     * Logs leaving the explanation for the current unit's first question.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.currentQuestion?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = uiState.currentQuestion?.id.orEmpty(),
                sessionId = sessionId
            )
        }
    }

    fun sendLogImpExplainSetting() {
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsImpression(chapterId)
        }
    }

    fun sendLogNext() {
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.currentQuestion?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = uiState.currentQuestion?.id.orEmpty(),
                sessionId = sessionId
            )
        }
    }

    /**
     * Clears records and the store's units, then cancels the ticker.
     */
    override fun onCleared() {
        super.onCleared()
        release()
        stopTimer()
    }

    /**
     * sessionTime runs from the current unit's startTime. moveToNextPage resets that startTime on
     * each in-range advance, so the value spans back only to the last advance or load.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val total = uiState.questionUnitUiStates.size

            val startTime = uiState.currentQuestion?.startTime ?: 0L
            val duration = System.currentTimeMillis() - startTime

            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.currentQuestion?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = uiState.currentQuestion?.id.orEmpty(),
                correctCount = correctCount,
                questionCount = total,
                sessionTime = duration,
                sessionId = sessionId
            )
        }
    }


    /**
     * Increments currentPage and shows loading, which resetTimerAndStart later clears. Within
     * range, every unit gets answerResult NONE, a new startTime and no selected choice, and the
     * index moves forward. Otherwise paging wraps to 0 and onMoveToTestScreen is called. With
     * three units, the third call sees currentPage 3 and wraps.
     */
    fun moveToNextPage(onMoveToTestScreen: () -> Unit) {
        currentPage++
        uiState = uiState.copy(isLoading = true)
        if (currentPage < uiState.questionUnitUiStates.size) {
            val questions = uiState.questionUnitUiStates.map {
                val choice = it.questions.map { qState ->
                    qState.copy(choices = qState.choices.map { choice ->
                        choice.copy(isSelected = false)
                    })
                }
                it.copy(
                    answerResult = ToeicAnswerResult.NONE,
                    startTime = System.currentTimeMillis(),
                    questions = choice
                )
            }
            // Only the display is blanked. currentTime was already zeroed by stopTimer in
            // submitChoice.
            timerState = timerState.copy(formattedTime = "00:00")

            uiState = uiState.copy(
                currentQuestionUnitIndex = uiState.currentQuestionUnitIndex + 1,
                questionUnitUiStates = questions,
                shouldShowExplainBlock = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
            )
        } else {
            currentPage = 0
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
     * Hides the first-run dialog and disables it in preferences. A null mode means dismissal
     * without a choice. Otherwise the mode is persisted and becomes the current one, while the
     * before value is left alone.
     */
    fun updateInitialExplainDialog(selectedMode: ExplanationDisplayMode?) {
        uiState = uiState.copy(showInitialExplainDialog = false)
        appSettings.disableInitialExplainDialog(context)
        selectedMode?.let {
            appSettings.setAutoDescriptionShow(context, it.key)
            uiState = uiState.copy(currentAutoShowDescriptionSetting = it)
            viewModelScope.launch {
                ExerciseAnalytics.logExplanationDisplayFrequencyClick(chapterId, it)
            }
        }
    }

    /**
     * Cancelling the ticker directly, without stopTimer, freezes currentTime so submitChoice can
     * still read the remaining seconds. The analytics event is logged asynchronously, while the
     * state update and submission happen synchronously.
     */
    fun updateSelectedChoice(
        singlePageUiState: ToeicPart5QuestionUiState,
        choice: ToeicPart5QuestionUiState.Choice,
        callBack: () -> Unit,
        onNext: () -> Unit
    ) {
        timerJob?.cancel()
        viewModelScope.launch {
            // The skip choice is appended last in toPageState and is identified by choice.isSkip.
            val isSkip = choice.isSkip
            val bookId = bookId
            val unitId = chapterId
            val questionId = singlePageUiState.questionId
            val displayQuestionId = uiState.currentQuestion?.id.orEmpty()
            when (isSkip) {
                true -> {
                    ExerciseAnalytics.logSkipQuestion(
                        bookId = bookId,
                        chapterId = unitId,
                        questionId = questionId,
                        questionUnitId = displayQuestionId,
                        sessionId = sessionId
                    )
                }

                false -> {
                    ExerciseAnalytics.logAnswerQuestionClick(
                        bookId = bookId,
                        chapterId = unitId,
                        questionId = questionId,
                        questionUnitId = displayQuestionId,
                        questionChoiceId = choice.id,
                        isCorrect = choice.isCorrect,
                        sessionId = sessionId
                    )
                }
            }
        }
        val updatedQuestions = uiState.questionUnitUiStates.mapIndexed { index, questionUnit ->
            val updatedQuestions = questionUnit.questions.map { q ->
                if (q.displayId == singlePageUiState.displayId) {
                    // Choices come from the tapped page's state, and only the choice equal to the
                    // tapped one is marked selected.
                    q.copy(choices = singlePageUiState.choices.map { c -> c.copy(isSelected = c == choice) })
                } else {
                    q
                }
            }
            // The correct check comes first, so a choice reaches SKIP only when it is not correct.
            // The same result is written to every unit in the list.
            val result = when {
                choice.isCorrect -> ToeicAnswerResult.CORRECT
                choice.isSkip -> ToeicAnswerResult.SKIP
                else -> ToeicAnswerResult.FAILED
            }
            questionUnit.copy(answerResult = result, questions = updatedQuestions)
        }
        // Shows the explanation block and the answer icon before submitChoice, which may hide the
        // block again.
        uiState = uiState.copy(
            questionUnitUiStates = updatedQuestions,
            shouldShowExplainBlock = true,
            shouldShowAnswerIcon = true
        )
        submitChoice(choiceId = choice.id, callBack = callBack, onNext = onNext)
    }

    /**
     * Sets showLoading, a separate flag from isLoading.
     */
    fun setLoading(show: Boolean) {
        uiState = uiState.copy(showLoading = show)
    }


    /**
     * Maps at most three units. Each question's choices are labelled A, B, C and so on in response
     * order, followed by the skip choice, and every unit's startTime is set to now. An empty
     * response yields an empty unit list. Only the unit list of the current uiState is replaced.
     */
    private fun toPageState(response: QuestionUnitsResponse): ToeicPart5UiState {
        val questionUnits = response.questionUnits.take(3).map { unit ->
            val safeQuestions = unit.questions.map { q ->
                val choices = q.questionChoices.mapIndexed { index, c ->
                    ToeicPart5QuestionUiState.Choice(
                        id = c.id,
                        choice = choiceLabels[index],
                        sentence = c.choiceTextEn.orEmpty(),
                        choiceTextJa = c.choiceTextJa.orEmpty(),
                        isCorrect = c.isCorrect
                    )
                }.toMutableList()

                choices.add(
                    ToeicPart5QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )

                ToeicPart5QuestionUiState(
                    questionId = q.id,
                    displayId = q.displayId,
                    sentenceHtmlEn = q.sentenceHtml,
                    descriptionJa = q.descriptionJa.orEmpty(),
                    sentenceCommentaryEn = q.resultSentenceHtmlEn.orEmpty(),
                    sentenceCommentaryJa = q.sentenceJa.orEmpty(),
                    explanation = q.explanationHtml,
                    recommendedAnswerSeconds = q.recommendedAnswerSeconds.orEmpty(),
                    recommendedAnswerSecondsCaption = q.recommendedAnswerSecondsCaption.orEmpty(),
                    choices = choices,
                    resultSentenceEn = q.resultSentenceEn.orEmpty()
                )
            }
            QuizSection(
                id = unit.id,
                orderNumber = unit.orderNumber,
                startTime = System.currentTimeMillis(),
                questions = safeQuestions
            )
        }
        return uiState.copy(questionUnitUiStates = questionUnits)
    }
}
