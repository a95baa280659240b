/*
 * Drives a timed reading-exercise screen. On creation it fetches question units from
 * QuestionUnitStore and maps them into Compose state, giving each question lettered choices plus a
 * trailing skip choice. User actions update selections, page position and a per-unit countdown
 * held in timerState and driven by a ticker Job. postStudiedRecords turns the current unit's
 * answers into studiedRecords and submits them, and loadWrongQuestionUnits later reads those
 * records to rebuild the unit with only its incorrect questions, so the submit must come first.
 * Most actions also send analytics events tagged with sessionId.
 */
package ui.toeic.part7

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.util2.TickerFlow
import app.ixsanex.timer.RecommendTimerUiState
import kotlin.time.Duration.Companion.seconds

/**
 * Navigation arguments come from SavedStateHandle. Preferences are read both through the injected
 * AppPreferences and through AppPreferences.getInstance(), using the stored Context.
 */
class ToeicPart7ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val userManager: AppPreferences,
    private val context: Context
) : TimeFormatViewModel() {

    /**
     * Read lazily on first use; a missing argument becomes an empty string, which is still passed
     * to analytics and to submission.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    /**
     * Holds the running ticker collection; pauseTimer and resetTimer cancel it and set it to null,
     * and initializeTimeAndLoad assigns a new one on each start.
     */
    private var job: Job? = null

    /**
     * Compose observes this property, so every change assigns a new copy rather than mutating the
     * current value.
     */
    var uiState by mutableStateOf(initialUiState())

    /**
     * Reads the first-run explanation dialog flag and the saved auto-description mode. A refresh
     * in loadQuestion also calls it, which drops loaded units while keeping these preference
     * values.
     */
    private fun initialUiState(): ToeicPart7UiState {
        val showInitialDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context)
        val autoDescDisplay =
            ExplanationDisplayMode.fromKey(
                AppPreferences.getInstance().getAutoDescriptionShow(context)
            )
        return ToeicPart7UiState(
            showInitialExplainDialog = showInitialDialog,
            currentAutoShowDescriptionSetting = autoDescDisplay
        )
    }

    /**
     * Countdown in whole seconds. currentTime keeps falling below zero, while formattedTime stops
     * at 00:00.
     */
    var timerState by mutableStateOf(RecommendTimerUiState())

    /**
     * Analytics events that describe a whole unit use its first question's id.
     */
    private fun firstQuestionIdOfCurrentUnit(): String =
        uiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: ""

    private fun currentUnitId(): String =
        uiState.currentQuestionUnitUiState?.id ?: ""

    // identifier of the training session, regenerated when the questions are reloaded with a refresh.
    var sessionId: String = java.util.UUID.randomUUID().toString()
        private set

    /**
     * Labels go by position, so the third choice gets C; toChoices needs at most 26 real choices
     * per question.
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }

    /**
     * Written by postStudiedRecords and read by loadWrongQuestionUnits, which empties it after
     * narrowing the unit.
     */
    var studiedRecords: List<DalvaZa> = emptyList()
        private set

    /**
     * The first load starts when the view model is created, so the screen calls loadQuestion only
     * to refresh.
     */
    init {
        loadQuestion()
    }

    /**
     * Keeps the server order of choices, labels them by position, and then appends a skip entry
     * with an empty id and resource texts. Three choices yield A, B and C, then skip.
     */
    private fun toChoices(question: QuestionResponse): MutableList<ToeicPart7QuestionUiState.Choice> {
        val choices = question.questionChoices
            .mapIndexed { index, questionChoice ->
                ToeicPart7QuestionUiState.Choice(
                    id = questionChoice.id,
                    isCorrect = questionChoice.isCorrect,
                    choice = choiceLabels[index],
                    sentence = questionChoice.choiceTextEn ?: ""
                )
            }.toMutableList()
        choices.add(
            ToeicPart7QuestionUiState.Choice(
                id = "",
                choice = context.getString(ResourceIds.skipChoiceLabel),
                sentence = context.getString(ResourceIds.skipChoiceSentence),
                isSkip = true
            )
        )
        return choices
    }

    /**
     * Within a unit, questions are sorted by orderNumber and get displayId prefixed with Q., so 3
     * becomes Q.3. The copy keeps all other fields of the existing uiState.
     */
    private fun buildUiState(questionUnitsResponse: QuestionUnitsResponse): ToeicPart7UiState {
        val questionUnits = questionUnitsResponse.questionUnits.map { questionUnit ->
            val questions = questionUnit.questions
                .sortedBy { question -> question.orderNumber }
                .map { question ->
                    ToeicPart7QuestionUiState(
                        questionId = question.id,
                        displayId = "Q." + question.displayId,
                        sentence = question.sentenceEn ?: "",
                        choices = toChoices(question)
                    )
                }
            // recommendedAnswerSeconds is stored as text; the timer and postStudiedRecords parse
            // it back with toLong.
            ToeicPart7QuestionUnitUiState(
                id = questionUnit.id,
                orderNumber = questionUnit.orderNumber,
                sentenceHtml = questionUnit.sentenceHtml ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = questionUnit.recommendedAnswerSeconds.toString(),
                questions = questions,
                descriptionEn = questionUnit.descriptionEn ?: "",
            )
        }
        // Each unit's beginTimeInMillis is set again when its timer starts in
        // initializeTimeAndLoad, so elapsed times cover only that unit.
        return uiState.copy(questionUnitUiStates = questionUnits)
    }

    // region Analytics Functions

    fun clickedCloseButton() {
        // A question counts as answered when any choice, skip included, is selected, and as
        // correct when resultStatus equals correct. With no current unit, startMs is 0, so the
        // elapsed time equals the current epoch time.
        viewModelScope.launch {
            val unit = uiState.currentQuestionUnitUiState
            val startMs = unit?.beginTimeInMillis ?: 0L
            val elapsedMs = System.currentTimeMillis() - startMs
            val questions = unit?.questions.orEmpty()
            val answeredCount = questions.count { q -> q.choices.any { it.selected } }
            val correctCount = questions.count { it.resultStatus == "correct" }
            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = firstQuestionIdOfCurrentUnit(),
                questionUnitId = currentUnitId(),
                solveCount = answeredCount,
                correctCount = correctCount,
                questionsCount = questions.size,
                solveTime = elapsedMs,
                sessionId = sessionId,
            )
        }
    }

    // endregion Analytics functions

    // region Timer functions
    fun initializeTimeAndLoad(isPaused: Boolean = false) {
        // Passing true resumes from the existing timerState and leaves the countdown and the
        // unit's begin time unchanged; restartIfTimeUp uses this after a pause.
        if (!isPaused) {
            resetTimer()
            val startedAtMs = System.currentTimeMillis()
            // Only the unit at selectedNumber gets the new start time, which postStudiedRecords
            // later uses to measure displayed time.
            uiState = uiState.copy(
                questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, unit ->
                    if (index == uiState.selectedNumber) unit.copy(beginTimeInMillis = startedAtMs) else unit
                }
            )
            // A unit with recommendedAnswerSeconds of 90 starts the countdown at 90 and shows
            // formatSeconds(90).
            val initTimeAsSeconds =
                uiState.currentQuestionUnitUiState?.recommendedAnswerSeconds?.toLong() ?: 0
            timerState = timerState.copy(
                currentTime = initTimeAsSeconds,
                formattedTime = formatSeconds(initTimeAsSeconds),
                isPaused = false,
                isFinished = false
            )
        }
        // Each tick takes one second off currentTime. Starting from 90, the count reaches 0 after
        // 90 ticks, and one more tick gives -1, shown as 00:00.
        job = TickerFlow.ticker(1.seconds).onEach {
            val newCurrentTimeInMills = timerState.currentTime - 1
            timerState = timerState.copy(
                currentTime = newCurrentTimeInMills,
                formattedTime = when {
                    newCurrentTimeInMills < 0 -> "00:00"
                    else -> formatSeconds(newCurrentTimeInMills)
                }
            )

        }.launchIn(viewModelScope)
    }

    /**
     * Setting isPaused before cancelling lets restartIfTimeUp recognise a resumable pause; the
     * remaining currentTime is kept.
     */
    fun pauseTimer() {
        timerState = timerState.copy(
            isPaused = true
        )
        job?.cancel()
        job = null
    }

    /**
     * Stops ticking and zeroes currentTime but leaves formattedTime and the flags untouched;
     * initializeTimeAndLoad sets those right after calling it.
     */
    private fun resetTimer() {
        job?.cancel()
        job = null
        timerState = timerState.copy(currentTime = 0)
    }
    // endregion

    fun loadQuestion(doRefresh: Boolean = false) {
        // A refresh creates a new session id and resets the state before fetching, so every later
        // event carries the new id.
        if (doRefresh) {
            sessionId = java.util.UUID.randomUUID().toString()
            uiState = initialUiState()
        }
        viewModelScope.launch {
            // forceUpdate is true on every load. The impression is logged after the state is
            // assigned, so the first unit's ids are already available.
            uiState = buildUiState(
                questionUnitsResponse = toeicRepository.fetchQuestionUnits(forceUpdate = true)
            )
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = firstQuestionIdOfCurrentUnit(),
                questionUnitId = currentUnitId(),
                sessionId = sessionId,
            )
        }
    }

    /**
     * Returns without any change when the repository has no current unit or no studied record
     * marks one of its questions incorrect.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Only ids from records for which isCorrect() returns false are kept.
        val studiedIds = studiedRecords.filter { !it.isCorrect() }.map { it.questionId }
        val response: QuestionUnitResponse = toeicRepository.currentQuestionUnit ?: return
        val wrongUnitUiStates =  mutableListOf<ToeicPart7QuestionUnitUiState>()
        val wrongQuestionUiStates = mutableListOf<ToeicPart7QuestionUiState>()
        val wrongQuestions = mutableListOf<QuestionResponse>()
        response.questions
            .sortedBy { it.orderNumber }
            .map { question ->
                val displayId = "Q." + question.displayId
                // Choices are built fresh, so earlier selections and the skip entry's state are
                // not carried into the retry.
                val choices = toChoices(question)
                // Questions are kept when their studied record for this unit is not correct.
                if (studiedIds.contains(question.id)) {
                    wrongQuestionUiStates.add(
                        ToeicPart7QuestionUiState(
                            questionId = question.id,
                            displayId = displayId,
                            sentence = question.sentenceEn ?: "",
                            choices = choices
                        )
                    )
                    wrongQuestions.add(question)
                }
            }
        // The retry state holds exactly one unit, built from the repository's current unit and
        // holding only the kept questions.
        wrongUnitUiStates.add(
            ToeicPart7QuestionUnitUiState(
                id = response.id,
                orderNumber = response.orderNumber,
                sentenceHtml = response.sentenceHtml ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = response.recommendedAnswerSeconds ?: "",
                questions = wrongQuestionUiStates,
                descriptionEn = response.descriptionEn ?: "",
            )
        )

        // checks if it has the wrong question or not.
        if (wrongUnitUiStates.isEmpty() || wrongQuestions.isEmpty()) return

        // State changes only after the check, so a unit with no wrong questions leaves the timer,
        // records and repository as they were.
        resetTimer()
        studiedRecords = emptyList()

        // change the current question unit
        toeicRepository.currentQuestionUnit = response.copy(questions = wrongQuestions)
        // Replacing the whole list makes the retry unit the only one: a unit with questions 1 to
        // 4, where 2 and 4 were wrong, becomes a unit with just those two.
        uiState = uiState.copy(questionUnitUiStates = wrongUnitUiStates)

        viewModelScope.launch {
            ExerciseAnalytics.logQuestionImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = firstQuestionIdOfCurrentUnit(),
                questionUnitId = currentUnitId(),
                sessionId = sessionId,
            )
        }

        // wait to move a scene.
        viewModelScope.launch(Dispatchers.Main) {
            // The callback runs on the main dispatcher 500 ms after the new state is assigned.
            delay(500)
            callBack()
        }
    }

    /**
     * Acts only on a timer that is paused and not finished. It restarts the ticker without a reset
     * and then clears isPaused.
     */
    fun restartIfTimeUp() {
        if (timerState.isPaused && !timerState.isFinished) {
            initializeTimeAndLoad(true)
            timerState = timerState.copy(
                isPaused = false
            )
        }
    }

    /**
     * Builds one record per question of the current unit and posts them on the IO dispatcher. Only
     * on success does it zero the timer, save the chapter as last selected and pass the records to
     * onSuccess.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        val finishedTimeInMills = System.currentTimeMillis()
        val currentUnit = uiState.currentQuestionUnitUiState ?: return
        val beginTimeInMills = currentUnit.beginTimeInMillis
        val displayedTimeMs = finishedTimeInMills - beginTimeInMills
        studiedRecords = currentUnit.questions.map { question ->
            val qcId = question.choices.firstOrNull { it.selected }?.id ?: ""
            // Time used is the recommended time minus the remaining time: 90 with 25 left gives
            // 65, and after overtime a remaining -10 gives 100.
            val answeredInSeconds =
                (currentUnit.recommendedAnswerSeconds.toLong() - timerState.currentTime).toString()
            val recommendSeconds = currentUnit.recommendedAnswerSeconds.toLong()
            // diffTime is the remaining seconds, which go negative after overtime, and
            // isSolvedQuickly is true only while time remains.
            DalvaZa(
                questionNumber = question.displayId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.resultStatus),
                questionId = question.questionId,
                selectedQuestionChoiceIds = listOf(qcId),
                beginDatetimeMs = beginTimeInMills,
                endDatetimeMs = finishedTimeInMills,
                displayedTimeMs = displayedTimeMs,
                answeredSeconds = answeredInSeconds,
                recommendAnsweredSeconds = formatSeconds(recommendSeconds),
                diffTime = timerState.currentTime.toString(),
                isSolvedQuickly = 0 < timerState.currentTime,
                answerResult = question.resultStatus
            )
        }

        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                questionId = firstQuestionIdOfCurrentUnit(),
                questionUnitId = currentUnitId(),
                sessionId = sessionId,
            )
        }

        // onSuccess is invoked from the IO coroutine; only the timer update is switched to the
        // main dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            val response = toeicRepository.submitQuestionUnits(bookId, chapterId, studiedRecords)
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    timerState = timerState.copy(formattedTime = "00:00")
                    resetTimer()
                }

                // Save the last answered chapter into the preferences.
                userManager.setLastSelectedChapterId(context, bookId, chapterId)

                onSuccess(studiedRecords)
            }
        }
    }

    // region Auto Show Description
    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        // The mode is saved before the state changes, so initialUiState reads the same mode on a
        // later refresh.
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription,
            )
        }

    }
    fun sendLogExplainSettingClicked() {
        viewModelScope.launch(Dispatchers.IO) {
            ExerciseAnalytics.logExamSettingsImpression(chapterId)
        }
    }

    /**
     * questionCount receives the number of answered questions. Elapsed time is measured from the
     * unit's beginTimeInMillis, as in clickedCloseButton.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val unit = uiState.currentQuestionUnitUiState
            val startMs = unit?.beginTimeInMillis ?: 0L
            val elapsedMs = System.currentTimeMillis() - startMs
            val questions = unit?.questions.orEmpty()
            val answeredCount = questions.count { q -> q.choices.any { it.selected } }
            val correctCount = questions.count { it.resultStatus == "correct" }
            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = firstQuestionIdOfCurrentUnit(),
                questionUnitId = currentUnitId(),
                correctCount = correctCount,
                questionCount = answeredCount,
                sessionTime = elapsedMs,
                sessionId = sessionId,
            )
        }
    }
    // endregion Auto Show Description

    fun updateSelectedIndex(_selectedIndex: Int) {
        // Units are matched by orderNumber rather than by position, so every unit sharing the
        // current unit's orderNumber gets the new page index.
        val currentUnit = uiState.currentQuestionUnitUiState
        uiState = uiState.copy(
            questionUnitUiStates = uiState.questionUnitUiStates.map { unit ->
                when (currentUnit != null && unit.orderNumber == currentUnit.orderNumber) {
                    true -> unit.copy(selectedPageIndex = _selectedIndex)
                    false -> unit
                }
            }
        )
    }

    /**
     * Logs the tap as a skip or an answer, then rewrites the question with the same displayId in
     * the unit at selectedNumber.
     */
    fun updateSelectedChoice(_uiState: ToeicPart7QuestionUiState, choice: ToeicPart7QuestionUiState.Choice) {
        viewModelScope.launch {
            val currentUnit = uiState.currentQuestionUnitUiState
            // the skip choice is always appended as the last choice
            val isSkip = _uiState.choices.last().id == choice.id
            if (isSkip) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = _uiState.questionId,
                    questionUnitId = currentUnit?.id ?: "",
                    sessionId = sessionId,
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = _uiState.questionId,
                    questionUnitId = currentUnit?.id ?: "",
                    questionChoiceId = choice.id,
                    isCorrect = choice.isCorrect,
                    sessionId = sessionId,
                )
            }
        }
        // Choices are rebuilt from the passed question using data equality on Choice, so selecting
        // one clears any earlier selection in that question.
        uiState = uiState.copy(
            questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, questionUnitUiState ->
                when (index == uiState.selectedNumber) {
                    true -> {
                        val questions = questionUnitUiState.questions.map { question ->
                            when (question.displayId == _uiState.displayId) {
                                true -> question.copy(
                                    choices = _uiState.choices.map { item -> item.copy(selected = (item == choice)) }
                                )
                                false -> question
                            }
                        }
                        // enableAnswer becomes true once every question has a selection. The page
                        // moves to the first unanswered question: with four questions and the
                        // first two answered, the count is 2, so page 2 opens. Once all four are
                        // answered, the current page stays.
                        questionUnitUiState.copy(
                            enableAnswer = questions.all { q -> q.choices.any { it.selected } },
                            selectedPageIndex = questions
                                .takeWhile { q -> q.choices.any { it.selected } }
                                .count()
                                .let { count ->
                                    when (count == questions.count()) {
                                        true -> questionUnitUiState.selectedPageIndex
                                        false -> count
                                    }
                                },
                            questions = questions
                        )
                    }
                    false -> questionUnitUiState
                }
            }
        )
    }

    /**
     * Cancels the ticker and zeroes the countdown when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        resetTimer()
    }
}
