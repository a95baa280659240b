/*
 * Drives a practice screen for question units, each holding several questions with lettered
 * choices. It fetches units from QuestionUnitStore, builds Compose state where each question gets
 * an extra skip choice, and runs a once-per-second countdown seeded from the unit's recommended
 * seconds. The usual call order is loadQuestion, then initializeTimeAndLoad, then
 * updateSelectedChoice for each answer, then postStudiedRecords to submit. loadWrongQuestionUnits
 * only works after a submit, because it reads the studiedRecords that postStudiedRecords stores.
 * All methods share _uiState, _timerState, the ticker job and _sessionId, and most of them send
 * ExerciseAnalytics events tagged with bookId, chapterId and the session id.
 */
package app.toeic.part6

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.util2.TickerFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

class ToeicPart6ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val userManager: AppPreferences,
    private val context: Context
) : TimeFormatViewModel() {
    /**
     * Read once on first use from the navigation arguments; a missing key becomes an empty string
     * rather than null.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    /**
     * Maps a choice's position to its label, e.g. index 0 to "A" and index 3 to "D"; a question
     * with more than 26 choices would overflow this list.
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }
    /**
     * Filled by postStudiedRecords, filtered by loadWrongQuestionUnits to find questions that were
     * not answered correctly, and emptied again once that retry set is shown.
     */
    private var studiedRecords: List<DalvaZa> = emptyList()
    /**
     * The running ticker collection; null while no countdown is active, so cancel and restart
     * always go through this field.
     */
    private var job: Job? = null

    /**
     * The initial state reads the explain-dialog flag and the auto-description mode from
     * preferences before any question is loaded.
     */
    private val _uiState = mutableStateOf(
        ToeicPart6UiState(
            isTestResult = false,
            showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(AppPreferences.getInstance().getAutoDescriptionShow(context))
        )
    )
    private val _timerState = mutableStateOf(
        RecommendTimerUiState()
    )
    /**
     * Attached to every analytics event; it is replaced only when loadQuestion is called with
     * showDialogIfFirst = true.
     */
    private var _sessionId = UUID.randomUUID().toString()

    init {
        // Starts the first fetch as soon as the ViewModel is built, without resetting the session.
        loadQuestion()
    }

    fun getUiState(): ToeicPart6UiState = _uiState.value
    fun getTimerState(): RecommendTimerUiState = _timerState.value
    fun getSessionId(): String = _sessionId
    fun getStudiedRecords(): List<DalvaZa> = studiedRecords
    fun setUiState(state: ToeicPart6UiState) {
        _uiState.value = state
    }

    fun setTimerState(state: RecommendTimerUiState) {
        _timerState.value = state
    }

    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }

    private fun cancelTimer() {
        job?.cancel()
        job = null
        // Resets the seconds to 0 but leaves formattedTime as it was, so the last shown text
        // remains until something rewrites it.
        setTimerState(getTimerState().copy(currentTime = 0))
    }

    fun onCloseClicked() {
        viewModelScope.launch {
            val unit = getUiState().currentQuestionUnit
            val questionLength = unit?.questions?.count() ?: 0
            val beginTimeInMillis = unit?.beginTimeInMillis ?: 0L
            // Despite the name, this holds the milliseconds elapsed since the unit's begin time;
            // with no unit, begin is 0, so it is the raw current epoch time.
            val timeLeft = System.currentTimeMillis() - beginTimeInMillis

            // true.compareTo(false) is 1 and false.compareTo(false) is 0, so this counts the
            // questions that have any selected choice; the skip entry counts as selected.
            val answeredQuestionLength = unit?.questions?.sumOf { question ->
                question.choices.any { it.selected }.compareTo(false)
            } ?: 0

            val passedQuestionLength = unit?.questions?.sumOf { question ->
                if (question.resultLabel == "correct") {
                    1
                } else {
                    0
                }
            } ?: 0

            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.get(0)?.questionId ?: "",
                questionUnitId = unit?.id ?: "",
                solveCount = answeredQuestionLength,
                correctCount = passedQuestionLength,
                questionsCount = questionLength,
                solveTime = timeLeft,
                sessionId = getSessionId()
            )
        }
    }

    fun initializeTimeAndLoad(isResume: Boolean = false) {
        if (!isResume) {
            cancelTimer()
            // A non-numeric or missing recommended time gives 0, e.g. "300" starts at 300 seconds
            // while "" starts at 0.
            val timeLeft: Long = getUiState().currentQuestionUnit?.recommendedAnswerSeconds?.toLongOrNull() ?: 0
            setTimerState(
                getTimerState().copy(
                    currentTime = timeLeft,
                    formattedTime = formatSeconds(timeLeft),
                    isPaused = false,
                    isFinished = false
                )
            )
        }

        // Counts the remaining time down once per second
        job = TickerFlow.ticker(1.seconds).onEach {
            // Each tick reads the current state instead of a captured value, so a paused and
            // resumed timer continues from where it stopped. After zero the value keeps going
            // negative (0, -1, -2...), while the text stays at "00:00".
            val timeLeft = getTimerState().currentTime - 1
            val formattedTime = if (timeLeft < 0) "00:00" else formatSeconds(timeLeft)

            setTimerState(
                getTimerState().copy(currentTime = timeLeft, formattedTime = formattedTime)
            )
        }.launchIn(viewModelScope)
    }

    fun loadQuestion(showDialogIfFirst: Boolean = false) {
        if (showDialogIfFirst) {
            // Only an explicit reload starts a new session; the load from init keeps the id made
            // when the ViewModel was created.
            _sessionId = UUID.randomUUID().toString()
            val shouldShow = AppPreferences.getInstance()
                .shouldShowInitialExplainDialog(context)
            val showSetting = AppPreferences.getInstance().getAutoDescriptionShow(context)
            // Replaces the whole state, so the units on screen are cleared until the fetch below
            // completes.
            setUiState(
                ToeicPart6UiState(
                    isTestResult = false,
                    showInitialExplainDialog = shouldShow,
                    currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(showSetting)
                )
            )
        }

        viewModelScope.launch {
            val response = toeicRepository.fetchQuestionUnits(true)
            // buildUiState copies the state set just above, so the dialog and description settings
            // survive the fetch.
            setUiState(buildUiState(response))

            // Launched after setUiState, so the logged ids come from the newly loaded unit.
            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = getUiState().currentQuestionUnit?.questions?.get(0)?.questionId.orEmpty(),
                    questionUnitId = getUiState().currentQuestionUnit?.id.orEmpty(),
                    sessionId = getSessionId()
                )
            }
        }
    }

    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Only the questions of the last submit that were not answered correctly are kept.
        val wrongQuestionIds = studiedRecords.filter { !it.isCorrect() }.map { it.questionId }
        // Without a unit in the repository there is nothing to narrow, and the state stays
        // untouched.
        val currentQuestionUnit =
            toeicRepository.currentQuestionUnit ?: return

        val questions = mutableListOf<ToeicPart6QuestionUiState>()
        val currentQuestionIds = mutableListOf<QuestionResponse>()
        // Choices are rebuilt the same way as in buildUiState: letters by position plus a trailing
        // skip entry with an empty id.
        currentQuestionUnit.questions.sortedBy { it.orderNumber }
            .forEach {
                val displayId = "Q.${it.displayId}"
                val choices = it.questionChoices.mapIndexed { index, choice ->
                    ToeicPart6QuestionUiState.Choice(
                        id = choice.id,
                        choice = choiceLabels[index],
                        sentence = choice.choiceTextEn ?: "",
                        isCorrect = choice.isCorrect
                    )
                }.toMutableList()

                choices.add(
                    ToeicPart6QuestionUiState.Choice(
                        id = "",
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )

                // Only questions that appear in the last studied records are kept
                if (wrongQuestionIds.contains(it.id)) {
                    questions.add(
                        ToeicPart6QuestionUiState(
                            questionId = it.id,
                            displayId = displayId,
                            sentence = it.sentenceEn ?: "",
                            choices = choices
                        )
                    )
                    currentQuestionIds.add(it)
                }
            }

        val updatedUnit = ToeicPart6QuestionUnitUiState(
            id = currentQuestionUnit.id,
            orderNumber = currentQuestionUnit.orderNumber,
            sentenceHtml = currentQuestionUnit.sentenceHtml ?: "",
            beginTimeInMillis = System.currentTimeMillis(),
            recommendedAnswerSeconds = currentQuestionUnit.recommendedAnswerSeconds ?: "",
            descriptionEn = currentQuestionUnit.descriptionEn ?: "",
            questions = questions
        )
        // A one-element list is never empty, so in practice this returns only when no question was
        // kept, for example when every record was correct or nothing was submitted yet.
        if (!(!listOf(updatedUnit).isEmpty() && currentQuestionIds.isNotEmpty())) {
            return
        }

        // Stopping the timer and clearing the records stops the old countdown and makes the next
        // submit describe only the retried questions.
        cancelTimer(); studiedRecords = emptyList()
        // Narrowing the repository's unit means a later retry filters within this subset, not the
        // full unit.
        toeicRepository.currentQuestionUnit = currentQuestionUnit.copy(questions = currentQuestionIds)
        // The state now holds a single unit with a fresh begin time, so elapsed-time figures
        // restart from this moment.
        _uiState.value = getUiState().copy(questionUnitUiStates = listOf(updatedUnit))

        viewModelScope.launch {
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getUiState().currentQuestionUnit?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = getUiState().currentQuestionUnit?.id.orEmpty(),
                sessionId = getSessionId()
            )
        }

        // The callback runs on Main half a second after the new state is set, and only when
        // questions were kept.
        viewModelScope.launch(Dispatchers.Main) { delay(500); callBack() }
    }

    fun pauseTimer() {
        setTimerState(getTimerState().copy(isPaused = true))
        // Unlike cancelTimer, the remaining seconds are kept, so resumeTimerIfNeeded can continue
        // the count.
        job?.cancel(); job = null
    }

    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        val now = System.currentTimeMillis()
        // With no current unit nothing is recorded or submitted, and onSuccess is never called.
        val questionUnit = getUiState().currentQuestionUnit ?: return
        val beginMs = questionUnit.beginTimeInMillis
        val displayedMs = now - beginMs

        // One record per question in the unit, all sharing the same begin, end and displayed
        // times.
        studiedRecords = questionUnit.questions.map { question ->
            val resultLabel = question.resultLabel
            DalvaZa(
                questionId = question.questionId,
                questionNumber = question.displayId,
                sentence = question.sentence,
                selectedQuestionChoiceIds = listOf(question.choices.firstOrNull { it.selected }?.id ?: ""),
                beginDatetimeMs = beginMs,
                endDatetimeMs = now,
                displayedTimeMs = displayedMs,
                answeredSeconds = (
                        (questionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L) - getTimerState().currentTime
                        ).toString(),
                recommendAnsweredSeconds = formatSeconds(questionUnit.recommendedAnswerSeconds.toLongOrNull() ?: 0L),
                diffTime = getTimerState().currentTime.toString(),
                isSolvedQuickly = 0L < getTimerState().currentTime,
                testResultType = TestResultType.fromAnswerResult(resultLabel),
                answerResult = resultLabel
            )
        }

        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = getUiState().currentQuestionUnit?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = getUiState().currentQuestionUnit?.id.orEmpty(),
                sessionId = getSessionId()
            )
        }
        // The submit runs on the IO dispatcher, and a failed result leaves the timer running and
        // calls no callback.
        viewModelScope.launch(Dispatchers.IO) {
            val result = toeicRepository.submitQuestionUnits(
                bookId,
                chapterId,
                getStudiedRecords()
            )
            if (result.isSuccess) {
                // Timer state backs Compose state, so it is updated on Main; the text is forced to
                // "00:00" because cancelTimer leaves it unchanged.
                withContext(Dispatchers.Main) {
                    setTimerState(getTimerState().copy(formattedTime = "00:00"))
                    cancelTimer()
                }
                userManager.setLastSelectedChapterId(context, bookId, chapterId)
                // This runs back on the IO thread, so an onSuccess that updates UI must switch to
                // Main itself.
                onSuccess(getStudiedRecords())
            }
        }
    }

    fun resumeTimerIfNeeded() {
        // A finished or never-paused timer is left alone, so repeated resume calls do not start a
        // second ticker.
        if (getTimerState().isPaused && !getTimerState().isFinished) {
            // Passing true skips the reset to the recommended seconds and continues from the
            // stored remaining time.
            initializeTimeAndLoad(true)
            setTimerState(getTimerState().copy(isPaused = false))
        }
    }

    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        // Stored first so that the next loadQuestion(true) reads the same mode the screen now
        // shows.
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        setUiState(getUiState().copy(currentAutoShowDescriptionSetting = autoShowDescription))
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription
            )
        }
    }

    fun sendLogExplainSettingClicked() {
        viewModelScope.launch(Dispatchers.IO) {
            ExerciseAnalytics.logExamSettingsImpression(
                chapterId = chapterId,
            )
        }
    }

    fun sendLogTestResult() {
        viewModelScope.launch {
            val unit = getUiState().currentQuestionUnit
            val beginTimeInMillis = unit?.beginTimeInMillis ?: 0L
            // Milliseconds from the unit's begin time to now; the begin time is reset whenever
            // units are rebuilt or narrowed.
            val timeSpentMs = System.currentTimeMillis() - beginTimeInMillis

            // Uses the same compareTo trick as onCloseClicked: 1 for a question with a selection,
            // 0 otherwise; this answered count is what is logged as questionCount.
            val answeredQuestionLength = unit?.questions?.sumOf { question ->
                question.choices.any { it.selected }.compareTo(false)
            } ?: 0
            val passedQuestionLength = unit?.questions?.sumOf { question ->
                if (question.resultLabel == "correct") {
                    1
                } else {
                    0
                }
            } ?: 0

            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = unit?.questions?.get(0)?.questionId.orEmpty(),
                questionUnitId = unit?.id.orEmpty(),
                questionCount = answeredQuestionLength,
                correctCount = passedQuestionLength,
                sessionTime = timeSpentMs,
                sessionId = getSessionId()
            )
        }
    }

    /**
     * Inside this method, the parameter _uiState is one question's state and hides the field of
     * the same name, so screen state is written only through setUiState.
     */
    fun updateSelectedChoice(
        _uiState: ToeicPart6QuestionUiState,
        choice: ToeicPart6QuestionUiState.Choice
    ) {
        viewModelScope.launch {
            // The last choice is the added skip entry
            val isSkip = _uiState.choices.last().id == choice.id
            val quId = getUiState().currentQuestionUnit?.id.orEmpty()
            if (isSkip) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = _uiState.questionId,
                    questionUnitId = quId,
                    sessionId = getSessionId()
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = _uiState.questionId,
                    questionUnitId = quId,
                    questionChoiceId = choice.id,
                    isCorrect = choice.isCorrect,
                    sessionId = getSessionId()
                )
            }
        }

        // Only the unit on the current questionPage changes; other units are returned as they are.
        val newUnits =
            getUiState().questionUnitUiStates.mapIndexed { pageIndex, unit ->
                if (pageIndex == getUiState().questionPage)
                    unit.copy(
                        questions = unit.questions.map { q ->
                            if (q.displayId == _uiState.displayId)
                                // Exactly the tapped choice becomes selected and all others in
                                // that question are cleared, so each question keeps at most one
                                // selection.
                                q.copy(choices = _uiState.choices.map { it.copy(selected = it == choice) })
                            else q
                        }
                    ).let {
                        // Submitting is enabled only when every question, skip included, has a
                        // selection.
                        val answers =
                            it.questions.all { q -> q.choices.any { choice -> choice.selected } }
                        // Jump to the first question that has no selected choice yet
                        val selectedIndex =
                            it.questions.indexOfFirst { q -> q.choices.none { choice -> choice.selected } }
                        // The page moves to the first question still unanswered; e.g. with four
                        // questions and 0 and 1 answered it goes to 2, and once all are answered
                        // the current page is kept.
                        it.copy(
                            enableAnswer = answers,
                            selectedPageIndex = if (selectedIndex == -1) it.selectedPageIndex else selectedIndex
                        )
                    }
                else unit
            }
        setUiState(getUiState().copy(questionUnitUiStates = newUnits))
    }

    fun updateUnitIndex(selectedIndex: Int) {
        val currentUnit = getUiState().currentQuestionUnit
        // Units are matched by orderNumber, not by list position; if there is no current unit, the
        // state is rewritten unchanged.
        val updatedUnitUiStates =
            getUiState().questionUnitUiStates.map { queryUnit ->
                if (currentUnit != null && (queryUnit.orderNumber == currentUnit.orderNumber))
                    queryUnit.copy(selectedPageIndex = selectedIndex) else queryUnit
            }
        _uiState.value = getUiState().copy(questionUnitUiStates = updatedUnitUiStates)
    }

    private fun buildUiState(response: QuestionUnitsResponse): ToeicPart6UiState {
        // Each response unit becomes one page of state, with its questions sorted by orderNumber
        // and every question ending in the skip entry.
        val questionUnitUiStates = response.questionUnits.map { questionUnit ->
            val uiQuestions = questionUnit.questions.sortedBy { it.orderNumber }
                .map { question ->
                    val displayId = "Q.${question.displayId}"
                    val choices =
                        question.questionChoices.mapIndexed { index, choice ->
                            ToeicPart6QuestionUiState.Choice(
                                id = choice.id,
                                choice = choiceLabels[index],
                                sentence = choice.choiceTextEn ?: "",
                                isCorrect = choice.isCorrect
                            )
                        }.toMutableList()

                    choices.add(
                        ToeicPart6QuestionUiState.Choice(
                            id = "",
                            choice = context.getString(ResourceIds.skipChoiceLabel),
                            sentence = context.getString(ResourceIds.skipChoiceSentence),
                            isSkip = true
                        )
                    )

                    ToeicPart6QuestionUiState(
                        questionId = question.id,
                        displayId = displayId,
                        sentence = question.sentenceEn ?: "",
                        choices = choices
                    )
                }
            ToeicPart6QuestionUnitUiState(
                id = questionUnit.id,
                orderNumber = questionUnit.orderNumber,
                sentenceHtml = questionUnit.sentenceHtml ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = questionUnit.recommendedAnswerSeconds.toString(),
                descriptionEn = questionUnit.descriptionEn ?: "",
                questions = uiQuestions
            )
        }
        return getUiState().copy(questionUnitUiStates = questionUnitUiStates)
    }
}
