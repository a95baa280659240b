/*
 * Drives a timed question screen: on creation it fetches question units from the repository and
 * maps them into UI state, where each question gets numbered choices plus a trailing skip choice.
 * A one-second ticker counts down from the unit's recommended seconds in timerState. Choice taps
 * update the current page. postStudiedRecords turns the current unit into records and submits them
 * on the IO dispatcher; on success it stops the timer and hands the records back.
 * loadWrongQuestionUnits can then rebuild the unit from the non-correct records. uiState and
 * timerState are Compose state written from viewModelScope coroutines, and every analytics event
 * carries sessionId.
 */
package app.r5result

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionChoiceResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import dalvaza.TestResultType
import app.util2.TickerFlow
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

/**
 * The context is used for preference reads and writes and for the skip choice's string resources.
 */
class R5ViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val userManager: AppPreferences,
    private val context: Context,
) : TimeFormatViewModel() {
    /**
     * Read lazily from saved state, with an empty-string fallback when the key is absent; that
     * value is sent as-is to analytics and to submission.
     */
    private val bookId: String by lazy { savedStateHandle["key_book_id"] ?: "" }
    private val chapterId: String by lazy { savedStateHandle["key_chapter_id"] ?: "" }
    /**
     * Filled by postStudiedRecords; loadWrongQuestionUnits reads the non-correct entries and
     * clears the list only after it has built a retry unit.
     */
    var studiedRecords: List<DalvaZa> = emptyList()
        private set
    /**
     * Shared by every analytics event in one run; only loadQuestion(isReloadAll = true) replaces
     * it.
     */
    var sessionId = UUID.randomUUID().toString()
        private set

    /**
     * Both settings come from AppPreferences.instance; question units arrive later from the fetch
     * in loadQuestion, so currentQuestionUnit can be null until then.
     */
    var uiState: R5UiState by mutableStateOf(
        R5UiState(
            isTestResult = false,
            showInitialExplainDialog = AppPreferences.instance.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                    AppPreferences.instance.getAutoDescriptionShow(context)
                ),
        )
    )
    var timerState: RecommendTimerUiState by mutableStateOf(
        RecommendTimerUiState()
    )

    /**
     * stopTimer and pauseTimer cancel and clear it; initializeTimeAndLoad assigns a new ticker
     * each time it is called.
     */
    private var timerJob: Job? = null

    /**
     * The fetch starts as soon as the view model is created.
     */
    init {
        loadQuestion()
    }

    /**
     * Zeroes currentTime but leaves formattedTime untouched, so the display keeps its last text.
     */
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
        timerState = timerState.copy(
            currentTime = 0,
        )
    }

    fun clickedCloseButton() {
        // A question counts as answered when any choice, the skip choice included, is selected.
        viewModelScope.launch {
            // 進捗（解答済/正解）と経過時間を集計
            val answeredCount = uiState.currentQuestionUnit?.questions?.count { q ->
                q.choices.any { it.selected }
            } ?: 0
            val correctCount = uiState.currentQuestionUnit?.questions?.count { q ->
                q.resultStatus() == "correct"
            } ?: 0
            // Elapsed time since the unit's state was built: with a begin time of 1,000 and a
            // current time of 61,000, the duration is 60,000 ms.
            val durationMillis = (System.currentTimeMillis() - (uiState.currentQuestionUnit?.beginTimeInMillis ?: 0L))
            val questionsCount = uiState.currentQuestionUnit?.questions?.size ?: 0
            // Only the first question's id is reported, with an empty string when there is no
            // unit.
            val questionId = uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
            ExerciseAnalytics.logQuitQuestion(bookId, chapterId, questionId, uiState.currentQuestionUnit?.id ?: "", answeredCount, correctCount, questionsCount, durationMillis, sessionId)
        }
    }

    /**
     * keepTime = false restarts from the recommended seconds; keepTime = true keeps currentTime so
     * a paused countdown resumes. Either way a new ticker is started.
     */
    fun initializeTimeAndLoad(keepTime: Boolean = false) {
        if (!keepTime) {
            stopTimer()
            // The recommended seconds are stored as a string and parsed here; with no current unit
            // the countdown starts at 0.
            val recommendedTime = uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLong() ?: 0L
            timerState = timerState.copy(
                currentTime = recommendedTime,
                formattedTime = formatSeconds(recommendedTime),
                isPaused = false,
                isFinished = false,
            )
        }

        // The countdown keeps going below zero, and only the text is clamped. Starting from 2, it
        // shows 1, then 0, then "00:00" at -1. postStudiedRecords reads the raw value.
        timerJob = TickerFlow.ticker(1.seconds).onEach {
            val newTime = timerState.currentTime - 1
            val formattedTime = if (newTime < 0) "00:00" else formatSeconds(newTime)
            timerState = timerState.copy(
                currentTime = newTime,
                formattedTime = formattedTime,
            )
        }.launchIn(viewModelScope)
    }

    /**
     * A full reload resets sessionId and all UI state first. Otherwise the settings and pages are
     * kept, and buildUiState replaces only the question units.
     */
    fun loadQuestion(isReloadAll: Boolean = false) {
        if (isReloadAll) {
            sessionId = UUID.randomUUID().toString()
            uiState = R5UiState(
                isTestResult = false,
                showInitialExplainDialog = AppPreferences.instance.shouldShowInitialExplainDialog(context),
                currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                    AppPreferences.instance.getAutoDescriptionShow(context)
                ),
            )
        }
        viewModelScope.launch {
            val res = toeicRepository.fetchQuestionUnits(true)
            // The impression is logged after the assignment so that it reads the newly built
            // current unit.
            uiState = buildUiState(res)
            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(bookId, chapterId, uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: "", uiState.currentQuestionUnit?.id ?: "", sessionId)
            }
        }
    }

    /**
     * Questions are sorted by orderNumber, and choices are numbered from "1" in response order.
     * For three choices the labels are "1", "2", "3", followed by the skip choice.
     */
    private fun buildUiState(res: QuestionUnitsResponse): R5UiState {
        val questionUnitUiStates = res.questionUnits.map { unit: QuestionUnitResponse ->

            val questions = unit.questions.sortedWith(QuestionOrderComparator()).map { question: QuestionResponse ->
                val choices =
                    question.questionChoices.mapIndexed { index: Int, choice: QuestionChoiceResponse ->
                        R5QuestionUiState.Choice(
                            id = choice.id,
                            choice = (index + 1).toString(),
                            sentence = choice.choiceTextEn ?: "",
                            isCorrect = choice.isCorrect,
                        )
                    }.toMutableList().apply {
                        // The skip choice has an empty id and always comes last;
                        // updateSelectedChoice detects a skip by comparing against the last
                        // choice's id.
                        add(
                            R5QuestionUiState.Choice(
                                id = "",
                                choice = context.getString(ResourceIds.skipChoiceLabel),
                                sentence = context.getString(ResourceIds.skipChoiceSentence),
                                isSkip = true,
                            )
                        )
                    }

                R5QuestionUiState(
                    questionId = question.id,
                    displayId = "Q.${question.displayId}",
                    sentence = question.sentenceHtml ?: "",
                    choices = choices,
                )
            }

            // The begin time is stamped when the state is built, and every elapsed-time value in
            // this class is measured from it.
            R5QuestionUnitUiState(
                id = unit.id,
                orderNumber = unit.orderNumber,
                sentenceHtml = unit.sentenceHtml ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = unit.recommendedAnswerSeconds.toString(),
                questions = questions,
                descriptionEn = unit.descriptionEn ?: "",
            )
        }
        // Copying the current uiState keeps the settings and page fields while replacing the
        // units.
        return uiState.copy(
            questionUnitUiStates = questionUnitUiStates,
        )
    }

    /**
     * Needs postStudiedRecords to have filled studiedRecords first. It rebuilds from the
     * repository's current unit, not from uiState.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Collects the question id of every record whose answerResult is anything other than
        // "correct".
        val studiedQuestionIds = studiedRecords.filter { it.answerResult != "correct" }.map { it.questionId }
        // With no current unit in the repository, it returns without invoking the callback.
        val questionUnit = toeicRepository.currentQuestionUnit ?: return
        val questionUnitUiStates = mutableListOf<R5QuestionUnitUiState>()
        val retryQuestionUiStates = mutableListOf<R5QuestionUiState>()
        val retryQuestions = mutableListOf<QuestionResponse>()
        // 学習記録に含まれる問題だけで問題ユニットを作り直す
        questionUnit.questions.sortedWith(WrongQuestionOrderComparator()).forEach { question: QuestionResponse ->
            val displayId = "Q.${question.displayId}"
            val choices =
                question.questionChoices.mapIndexed { index: Int, choice: QuestionChoiceResponse ->
                    R5QuestionUiState.Choice(
                        id = choice.id,
                        choice = (index + 1).toString(),
                        sentence = choice.choiceTextEn ?: "",
                        isCorrect = choice.isCorrect,
                    )
                }.toMutableList().apply {
                    add(
                        R5QuestionUiState.Choice(
                            id = "",
                            choice = context.getString(ResourceIds.skipChoiceLabel),
                            sentence = context.getString(ResourceIds.skipChoiceSentence),
                            isSkip = true,
                        )
                    )
                }
            // Choices are built for every question, but only the questions listed in the retry ids
            // are kept.
            if (studiedQuestionIds.contains(question.id)) {
                retryQuestionUiStates.add(
                    R5QuestionUiState(
                        questionId = question.id,
                        displayId = displayId,
                        sentence = question.sentenceHtml ?: "",
                        choices = choices,
                    )
                )
                retryQuestions.add(question)
            }
        }
        // recommendedAnswerSeconds is passed through here with an empty-string fallback, whereas
        // buildUiState converts it with toString.
        questionUnitUiStates.add(
            R5QuestionUnitUiState(
                id = questionUnit.id,
                orderNumber = questionUnit.orderNumber,
                sentenceHtml = questionUnit.sentenceHtml ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = questionUnit.recommendedAnswerSeconds ?: "",
                questions = retryQuestionUiStates,
                descriptionEn = questionUnit.descriptionEn ?: "",
            )
        )
        // The list always holds exactly one unit at this point, so retryQuestions decides. If
        // nothing is to be retried, the records, repository and state stay unchanged and the
        // callback is not invoked.
        if (questionUnitUiStates.isNotEmpty() && retryQuestions.isNotEmpty()) {
            stopTimer()
            studiedRecords = emptyList()
            // Narrows the repository's unit to the retried questions, so a further retry works on
            // that subset.
            toeicRepository.currentQuestionUnit = questionUnit.copy(questions = retryQuestions)
            uiState = uiState.copy(
                questionUnitUiStates = questionUnitUiStates,
            )
            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(bookId, chapterId, uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: "", uiState.currentQuestionUnit?.id ?: "", sessionId)
            }
            // The callback runs on the main dispatcher 500 ms after the state change.
            viewModelScope.launch(Dispatchers.Main) {
                delay(500)
                callBack.invoke()
            }
        }
    }

    /**
     * Builds one record per question of the current unit, capturing the timer values at call time;
     * it returns at once when there is no current unit.
     */
    fun postStudiedRecords(onSuccess: (studiedRecords: List<DalvaZa>) -> Unit) {
        val nowTime = System.currentTimeMillis()

        // Measured from the unit's begin time: a begin time of 10,000 with nowTime 70,000 gives
        // 60,000 ms for every record.
        val spentTime = (nowTime - (uiState.currentQuestionUnit?.beginTimeInMillis ?: return))
        // The skip choice contributes its empty id as the selected choice, and an unanswered
        // question also yields "".
        studiedRecords = uiState.currentQuestionUnit?.questions?.map {
                question ->
            DalvaZa(
                questionNumber = question.displayId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.resultStatus()),
                questionId = question.questionId,
                selectedQuestionChoiceIds = listOf(
                    question.choices.firstOrNull { it.selected }?.id ?: ""
                ),
                beginDatetimeMs = uiState.currentQuestionUnit?.beginTimeInMillis ?: 0L,
                endDatetimeMs = nowTime,
                displayedTimeMs = spentTime,
                answeredSeconds = (uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLong()
                    ?.minus(timerState.currentTime)).toString(),
                recommendAnsweredSeconds = formatSeconds(
                    uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLong() ?: 0L,
                ),
                diffTime = timerState.currentTime.toString(),
                isSolvedQuickly = timerState.currentTime>0,
                answerResult = question.resultStatus(),
            )
        } ?: emptyList()
        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(bookId, chapterId, uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: "", uiState.currentQuestionUnit?.id ?: "", sessionId)
        }
        // The submission runs on the IO dispatcher. On failure nothing changes and onSuccess is
        // not called.
        viewModelScope.launch(Dispatchers.IO) {
            val result = toeicRepository.submitQuestionUnits(bookId, chapterId, studiedRecords)
            if (result.isSuccess) {
                // These steps run on the main dispatcher. The display is set to "00:00" before
                // stopTimer zeroes the time, and onSuccess receives the same records that were
                // submitted, after 200 ms.
                withContext(Dispatchers.Main) {
                    userManager.setLastSelectedChapterId(
                        context,
                        bookId,
                        chapterId,
                    )
                    timerState = timerState.copy(
                        formattedTime = "00:00",
                    )
                    stopTimer()
                    delay(200)
                    onSuccess.invoke(studiedRecords)
                }
            }
        }
    }

    /**
     * Restarts the ticker only when it is paused and not finished, keeping the remaining time.
     */
    fun resumeTimerIfNeeded() {
        if (timerState.isPaused &&
            !timerState.isFinished
        ) {
            initializeTimeAndLoad(true)
            timerState = timerState.copy(isPaused = false)
        }
    }

    /**
     * Keeps currentTime, so resumeTimerIfNeeded continues from where the countdown stopped.
     */
    fun pauseTimer() {
        timerState = timerState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        // The setting is persisted under the mode's key before the state is updated, so a full
        // reload picks it up again.
        AppPreferences.instance.setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(
            currentAutoShowDescriptionSetting = autoShowDescription,
        )
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    fun sendLogExplainSettingClicked() {
        viewModelScope.launch(Dispatchers.IO) {
            ExerciseAnalytics.logExamSettingsImpression(chapterId)
        }
    }

    /**
     * Uses the same counting rules as clickedCloseButton, measured up to the moment of the call.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val timeSpentMillis = (System.currentTimeMillis() - (uiState.currentQuestionUnit?.beginTimeInMillis ?: 0L))
            val answeredCount = uiState.currentQuestionUnit?.questions?.count { q -> q.choices.any { it.selected } } ?: 0
            val correctCount = uiState.currentQuestionUnit?.questions?.count { q -> q.resultStatus() == "correct" } ?: 0
            ExerciseAnalytics.logResultImpression(bookId, chapterId,uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: "", uiState.currentQuestionUnit?.id ?: "", correctCount, answeredCount, timeSpentMillis, sessionId)

        }
    }

    fun updateSelectedChoice(_uiState: R5QuestionUiState, choice: R5QuestionUiState.Choice) {
        viewModelScope.launch {
            // A tap on the last choice, which is the skip choice, is logged as a skip; any other
            // choice is logged with its id and correctness.
            if (_uiState.choices.last().id == choice.id) {
                ExerciseAnalytics.logSkipQuestion(bookId, chapterId, _uiState.questionId, uiState.currentQuestionUnit?.id ?: "", sessionId)
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(bookId, chapterId, _uiState.questionId, uiState.currentQuestionUnit?.id ?: "", choice.id, choice.isCorrect, sessionId)
            }
        }
        // Changes only the unit at questionPage, and within it only the question whose displayId
        // matches. Each choice is compared to the chosen one with ==, so exactly the matching
        // choices end up selected.
        uiState = uiState.copy(
            questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, question_unit ->
                if (index != uiState.questionPage) return@mapIndexed question_unit

                question_unit.questions.map {
                    if (it.displayId == _uiState.displayId) {
                        it.copy(
                            choices = _uiState.choices.map { item ->
                                item.copy(
                                    selected = item == choice,
                                )
                            },
                        )
                    } else {
                        it
                    }
                }.let { questions ->
                    val selectedIndex =
                        questions.indexOfFirst { it.choices.none { choice -> choice.selected } }
                    question_unit.copy(
                        enableAnswer = questions.map { it.choices }
                            .all { it.any { choice -> choice.selected } },
                        selectedPageIndex = if (selectedIndex == -1) question_unit.selectedPageIndex else selectedIndex,
                        questions = questions,
                    )
                }
            },
        )
    }

    /**
     * The current unit is matched by orderNumber, so every unit sharing that number gets the new
     * page index.
     */
    fun updateCurrentIndex(index: Int) {
        val currentQuestionUnit = uiState.currentQuestionUnit
        val questionUnitUiStates = uiState.questionUnitUiStates.map {
            if (currentQuestionUnit != null && it.orderNumber == currentQuestionUnit.orderNumber) {
                it.copy(
                    selectedPageIndex = index,
                )
            } else {
                it
            }
        }
        uiState = uiState.copy(
            questionUnitUiStates = questionUnitUiStates,
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the ticker when the view model is cleared.
        stopTimer()
    }
    /**
     * Both comparators order questions by ascending orderNumber; compareValues treats a null as
     * smaller than any value.
     */
    private class QuestionOrderComparator : Comparator<QuestionResponse> {
        override fun compare(
            o1: QuestionResponse,
            o2: QuestionResponse,
        ): Int {
            return compareValues(o1.orderNumber, o2.orderNumber)
        }
    }

    private class WrongQuestionOrderComparator : Comparator<QuestionResponse> {
        override fun compare(
            o1: QuestionResponse,
            o2: QuestionResponse,
        ): Int {
            return compareValues(o1.orderNumber, o2.orderNumber)
        }
    }
}
