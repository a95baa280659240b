/*
 * Drives a quiz screen built on question units fetched from QuestionUnitStore. loadQuestion maps
 * the response into R3UiState, updateSelectedChoice records the pick for each question, and
 * postStudiedRecords turns the current unit into DalvaZa records and submits them. A countdown in
 * timerState starts at the unit's recommended seconds and ticks once per second through
 * TickerFlow. Its remaining value feeds answeredSeconds, diffTime and isSolvedQuickly in those
 * records. loadWrongQuestionUnits then reuses the stored studiedRecords to rebuild a retry unit
 * that holds only the questions not answered correctly. Every analytics call carries bookId,
 * chapterId and sessionId.
 */
package app.ixsanex.quiz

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

class QuizViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val userManager: AppPreferences,
    private val context: Context
) : TimeFormatViewModel() {
    /**
     * Read lazily from the saved arguments the first time it is needed; a missing key yields an
     * empty id instead of null.
     */
    private val bookIdState = lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val bookId get() = bookIdState.value

    private val chapterIdState = lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    private val chapterId get() = chapterIdState.value

    /**
     * Filled only by postStudiedRecords and emptied when a retry unit is built, so
     * loadWrongQuestionUnits only ever sees the answers from the latest submission.
     */
    var studiedRecords: List<DalvaZa> = emptyList()
        private set

    /**
     * The explain-dialog flag and the explanation display mode are read from AppPreferences once
     * here; loadQuestion(isFirst = true) rebuilds the state the same way.
     */
    var uiState by mutableStateOf(
        R3UiState(
            showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                AppPreferences.getInstance().getAutoDescriptionShow(context)
            ),
        )
    )

    /**
     * currentTime counts down in seconds and can go below zero once the recommended time is
     * exceeded, while formattedTime then stays "00:00".
     */
    var timerState by mutableStateOf(RecommendTimerUiState())

    /**
     * Holds the single running ticker collection; startTimer, pauseTimer and cancelTimer replace
     * or null it so tickers are not stacked.
     */
    private var timerJob: Job? = null

    /**
     * A random id per view model, replaced by loadQuestion(isFirst = true), groups the analytics
     * events of one run.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /**
     * The fetch starts as soon as the view model is created, keeping the sessionId generated
     * above.
     */
    init {
        loadQuestion()
    }

    /**
     * Only currentTime is reset to 0; formattedTime, isPaused and isFinished keep their previous
     * values.
     */
    private fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null

        timerState =
            timerState.copy(currentTime = 0)
    }

    /**
     * 回答済の問題数を取得
     */
    private fun getAnsweredQuestionCount(): Int =
        uiState.currentQuestionUnit?.questions?.count { question ->
            question.choices.any { choice -> choice.selected }
        } ?: 0

    /**
     * 正解した問題数を取得
     */
    private fun getCorrectQuestionCount(): Int =
        uiState.currentQuestionUnit?.questions?.count { question ->
            question.getOverallResult() == "correct"
        } ?: 0

    /**
     * The first question of the current unit stands for the unit in analytics; no unit or an empty
     * question list yields "".
     */
    private fun getCurrentQuestionId(): String =
        uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""

    private fun getCurrentQuestionUnitId(): String =
        uiState.currentQuestionUnit?.id ?: ""

    /**
     * With no current unit the begin time falls back to 0, so the result is the raw current epoch
     * milliseconds.
     */
    private fun getElapsedTimeMillis(): Long =
        System.currentTimeMillis() - (uiState.currentQuestionUnit?.beginTimeInMillis ?: 0)

    /**
     * Choices are labelled from 1 in response order, so three choices become "1", "2", "3". A skip
     * choice with an empty id is then appended, and updateSelectedChoice relies on it being last.
     */
    private fun QuestionResponse.toChoiceUiStates(): MutableList<R3QuestionUiState.Choice> =
        questionChoices.mapIndexed { index, choice ->
            R3QuestionUiState.Choice(
                id = choice.id,
                choice = (index + 1).toString(),
                sentence = choice.choiceTextEn ?: "",
                isCorrect = choice.isCorrect
            )
        }.toMutableList().apply {
            add(
                R3QuestionUiState.Choice(
                    id = "",
                    choice = context.getString(ResourceIds.skipChoiceLabel),
                    sentence = context.getString(ResourceIds.skipChoiceSentence),
                    isSkip = true
                )
            )
        }

    /**
     * Every unit receives the same beginTimeInMillis, taken at mapping time. Questions are sorted
     * by orderNumber, so display order does not depend on response order.
     */
    private fun QuestionUnitsResponse.toR3UiState() = uiState.copy(
        questionUnitUiStates = questionUnits.map { questionUnit ->
            R3QuestionUnitUiState(
                id = questionUnit.id,
                orderNumber = questionUnit.orderNumber,
                sentenceHtml = questionUnit.sentenceHtml ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = questionUnit.recommendedAnswerSeconds.toString(),
                questions = questionUnit.questions.sortedBy { it.orderNumber }
                    .map { question ->
                        R3QuestionUiState(
                            questionId = question.id,
                            displayId = "Q.${question.displayId}",
                            sentence = question.sentenceEn ?: "",
                            choices = question.toChoiceUiStates()
                        )
                    },
                descriptionEn = questionUnit.descriptionEn ?: ""
            )
        }
    )

    /**
     * A fresh start cancels any ticker and resets the countdown to the current unit's recommended
     * seconds, or 0 without a unit. A resume keeps currentTime and only relaunches the ticker, so
     * it relies on pauseTimer having already cancelled the old job.
     */
    fun startTimer(isResume: Boolean = false) {
        if (!isResume) {
            cancelTimer()
            val initialTime =
                uiState.currentQuestionUnit?.recommendedAnswerSeconds?.toLong() ?: 0L
            timerState =
                timerState.copy(
                    currentTime = initialTime,
                    formattedTime = formatSeconds(initialTime),
                    isPaused = false,
                    isFinished = false
                )
        }

        timerJob =
            TickerFlow.ticker(1.seconds).onEach {
                // With 60 recommended seconds, the 61st tick gives -1, shown as "00:00", while
                // currentTime keeps falling.
                val nextTime = timerState.currentTime - 1
                timerState = timerState.copy(
                    currentTime = nextTime,
                    formattedTime = if (nextTime < 0) "00:00" else formatSeconds(nextTime)
                )
            }.launchIn(viewModelScope)
    }

    /**
     * isFirst starts a new session id and clears the state before fetching. The fetched units then
     * replace the whole state, and the impression is logged afterwards so it reports the newly
     * loaded unit.
     */
    fun loadQuestion(isFirst: Boolean = false) {
        if (isFirst) {
            sessionId = UUID.randomUUID().toString()
            uiState = R3UiState(
                showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
                currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                    AppPreferences.getInstance().getAutoDescriptionShow(context)
                ),
            )
        }

        viewModelScope.launch {
            uiState = toeicRepository.fetchQuestionUnits(true).toR3UiState()
            ExerciseAnalytics.logQuestionImpression(
                bookId,
                chapterId,
                getCurrentQuestionId(),
                getCurrentQuestionUnitId(),
                sessionId
            )
        }
    }

    /**
     * Builds one retry unit from the repository's current unit, keeping the questions whose last
     * submitted answerResult was not "correct". With no current unit or no such question, nothing
     * changes and callBack is not called.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        val answeredQuestionIds = studiedRecords.filter { it.answerResult != "correct" }.map { it.questionId }

        val questionUnit = toeicRepository.currentQuestionUnit ?: return

        val questionUnitUiStates = mutableListOf<R3QuestionUnitUiState>()

        val questionUiStates = mutableListOf<R3QuestionUiState>()

        val wrongQuestions = mutableListOf<QuestionResponse>()

        questionUnit.questions.sortedBy { it.orderNumber }.forEach { question ->
            val displayId = "Q.${question.displayId}"
            val choices = question.toChoiceUiStates()

            // Only questions not answered correctly in the last submitted studiedRecords are kept, and
            // they stay sorted by orderNumber.
            if (answeredQuestionIds.contains(question.id)) {
                questionUiStates += R3QuestionUiState(
                    questionId = question.id,
                    displayId = displayId,
                    sentence = question.sentenceEn ?: "",
                    choices = choices
                )
                wrongQuestions.add(question)
            }
        }

        questionUnitUiStates += R3QuestionUnitUiState(
            id = questionUnit.id,
            orderNumber = questionUnit.orderNumber,
            sentenceHtml = questionUnit.sentenceHtml ?: "",
            beginTimeInMillis = System.currentTimeMillis(),
            recommendedAnswerSeconds = questionUnit.recommendedAnswerSeconds ?: "",
            questions = questionUiStates,
            descriptionEn = questionUnit.descriptionEn ?: ""
        )

        if (questionUnitUiStates.isNotEmpty() && wrongQuestions.isNotEmpty()) {
            cancelTimer()
            studiedRecords = emptyList()
            // Narrowing the stored unit makes later retries work only on the remaining questions;
            // five questions with two wrong become a unit of two.
            toeicRepository.currentQuestionUnit =
                questionUnit.copy(questions = wrongQuestions)
            uiState =
                uiState.copy(questionUnitUiStates = questionUnitUiStates)

            viewModelScope.launch {
                ExerciseAnalytics.logQuestionImpression(
                    bookId,
                    chapterId,
                    getCurrentQuestionId(),
                    getCurrentQuestionUnitId(),
                    sessionId
                )
            }

            // callBack runs on the main thread 500 ms after the state has been swapped, and only
            // when a retry unit was built.
            viewModelScope.launch(Dispatchers.Main) {
                delay(500)
                callBack()
            }
        }
    }

    /**
     * The paused flag is set before cancelling, so resumeTimer's check lets the next resume
     * through.
     */
    fun pauseTimer() {
        timerState = timerState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Does nothing unless the timer is paused and not finished; otherwise it restarts ticking from
     * the kept currentTime and then clears the paused flag.
     */
    fun resumeTimer() {
        if (!timerState.isPaused || timerState.isFinished) {
            return
        }
        startTimer(true)
        timerState = timerState.copy(isPaused = false)
    }

    /**
     * All records share one begin and one end time. A unit begun at 1,000 ms and submitted at
     * 31,000 ms gives every question displayedTimeMs 30,000. With no current unit the call returns
     * without submitting or calling onSuccess.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        val endTimeInMillis = System.currentTimeMillis()
        val currentQuestionUnit = uiState.currentQuestionUnit ?: return
        val beginTimeInMillis = currentQuestionUnit.beginTimeInMillis
        val displayedTimeInMillis = endTimeInMillis - beginTimeInMillis

        // With 60 recommended seconds and 15 left, answeredSeconds is "45", diffTime "15" and
        // isSolvedQuickly true. At -5 left they become "65", "-5" and false. Only the first
        // selected choice id is kept, and a skip or no selection stores "".
        @Suppress("KotlinConstantConditions")
        studiedRecords = currentQuestionUnit.questions.map { question ->
            DalvaZa(
                questionNumber = question.displayId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.getOverallResult()),
                questionId = question.questionId,
                selectedQuestionChoiceIds = listOf(
                    question.choices.firstOrNull { it.selected }?.id ?: ""
                ),
                // ミリ秒単位のEpochミリ秒
                beginDatetimeMs = beginTimeInMillis,
                // ミリ秒単位のEpochミリ秒
                endDatetimeMs = endTimeInMillis,
                // 問題文に対して表示された時間(ミリ秒)
                displayedTimeMs = displayedTimeInMillis,
                // ユーザーがかかった回答に要した秒数
                answeredSeconds = (currentQuestionUnit.recommendedAnswerSeconds.toLong() - timerState.currentTime).toString(),
                // おすすめの回答時間
                recommendAnsweredSeconds = formatSeconds(currentQuestionUnit.recommendedAnswerSeconds.toLong()),
                // おすすめの回答時間 - ユーザーのかかった回答時間
                diffTime = timerState.currentTime.toString(),
                // タイマーが0より大きければ速い回答とみなす
                isSolvedQuickly = 0 < timerState.currentTime,
                answerResult = question.getOverallResult()
            )
        }

        viewModelScope.launch {
            ExerciseAnalytics.logNextQuestion(
                bookId,
                chapterId,
                getCurrentQuestionId(),
                getCurrentQuestionUnitId(),
                sessionId
            )
        }

        // Submission runs on the IO dispatcher. Only on success does it switch to Main to blank
        // the timer text, stop the timer and save the chapter as last selected. It then waits 200
        // ms and passes the records to onSuccess. A failed result leaves the timer running and
        // calls nothing.
        viewModelScope.launch(Dispatchers.IO) {
            toeicRepository.submitQuestionUnits(
                bookId,
                chapterId,
                studiedRecords
            ).onSuccess {
                withContext(Dispatchers.Main) {
                    timerState = timerState.copy(formattedTime = "00:00")
                    cancelTimer()
                    userManager.setLastSelectedChapterId(context, bookId, chapterId)

                    delay(200)
                    onSuccess(studiedRecords)
                }
            }
        }
    }

    /**
     * Logging is launched in a coroutine, but the selection itself is applied synchronously before
     * this call returns.
     */
    fun updateSelectedChoice(
        _uiState: R3QuestionUiState,
        choice: R3QuestionUiState.Choice
    ) {
        viewModelScope.launch {
            // スキップ用の選択肢は常に末尾にある
            val isSkip = _uiState.choices.last().id == choice.id

            if (isSkip) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId,
                    chapterId,
                    _uiState.questionId,
                    getCurrentQuestionUnitId(),
                    sessionId
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId,
                    chapterId,
                    _uiState.questionId,
                    getCurrentQuestionUnitId(),
                    choice.id,
                    choice.isCorrect,
                    sessionId
                )
            }
        }

        // Only the unit at questionPage is changed. In it, the question matching
        // _uiState.displayId gets its choices rebuilt from _uiState, so only the choice equal to
        // the tapped one is selected.
        uiState =
            uiState.copy(
                questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { i, questionUnit ->
                    if (i != uiState.questionPage) return@mapIndexed questionUnit

                    val newQuestions = questionUnit.questions.map {
                        if (it.displayId != _uiState.displayId) return@map it

                        it.copy(
                            choices = _uiState.choices.map { item ->
                                item.copy(selected = item == choice)
                            }
                        )
                    }
                    // In three questions with only the first answered, the index is 1 and the page
                    // moves there. When all are answered, -1 keeps the current page and
                    // enableAnswer turns true.
                    val nextQuestionIndex = newQuestions.indexOfFirst { question ->
                        question.choices.none { it.selected }
                    }
                    questionUnit.copy(
                        enableAnswer = newQuestions.all { question ->
                            question.choices.any { item -> item.selected }
                        },
                        selectedPageIndex = if (nextQuestionIndex == -1) {
                            questionUnit.selectedPageIndex
                        } else {
                            nextQuestionIndex
                        },
                        questions = newQuestions
                    )
                }
            )
    }

    /**
     * The target unit is matched by the current unit's orderNumber, not by list position; with no
     * current unit nothing changes.
     */
    fun updateQuestionIndex(index: Int) {
        val currentUnit = uiState.currentQuestionUnit

        uiState =
            uiState.copy(
                questionUnitUiStates = uiState.questionUnitUiStates.map {
                    if (currentUnit != null && it.orderNumber == currentUnit.orderNumber) {
                        it.copy(selectedPageIndex = index)
                    } else {
                        it
                    }
                }
            )
    }

    /**
     * The key is saved to AppPreferences and mirrored in uiState, so loadQuestion(isFirst = true)
     * later reads back the same mode.
     */
    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState =
            uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)

        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(chapterId, autoShowDescription)
        }
    }

    fun sendLogExplainSettingClicked() {
        // The settings impression is logged on the IO dispatcher, unlike the other log calls here.
        viewModelScope.launch(Dispatchers.IO) {
            ExerciseAnalytics.logExamSettingsImpression(chapterId)
        }
    }

    /**
     * 回答表示画面ログ送信
     */
    fun sendLogTestResult() {
        // This call passes the correct count before the answered count, the reverse of the order
        // used in onClickedCloseButton.
        viewModelScope.launch {
            ExerciseAnalytics.logResultImpression(
                bookId,
                chapterId,
                getCurrentQuestionId(),
                getCurrentQuestionUnitId(),
                getCorrectQuestionCount(),
                getAnsweredQuestionCount(),
                getElapsedTimeMillis(),
                sessionId
            )
        }
    }

    /**
     * 閉じるボタン押下ログ送信
     */
    fun onClickedCloseButton() {
        // Also reports the question total of the current unit, 0 when there is none, alongside
        // answered and correct counts.
        viewModelScope.launch {
            ExerciseAnalytics.logQuitQuestion(
                bookId,
                chapterId,
                getCurrentQuestionId(),
                getCurrentQuestionUnitId(),
                getAnsweredQuestionCount(),
                getCorrectQuestionCount(),
                uiState.currentQuestionUnit?.questions?.size ?: 0,
                getElapsedTimeMillis(),
                sessionId
            )
        }
    }

    /**
     * Stops the ticker and zeroes currentTime; viewModelScope itself is cancelled by the framework
     * when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }
}
