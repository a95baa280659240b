/*
 * Drives a screen where a unit of questions is fetched, answered choice by choice, timed against a
 * recommended answer time, and submitted. Construction starts loadQuestion, which fetches units
 * from QuestionUnitStore and maps them into R2UiState. updateSelectedChoice rewrites the current
 * unit's questions, and postStudiedRecords turns that unit into DalvaZa records and submits them.
 * loadWrongQuestionUnits then rebuilds a single unit from the questions those records mark as not
 * correct. The countdown in timerState is driven by a one-second ticker whose job is held in
 * loadJob, and every analytics event is sent in its own coroutine tagged with bookId, chapterId
 * and sessionId.
 */
package ui.ixsanex.r2

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.util2.TickerFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.Duration.Companion.seconds
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import repository.QuestionUnitStore
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel

/**
 * Extends TimeFormatViewModel, whose formatSeconds produces all timer text here; the context is
 * used for preference reads and writes and for the skip-choice strings.
 */
class R2ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val userManager: AppPreferences,
    private val context: Context,
) : TimeFormatViewModel() {
    /**
     * Read once, lazily, from the navigation arguments; a missing key yields an empty string,
     * which is passed unchanged to the repository, preferences and analytics.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>(key = "key_book_id") ?: ""
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>(key = "key_chapter_id") ?: ""
    }

    /**
     * Handle of the running ticker coroutine; null means no countdown is running. stopTimer and
     * pauseTimer cancel it and null it, and a fresh (non-resuming) start calls stopTimer first.
     */
    private var loadJob: Job? = null
    /**
     * Holds the records built by the last postStudiedRecords call; loadWrongQuestionUnits reads
     * them to choose questions and then clears them.
     */
    var studyRecords = listOf<DalvaZa>()
        private set
    /**
     * Compose snapshot state, so each reassignment triggers recomposition; it is always replaced
     * through copy or a new instance and never mutated in place.
     */
    var uiState by mutableStateOf(
        R2UiState(
            isTestResult = false,
            showInitialExplainDialog = AppPreferences.instance.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                AppPreferences.instance.getAutoDescriptionShow(context),
            ),
        ),
    )

    /**
     * currentTime is the number of seconds remaining and keeps decreasing below zero once the
     * recommended time has passed.
     */
    var timerState by mutableStateOf(RecommendTimerUiState())

    /**
     * Regenerated only by loadQuestion(isReset = true), so every analytics event between resets
     * shares one id.
     */
    var sessionId = UUID.randomUUID().toString()
        private set

    /**
     * Only the fetch starts here; the countdown is started separately through
     * initializeTimeAndLoad, which reads the recommended time from whatever unit is current at
     * that moment.
     */
    init {
        loadQuestion()
    }

    /**
     * Counts come from the current unit: a question counts as answered when any of its choices is
     * selected, the appended skip choice included, and as correct when resultStatus is "correct".
     * With no current unit the begin time falls back to 0, so solveTime becomes the current epoch
     * time in milliseconds.
     */
    fun clickedCloseButton() {
        viewModelScope.launch {
            val unitPerMile = uiState.getCurrentQuestionUnit()
            val questionCount = unitPerMile?.questions?.size ?: 0
            val timeInMillis = unitPerMile?.beginTimeInMillis ?: 0L
            val requiredTimeMs = System.currentTimeMillis() - timeInMillis
            val inputCount = unitPerMile?.questions?.count { question ->
                question.choices.any { choice ->
                    choice.selected
                }
            } ?: 0
            val correctCount = unitPerMile?.questions?.count { question ->
                question.resultStatus == "correct"
            } ?: 0
            val questionId = unitPerMile?.questions?.get(0)?.questionId ?: ""
            val unitId = unitPerMile?.id ?: ""
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                solveCount = inputCount,
                correctCount = correctCount,
                questionsCount = questionCount,
                solveTime = requiredTimeMs,
                sessionId = sessionId,
            )
        }
    }

    /**
     * Zeroes currentTime but leaves formattedTime and isPaused as they are, so callers set those
     * themselves, as postStudiedRecords and initializeTimeAndLoad do.
     */
    private fun stopTimer() {
        loadJob?.cancel()
        loadJob = null
        timerState = timerState.copy(
            currentTime = 0,
        )
    }

    /**
     * Builds one R2QuestionUnitUiState per unit response. Questions are sorted by orderNumber and
     * choices are numbered from 1 in response order. A skip choice is appended to every question,
     * and each unit's start time is the time of mapping.
     */
    private fun mapUnits(response: QuestionUnitsResponse): R2UiState {
        // Only the unit list is replaced; every other field of the current state, such as the
        // dialog flag and questionPage, is carried over by copy.
        return with(uiState) {
            copy(
                questionUnitUiStates = response.questionUnits.map { questionUnitResponse ->
                    R2QuestionUnitUiState(
                        id = questionUnitResponse.id,
                        orderNumber = questionUnitResponse.orderNumber,
                        sentenceHtml = questionUnitResponse.sentenceHtml ?: "",
                        beginTimeInMillis = System.currentTimeMillis(),
                        recommendedAnswerSeconds = questionUnitResponse.recommendedAnswerSeconds.toString(),
                        questions = questionUnitResponse.questions
                            .sortedBy { it.orderNumber }
                            .map { questionResponse ->
                                R2QuestionUiState(
                                    questionId = questionResponse.id,
                                    displayId = "Q.${questionResponse.displayId}",
                                    sentence = questionResponse.sentenceEn ?: "",
                                    choices = questionResponse.questionChoices.mapIndexed { index, choiceResponse ->
                                        R2QuestionUiState.Choice(
                                            id = choiceResponse.id,
                                            choice = (index + 1).toString(),
                                            sentence = choiceResponse.choiceTextEn ?: "",
                                            isCorrect = choiceResponse.isCorrect,
                                        )
                                    }.toMutableList().apply {
                                        // 末尾にスキップ用の選択肢を追加する
                                        add(
                                            R2QuestionUiState.Choice(
                                                id = "",
                                                choice = context.getString(R.string.toeic_skip_choice_label),
                                                sentence = context.getString(R.string.toeic_skip_choice_sentence),
                                                isSkip = true,
                                            ),
                                        )
                                    },
                                )
                            },
                        descriptionEn = questionUnitResponse.descriptionEn ?: "",
                    )
                },
            )
        }
    }

    /**
     * Does nothing when there is no current unit. The end time is taken once, so every record
     * shares the same end time and displayed duration, and the timer values are read as they stand
     * at the moment of the call.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        val endTimeInMillis = System.currentTimeMillis()
        val currentUnit = uiState.getCurrentQuestionUnit() ?: return
        val beginTime = currentUnit.beginTimeInMillis
        val diffTime = endTimeInMillis - beginTime

        // One record per question of the current unit. selectedQuestionChoiceIds always holds
        // exactly one id, and that id is "" both when nothing is selected and when the skip choice
        // (whose id is "") is selected. answeredSeconds is recommended minus remaining: with 90
        // recommended and 30 remaining it is "60", and after an overrun to -5 it is "95".
        // isSolvedQuickly is true only while time remains.
        studyRecords = uiState.getCurrentQuestionUnit()?.questions
            ?.mapIndexed { _, questionUiState ->
                val choiceId = questionUiState.choices.firstOrNull {
                    it.selected
                }?.id.orEmpty()
                DalvaZa(
                    questionNumber = questionUiState.displayId,
                    sentence = questionUiState.sentence,
                    testResultType = TestResultType.fromAnswerResult(questionUiState.resultStatus),
                    questionId = questionUiState.questionId,
                    selectedQuestionChoiceIds = listOf(choiceId),
                    beginDatetimeMs = beginTime,
                    endDatetimeMs = endTimeInMillis,
                    displayedTimeMs = diffTime,
                    answeredSeconds = ((currentUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - timerState.currentTime).toString(),
                    recommendAnsweredSeconds = formatSeconds(currentUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L),
                    diffTime = timerState.currentTime.toString(),
                    isSolvedQuickly = timerState.currentTime > 0L,
                    answerResult = questionUiState.resultStatus,
                )
            } ?: listOf()

        viewModelScope.launch {
            val unit = uiState.getCurrentQuestionUnit()
            val questionId = unit?.questions?.get(0)?.questionId ?: ""
            val unitId = unit?.id ?: ""
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                sessionId = sessionId,
            )
        }
        // The submission runs on the IO dispatcher; on failure it returns silently, so onSuccess
        // is not called and the countdown keeps running.
        viewModelScope.launch(Dispatchers.IO) {
            val result = toeicRepository.submitQuestionUnits(
                bookId = bookId,
                chapterId = chapterId,
                studiedRecords = studyRecords,
            )
            if (result.isFailure) return@launch
            // Timer state is Compose state, so it is written on the main dispatcher; "00:00" is
            // set first because stopTimer does not touch formattedTime.
            withContext(Dispatchers.Main) {
                timerState = timerState.copy(
                    formattedTime = "00:00",
                )
                stopTimer()
            }
            // Stores chapterId as the last selected chapter for bookId, back on the IO dispatcher
            // once withContext returns.
            userManager.setLastSelectedChapterId(
                context = context,
                bookId = bookId,
                unitId = chapterId,
            )
            // After a 200 ms pause onSuccess receives the submitted records, still on the IO
            // dispatcher, so a callback that touches UI must switch threads itself.
            delay(timeMillis = 200)
            onSuccess(studyRecords)
        }
    }

    // Timer

    fun pauseTimer() {
        // currentTime is kept, so a later resume continues from the seconds that remained.
        timerState = timerState.copy(
            isPaused = true,
        )
        loadJob?.cancel()
        loadJob = null
    }

    fun resumeTimer() {
        // A no-op unless paused and not finished; isResuming keeps the remaining time instead of
        // reloading the recommended time.
        if (timerState.isPaused && !timerState.isFinished) {
            initializeTimeAndLoad(isResuming = true)
            timerState = timerState.copy(
                isPaused = false,
            )
        }
    }

    fun initializeTimeAndLoad(isResuming: Boolean = false) {
        // A fresh start cancels any ticker and sets the countdown to the current unit's
        // recommended seconds, or 0 when there is no unit or the text is not a number. In resume
        // mode nothing is cancelled, so no ticker may be running already.
        if (!isResuming) {
            stopTimer()
            val recommendTime = uiState.getCurrentQuestionUnit()?.recommendedAnswerSeconds?.toLongOrNull() ?: 0L
            timerState = timerState.copy(
                currentTime = recommendTime,
                formattedTime = formatSeconds(recommendTime),
                isPaused = false,
                isFinished = false,
            )
        }

        loadJob = TickerFlow.ticker(
            period = 1.seconds,
        )
            .onEach {
                // Each tick subtracts one from the latest timerState rather than from a captured
                // value, so a paused and resumed countdown continues correctly. From 2 the ticks
                // give 1, 0, then -1, where the text stays "00:00" while currentTime keeps
                // falling.
                val newTime = timerState.currentTime - 1
                val formattedTime = if (newTime < 0) "00:00" else formatSeconds(newTime)
                timerState = timerState.copy(
                    currentTime = newTime,
                    formattedTime = formattedTime,
                )
            }
            .launchIn(viewModelScope)
    }

    // isReset が true のときはセッションと画面状態を初期化してから読み込む

    fun loadQuestion(isReset: Boolean = false) {
        if (isReset) {
            sessionId = UUID.randomUUID().toString()
            uiState = R2UiState(
                isTestResult = false,
                showInitialExplainDialog = AppPreferences.instance.shouldShowInitialExplainDialog(context),
                currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                    AppPreferences.instance.getAutoDescriptionShow(context),
                ),
            )
        }
        // Fetches with forceUpdate = true on every call. The impression event is launched only
        // after uiState has been replaced, so it reports the newly mapped current unit.
        viewModelScope.launch {
            val questionUnits = toeicRepository.fetchQuestionUnits(forceUpdate = true)
            uiState = mapUnits(questionUnits)
            viewModelScope.launch {
                val unit = uiState.getCurrentQuestionUnit()
                val questionId = unit?.questions?.get(0)?.questionId ?: ""
                val unitId = unit?.id ?: ""
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = questionId,
                    questionUnitId = unitId,
                    sessionId = sessionId,
                )
            }
        }
    }

    /**
     * Rebuilds the screen as one unit taken from the repository's currentQuestionUnit. It returns
     * without any change when that unit is null, and also when no question is kept.
     */
    fun loadWrongQuestionUnits(
        callBack: () -> Unit,
    ) {
        // Uses the questions of the last submission that were not answered correctly.
        val questionIds = studyRecords.filter { !it.isCorrect() }.map {
            it.questionId
        }
        val response = toeicRepository.currentQuestionUnit ?: return
        val questionUnitUiStateList: MutableList<R2QuestionUnitUiState> =
            mutableListOf()
        val questionResponseList: MutableList<QuestionResponse> = mutableListOf()
        with(response) {
            val questionUiStateList: MutableList<R2QuestionUiState> =
                mutableListOf()
            questions.sortedBy {
                it.orderNumber
            }.mapIndexed { _, questionResponse ->
                val displayId = "Q.${questionResponse.displayId}"
                val choiceUiStates = questionResponse.questionChoices.mapIndexed { index, choiceResponse ->
                    R2QuestionUiState.Choice(
                        id = choiceResponse.id,
                        choice = (index + 1).toString(),
                        sentence = choiceResponse.choiceTextEn ?: "",
                        isCorrect = choiceResponse.isCorrect,
                    )
                }.toMutableList()
                choiceUiStates.add(
                    R2QuestionUiState.Choice(
                        id = "",
                        choice = context.getString(R.string.toeic_skip_choice_label),
                        sentence = context.getString(R.string.toeic_skip_choice_sentence),
                        isSkip = true,
                    ),
                )
                // Only questions whose ids appear in the last submission's wrong records are kept.
                // Choices are built for every question, including ones dropped here.
                if (questionResponse.id in questionIds) {
                    questionUiStateList.add(
                        R2QuestionUiState(
                            questionId = questionResponse.id,
                            displayId = displayId,
                            sentence = questionResponse.sentenceEn ?: "",
                            choices = choiceUiStates,
                        ),
                    )
                    questionResponseList.add(
                        questionResponse,
                    )
                }
            }
            // The rebuilt unit gets a new begin time, so time in later records and events is
            // measured from this point.
            questionUnitUiStateList.add(
                R2QuestionUnitUiState(
                    id = response.id,
                    orderNumber = response.orderNumber,
                    sentenceHtml = response.sentenceHtml ?: "",
                    beginTimeInMillis = System.currentTimeMillis(),
                    recommendedAnswerSeconds = response.recommendedAnswerSeconds ?: "",
                    questions = questionUiStateList,
                    descriptionEn = response.descriptionEn ?: "",
                ),
            )
        }
        // The unit list always holds the one unit added above, so this return is reached when no
        // question was kept.
        if (questionUnitUiStateList.isEmpty() || questionResponseList.isEmpty()) return
        // Stops the countdown and clears the old records, then narrows the repository's current
        // unit to the kept questions, so a later call narrows from this reduced set. The whole
        // unit list is replaced by this single unit while questionPage is left unchanged.
        stopTimer()
        studyRecords = listOf()
        toeicRepository.currentQuestionUnit =
            response.copy(
                questions = questionResponseList,
            )
        uiState = uiState.copy(
            questionUnitUiStates = questionUnitUiStateList,
        )
        viewModelScope.launch {
            val unit = uiState.getCurrentQuestionUnit()
            val questionId = unit?.questions?.get(0)?.questionId ?: ""
            val unitId = unit?.id ?: ""
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                sessionId = sessionId,
            )
        }

        // The callback runs on the main dispatcher 500 ms after the state change.
        viewModelScope.launch(Dispatchers.Main) {
            delay(timeMillis = 500)
            callBack()
        }
    }

    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        // The setting is saved to preferences before the state changes, so a reset through
        // loadQuestion reads the same mode back.
        AppPreferences.instance.setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(
            currentAutoShowDescriptionSetting = autoShowDescription,
        )
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription,
            )
        }
    }

    fun sendLogExplainSettingClicked() {
        // Only logs the settings impression, on the IO dispatcher; no state changes.
        viewModelScope.launch(Dispatchers.IO) {
            ExerciseAnalytics.logExamSettingsImpression(
                chapterId = chapterId,
            )
        }
    }

    fun sendLogTestResult() {
        // The local timeInMillis holds the current unit, not a time. Its counts follow the same
        // rules as in clickedCloseButton, and sessionTime is measured from the unit's begin time,
        // or from 0 when there is no unit.
        viewModelScope.launch {
            val timeInMillis = uiState.getCurrentQuestionUnit()
            val requiredTimeMs = System.currentTimeMillis() - (timeInMillis?.beginTimeInMillis ?: 0L)
            val inputCount = timeInMillis?.questions?.count { question ->
                question.choices.any { choice ->
                    choice.selected
                }
            } ?: 0
            val correctCount = timeInMillis?.questions?.count { question ->
                question.resultStatus == "correct"
            } ?: 0
            val questionId = timeInMillis?.questions?.get(0)?.questionId ?: ""
            val unitId = uiState.getCurrentQuestionUnit()?.id ?: ""
            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = unitId,
                correctCount = correctCount,
                questionCount = inputCount,
                sessionTime = requiredTimeMs,
                sessionId = sessionId,
            )
        }
    }

    fun updateSelectedChoice(_uiState: R2QuestionUiState, choice: R2QuestionUiState.Choice) {
        viewModelScope.launch {
            // Skip is detected by comparing ids with the question's last choice, which mapUnits
            // and loadWrongQuestionUnits always build as the skip choice with id "".
            val isSkip = _uiState.choices.last().id == choice.id
            val unitId = uiState.getCurrentQuestionUnit()?.id ?: ""
            if (isSkip) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = _uiState.questionId,
                    questionUnitId = unitId,
                    sessionId = sessionId,
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = _uiState.questionId,
                    questionUnitId = unitId,
                    questionChoiceId = choice.id,
                    isCorrect = choice.isCorrect,
                    sessionId = sessionId,
                )
            }
        }
        // Only the unit at questionPage and, within it, the question with the same displayId are
        // rewritten; every other unit and question is returned unchanged.
        val questionUnitUiStateList = uiState.questionUnitUiStates.mapIndexed { questionUnitIndex, questionUnitUiState ->
            if (questionUnitIndex != uiState.questionPage) return@mapIndexed questionUnitUiState
            val questionUiStateList = questionUnitUiState.questions.map {
                if (it.displayId != _uiState.displayId) return@map it
                // The new choices come from the passed question's list, and selected is set on
                // each choice equal to the given one (data class equality), so any earlier
                // selection on that question is cleared.
                val newChoiceUiStateList = _uiState.choices.map { choiceUiState ->
                    choiceUiState.copy(
                        selected = choiceUiState == choice,
                    )
                }
                return@map it.copy(
                    choices = newChoiceUiStateList,
                )
            }
            // Moves the page to the first question that still has no selection. With three
            // questions and only the first answered, the index becomes 1; once all are answered
            // the previous index is kept.
            val selectedIndex = questionUiStateList.indexOfFirst { questionUiState ->
                questionUiState.choices.none { choice ->
                    choice.selected
                }
            }
            val newSelectedIndex = if (selectedIndex == -1) {
                questionUnitUiState.selectedPageIndex
            } else {
                selectedIndex
            }
            // Answering is enabled only when every question has a selected choice, and a selected
            // skip choice counts.
            val enableAnswer = questionUiStateList.map { questionUiState ->
                questionUiState.choices.any { choice ->
                    choice.selected
                }
            }.all { it }
            questionUnitUiState.copy(
                enableAnswer = enableAnswer,
                selectedPageIndex = newSelectedIndex,
                questions = questionUiStateList,
            )
        }
        uiState = uiState.copy(
            questionUnitUiStates = questionUnitUiStateList,
        )
    }

    fun setCurrentIndex(index: Int) {
        // Matches units by the current unit's orderNumber, so every unit sharing that number gets
        // the new page index; with no current unit nothing changes.
        val currentIndex = uiState.getCurrentQuestionUnit()?.orderNumber
        val newQuestionUnitUiStateList = uiState.questionUnitUiStates.map {
            if (currentIndex != null && it.orderNumber == currentIndex) {
                it.copy(selectedPageIndex = index)
            } else {
                it
            }
        }
        uiState = uiState.copy(
            questionUnitUiStates = newQuestionUnitUiStateList,
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling viewModelScope would end the ticker anyway; stopTimer also zeroes currentTime
        // and clears loadJob.
        stopTimer()
    }
}
