/*
 * Runs the phrase exam's question pages, one question unit at a time. On creation it loads the
 * cached question units and maps each one to a UI state with letter labels and a trailing skip
 * choice. It also counts down a per-question timer that startInitialLoad, onTimerFinished,
 * pauseTimer and stopTimer drive through a single timerJob. A tap goes through
 * updateSelectedChoice, which freezes the timer and marks the choice, and then through
 * retainStudiedRecords, which turns the frozen timer values into a record, keeps it in
 * studiedRecords and submits it on the IO dispatcher. moveToNextPage advances the index and
 * restarts the timer, or calls onFinished after the last unit. Every analytics call shares one
 * sessionId and reports the first question of the current unit.
 */
package exam.phrase

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.playback.SoundEffectPlaybackUseCase
import app.util.Logger
import app.util2.TickerFlow
import billing.QuestionUnitCache
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import valtenex.model.SaveValteNexWordQuestionDalvaZaInputsEntity

/**
 * The phrase exam's question screen (ExamPhraseScreen): the question units that ExamViewModel put
 * in the question store, the choice taps, the recommended-time timer, and each answer sent to the
 * server as it is given.
 */
class ExamPhraseViewModel(
    savedStateHandle: SavedStateHandle,
    private val valteNexRepository: QuestionUnitCache,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context,
) : TimeFormatViewModel() {
    /**
     * The preferences instance is used for both reading and writing the explanation settings and
     * the last chapter.
     */
    private val appSettings = AppPreferences.getInstance()
    /**
     * Lazily read from the saved state; a missing key gives an empty string, which is still sent
     * to the logs.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    /**
     * Labels cover 26 positions, and toUnitUiState indexes this list by choice position.
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }

    /**
     * Both the before and the current setting start from the same stored preference.
     * moveToNextPage later copies current into before.
     */
    var uiState by mutableStateOf(
        ExamPhraseUiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
            showInitialExplainDialog = appSettings.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(appSettings.getAutoDescriptionShow(context)),
        )
    )
        private set
    var timerUiState by mutableStateOf(RecommendTimerUiState())
        private set
    /**
     * One record is appended per retainStudiedRecords call and none are removed. The quit and
     * result logs count the records and how many of them are correct.
     */
    val studiedRecords = mutableListOf<DalvaZa>()
    /**
     * Generated once per view model instance and shared by every analytics event in this exam.
     */
    val sessionId = UUID.randomUUID().toString()
    /**
     * Holds the raw response for the current unit. It is null until loading finishes, and it stays
     * null if there are no units.
     */
    private val questionUnit = mutableStateOf<QuestionUnitResponse?>(null)
    /**
     * A null job means no ticker is running; onTimerFinished relies on this to avoid starting two
     * tickers.
     */
    private var timerJob: Job? = null
    /**
     * Only startProcessing and stopProcessing change this flag.
     */
    private var processing = false

    /**
     * The loading flag stays set until the units arrive. With an empty list, the first unit stays
     * null.
     */
    init {
        viewModelScope.launch {
            // The false argument is passed through to the cache as is.
            val units = valteNexRepository.fetchQuestionUnits(false).questionUnits
            uiState = uiState.copy(isLoading = false, questionUnitUiStates = units.map(::toUnitUiState))
            questionUnit.value = units.firstOrNull()
        }
    }

    fun getQuestionUnit(): State<QuestionUnitResponse?> = questionUnit

    /**
     * Every unit gets its start time when it is mapped here. moveToNextPage overwrites it for each
     * later unit as that unit is shown.
     */
    private fun toUnitUiState(unit: QuestionUnitResponse): ExamPhraseQuestionUnitUiState {
        // Server choices get labels in order and the skip choice is appended last. For example,
        // three choices become A, B, C and then skip.
        val questions = unit.questions.map { q ->
            val choices = q.questionChoices.mapIndexed { index, c ->
                ExamPhraseQuestionUiState.Choice(
                    id = c.id,
                    choice = choiceLabels[index],
                    sentence = c.choiceTextEn.orEmpty(),
                    choiceTextJa = c.choiceTextJa.orEmpty(),
                    isCorrect = c.isCorrect,
                )
            } + ExamPhraseQuestionUiState.Choice(
                id = context.getString(ResourceIds.skipChoiceId),
                choice = context.getString(ResourceIds.skipChoiceLabel),
                sentence = context.getString(ResourceIds.skipChoiceSentence),
                isSkip = true,
            )
            // Missing English result text, Japanese text and recommended-time fields become empty
            // strings.
            ExamPhraseQuestionUiState(
                questionId = q.id,
                displayId = q.displayId,
                sentenceHtmlEn = q.sentenceHtml,
                sentenceCommentaryEn = q.resultSentenceHtmlEn.orEmpty(),
                sentenceCommentaryJa = q.sentenceJa.orEmpty(),
                explanation = q.explanationHtml,
                recommendedAnswerSeconds = q.recommendedAnswerSeconds.orEmpty(),
                recommendedAnswerSecondsCaption = q.recommendedAnswerSecondsCaption.orEmpty(),
                choices = choices,
            )
        }
        return ExamPhraseQuestionUnitUiState(id = unit.id, startTime = System.currentTimeMillis(), questions = questions)
    }

    /** Starts the first question's timer once its page is drawn. */
    fun startInitialLoad() {
        // Only the first question of the current unit sets the time. Text that is not numeric, or
        // a missing unit, gives 0 seconds.
        val seconds = uiState.currentQuestionUnitUiState?.questions?.firstOrNull()?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
        // Replacing the whole timer state returns the paused and finished flags to their defaults.
        timerUiState = RecommendTimerUiState(currentTime = seconds, formattedTime = formatSeconds(seconds))
        // This call is what actually starts the ticker.
        onTimerFinished()
    }

    /** Runs the timer again after a pause, unless the current question is answered. */
    fun onTimerFinished() {
        // The ticker does not restart while one is running, once the current question is answered,
        // or before any units exist.
        if (timerJob != null || uiState.isCurrentQuestionAnswered || uiState.questionUnitUiStates.isEmpty()) return
        timerUiState = timerUiState.copy(isPaused = false)
        // Each tick takes one second off. Below zero the count keeps falling while the text stays
        // at 00:00; for example 1, then 0, then -1 shown as "00:00". The ticker runs until
        // pauseTimer cancels it.
        timerJob = TickerFlow.ticker(1.toDuration(DurationUnit.SECONDS))
            .onEach {
                val next = timerUiState.currentTime - 1
                timerUiState = timerUiState.copy(currentTime = next, formattedTime = if (next < 0) "00:00" else formatSeconds(next))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Cancelling and clearing the job lets onTimerFinished start a new ticker later.
     */
    fun pauseTimer() {
        timerJob?.cancel()
        timerJob = null
        timerUiState = timerUiState.copy(isPaused = true)
    }

    /**
     * Pausing first means a finished timer never has a live job.
     */
    private fun stopTimer() {
        pauseTimer()
        timerUiState = timerUiState.copy(isFinished = true)
    }

    // Set when the screen stops, so that coming back asks whether to go on.
    fun startProcessing() { processing = true }

    fun stopProcessing() { processing = false }

    fun isProcessing(): Boolean = processing

    /**
     * This only hides the answer icon; the selection and the explanation block stay as they are.
     */
    fun clearError() {
        uiState = uiState.copy(shouldShowAnswerIcon = false)
    }

    fun setQuestionLoading(isLoading: Boolean) {
        uiState = uiState.copy(isLoading = isLoading)
    }

    fun updateAutoShowDescriptionSetting(mode: ExplanationDisplayMode) {
        uiState = uiState.copy(currentAutoShowDescriptionSetting = mode)
    }

    fun dismissExplainDialog() {
        uiState = uiState.copy(isAlreadyClosedExplainFirst = true)
    }

    /** The setting chosen in the dialog shown after the first answer (null when dismissed); then the next page. */
    fun selectAutoShowDescription(mode: ExplanationDisplayMode?, onNext: () -> Unit) {
        // The first-answer dialog is turned off in preferences even when it is dismissed without a
        // choice.
        appSettings.disableInitialExplainDialog(context)
        uiState = uiState.copy(showInitialExplainDialog = false, isAlreadyClosedExplainFirst = true)
        if (mode != null) {
            appSettings.setAutoDescriptionShow(context, mode.key)
            uiState = uiState.copy(currentAutoShowDescriptionSetting = mode)
            // Only an actual choice is stored and logged.
            viewModelScope.launch { ExerciseAnalytics.logExplanationDisplayFrequencyClick(chapterId, mode) }
        }
        // onNext runs in every case, so the exam always moves on from the dialog.
        onNext()
    }

    fun updateSelectedChoice(question: ExamPhraseQuestionUiState, choice: ExamPhraseQuestionUiState.Choice) {
        // Stopping first freezes currentTime, which retainStudiedRecords then reads for the answer
        // time.
        stopTimer()
        // A correct answer is checked before a skip, and anything else counts as failed.
        val result = when {
            choice.isCorrect -> AnswerResult.CORRECT
            choice.isSkip -> AnswerResult.SKIP
            else -> AnswerResult.FAILED
        }
        // Only the current unit changes. Within it, exactly the choice equal to the tapped one is
        // marked selected, so a second tap moves the mark.
        val units = uiState.questionUnitUiStates.mapIndexed { index, unit ->
            if (index != uiState.currentQuestionUnitIndex) return@mapIndexed unit
            unit.copy(
                answerStatus = result,
                questions = unit.questions.map { q ->
                    if (q.questionId == question.questionId) q.copy(choices = q.choices.map { it.copy(selected = it == choice) }) else q
                },
            )
        }
        // Marking the choice also shows the explanation block and the answer icon.
        uiState = uiState.copy(questionUnitUiStates = units, shouldShowExplainBlock = true, shouldShowAnswerIcon = true)
        viewModelScope.launch {
            // This reads uiState when the coroutine runs, which is after the update above.
            val unitId = uiState.currentQuestionUnitUiState?.id.orEmpty()
            if (choice.isSkip) {
                ExerciseAnalytics.logSkipQuestion(bookId = bookId, chapterId = chapterId, questionId = question.questionId, questionUnitId = unitId, sessionId = sessionId)
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId, chapterId = chapterId, questionId = question.questionId, questionUnitId = unitId,
                    questionChoiceId = choice.id, isCorrect = choice.isCorrect, sessionId = sessionId,
                )
            }
        }
    }

    /** Keeps the answer as a record, plays its sound and sends it to the server. */
    fun retainStudiedRecords(
        uiState: ExamPhraseQuestionUiState,
        selected: ExamPhraseQuestionUiState.Choice,
        onCorrect: () -> Unit,
        onIncorrect: () -> Unit,
    ) {
        // The uiState parameter shadows the property, so the unit start time is read through
        // this.uiState. Without a unit, now is used and the displayed time comes out as 0.
        val now = System.currentTimeMillis()
        val startTime = this.uiState.currentQuestionUnitUiState?.startTime ?: now
        val recommended = uiState.recommendedAnswerSeconds.toLongOrNull() ?: 0L
        // Skip is left out here, so indexOf returns -1 for a skipped answer and the choice list
        // holds only real choices.
        val answerChoices = uiState.choices.filterNot { it.isSkip }
        val answerResult = when {
            selected.isCorrect -> "correct"
            selected.isSkip -> "skip"
            else -> "incorrect"
        }
        // Elapsed time is the recommended time minus the time left. With 30 recommended and 12
        // left it is 18; after an overrun to -5 it is 35. isSolvedQuickly is true only while time
        // was left.
        val record = DalvaZa(
            questionNumber = uiState.displayId,
            sentence = uiState.sentenceCommentaryEn,
            testResultType = TestResultType.fromAnswerResult(answerResult),
            questionId = uiState.questionId,
            selectedQuestionChoiceIds = if (selected.isSkip) emptyList() else listOf(selected.id),
            selectedQuestionChoiceSentences = if (selected.isSkip) emptyList() else listOf(selected.sentence),
            beginDatetimeMs = startTime,
            endDatetimeMs = now,
            displayedTimeMs = now - startTime,
            answeredSeconds = formatSeconds(recommended - timerUiState.currentTime),
            recommendAnsweredSeconds = formatSeconds(recommended),
            diffTime = formatDuration(timerUiState.currentTime),
            isSolvedQuickly = 0L < timerUiState.currentTime,
            caption = uiState.recommendedAnswerSecondsCaption,
            answerResult = answerResult,
            choices = answerChoices.map { it.sentence },
            selectedChoiceIndex = answerChoices.indexOf(selected),
        )
        // The record is kept locally whether or not the submission below succeeds.
        studiedRecords += record
        viewModelScope.launch { soundEffectPlaybackUseCase.playQuestionResultSoundEffect(correct = selected.isCorrect) }
        // The submission runs on IO and its outcome is not awaited. A failure is only logged, and
        // on success the chapter is saved as the last one selected.
        viewModelScope.launch(Dispatchers.IO) {
            valteNexRepository.runCatching {
                submitAnswer(
                    SaveValteNexWordQuestionDalvaZaInputsEntity(
                        begin = ZonedDateTime.ofInstant(Instant.ofEpochMilli(startTime), ZoneId.systemDefault()),
                        end = ZonedDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault()),
                        records = listOf(
                            SaveValteNexWordQuestionDalvaZaInputsEntity.SaveValteNexWordQuestionDalvaZaInput(
                                questionId = record.questionId,
                                choices = record.choices,
                                displayedTimeMs = record.displayedTimeMs,
                                selectedChoiceIndex = record.selectedChoiceIndex,
                                isCorrect = record.isCorrect(),
                                isSkip = record.isSkipped(),
                            )
                        ),
                    )
                )
            }.onSuccess {
                appSettings.setLastSelectedChapterId(context = context, bookId = bookId, unitId = chapterId)
            }.onFailure { Logger.d(it) }
        }
        // The callbacks run at once, before the sound or the submission has finished.
        if (selected.isCorrect) onCorrect() else onIncorrect()
    }

    /** The next question unit, or onFinished after the last one. */
    fun moveToNextPage(onFinished: () -> Unit) {
        // An index past the last unit takes the finishing branch.
        val next = uiState.currentQuestionUnitIndex + 1
        if (next < uiState.questionUnitUiStates.size) {
            // The next unit gets a fresh start time and the answer views are hidden. The current
            // setting becomes the before setting for the new page.
            uiState = uiState.copy(
                currentQuestionUnitIndex = next,
                questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, unit ->
                    if (index == next) unit.copy(startTime = System.currentTimeMillis()) else unit
                },
                shouldShowExplainBlock = false,
                shouldShowAnswerIcon = false,
                beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting,
            )
            // This is read by index from the repository's list; an index out of range gives null.
            questionUnit.value = valteNexRepository.questionUnits.getOrNull(next)
            // Clearing the reference lets the guard in onTimerFinished start a new ticker through
            // startInitialLoad.
            timerJob = null
            startInitialLoad()
        } else {
            // After the last unit the timer is marked finished before onFinished runs.
            stopTimer()
            onFinished()
        }
    }

    /**
     * The quit log counts the records made so far and measures the time from the current unit's
     * start time.
     */
    fun onCloseClicked() {
        val unit = uiState.currentQuestionUnitUiState
        viewModelScope.launch {
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId, chapterId = chapterId,
                questionId = unit?.questions?.firstOrNull()?.questionId.orEmpty(), questionUnitId = unit?.id.orEmpty(),
                solveCount = studiedRecords.size, correctCount = studiedRecords.count { it.isCorrect() },
                questionsCount = uiState.questionUnitUiStates.size,
                solveTime = System.currentTimeMillis() - (unit?.startTime ?: 0L), sessionId = sessionId,
            )
        }
    }

    /**
     * The timer stays paused until onTimerFinished is called again.
     */
    fun onSettingClicked() {
        pauseTimer()
        viewModelScope.launch { ExerciseAnalytics.logExamSettingsImpression(chapterId) }
    }

    /**
     * Like the other log methods, this reports the first question of the current unit.
     */
    fun sendImpLog(isFromQuestion: Boolean) {
        val unit = uiState.currentQuestionUnitUiState
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId, chapterId = chapterId, questionId = unit?.questions?.firstOrNull()?.questionId.orEmpty(),
                questionUnitId = unit?.id.orEmpty(), isFromQuestion = isFromQuestion, sessionId = sessionId,
            )
        }
    }

    fun sendLogClose() {
        val unit = uiState.currentQuestionUnitUiState
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId, chapterId = chapterId, questionId = unit?.questions?.firstOrNull()?.questionId.orEmpty(),
                questionUnitId = unit?.id.orEmpty(), sessionId = sessionId,
            )
        }
    }

    fun sendLogNext() {
        val unit = uiState.currentQuestionUnitUiState
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId, chapterId = chapterId, questionId = unit?.questions?.firstOrNull()?.questionId.orEmpty(),
                questionUnitId = unit?.id.orEmpty(), sessionId = sessionId,
            )
        }
    }

    /**
     * The correct count comes from studiedRecords, and the question count is the number of units.
     */
    fun sendLogTestResult() {
        val unit = uiState.currentQuestionUnitUiState
        viewModelScope.launch {
            ExerciseAnalytics.logResultImpression(
                bookId = bookId, chapterId = chapterId, questionId = unit?.questions?.firstOrNull()?.questionId.orEmpty(),
                questionUnitId = unit?.id.orEmpty(), correctCount = studiedRecords.count { it.isCorrect() },
                questionCount = uiState.questionUnitUiStates.size,
                sessionTime = System.currentTimeMillis() - (unit?.startTime ?: 0L), sessionId = sessionId,
            )
        }
    }

    /**
     * Cancelling the ticker here stops it from ticking after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        pauseTimer()
    }
}
