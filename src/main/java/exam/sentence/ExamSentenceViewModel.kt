/*
 * Runs a timed exam screen: it fetches units of sentence questions, shows each question with
 * letter-labelled choices plus a final skip choice, tracks the answers, records them and submits
 * them. loadQuestion maps the repository's units into the Compose-observed uiState.
 * updateSelectedChoice and updateCurrentIndex replace that state with edited copies as the user
 * answers and moves between pages. retainStudiedRecords turns the current unit into DalvaZa
 * records; postStudiedRecords submits them, and loadWrongQuestionUnits uses them to build a retry
 * unit. A one-second ticker counts timerState down, and lastUpdated is the shared start point for
 * both per-question display time and the submitted begin time.
 */
package exam.sentence

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.analytics.adjust.AdjustManager
import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.util.FeedbackFormUrls
import app.util.Logger
import billing.QuestionUnitCache
import valtenex.model.SaveValteNexWordQuestionDalvaZaInputsEntity
import app.util2.TickerFlow
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.UUID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.notification.ReminderScheduler
import link.mikan.mikanandroid.ui.exam.TimeFormatter
import repository.AuthRepository
import repository.DailyStudyRecordRepository
import dalvaza.DalvaZa
import dalvaza.TestResultType

/**
 * Extends TimeFormatter, which supplies formatSecondsAsClock for every clock string built here
 * except the literal "00:00" values.
 */
class ExamSentenceViewModel(
    savedStateHandle: SavedStateHandle,
    private val valteNexRepository: QuestionUnitCache,
    private val context: Context,
    private val loginRepository: AuthRepository,
    private val adjustManager: AdjustManager,
    private val userManager: AppPreferences,
    private val notificationManager: ReminderScheduler,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
) : TimeFormatter() {

    /**
     * The initial state reads the explain-dialog flag and the auto-description key through the
     * AppPreferences singleton, not the injected userManager. loadQuestion(initialize = true)
     * builds the same state again.
     */
    var uiState by mutableStateOf(
        ExamSentenceUiState(
            isTestResult = false,
            showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                AppPreferences.getInstance().getAutoDescriptionShow(context)
            )
        )
    )

    /**
     * currentTime is in seconds and counts down once per tick. It can go below zero, and
     * formattedTime then stays at "00:00".
     */
    var timerState by mutableStateOf(RecommendTimerUiState())

    /**
     * Holds the running ticker so that resetTimer and pauseTimer can cancel it and set it to null.
     */
    private var currentTimerJob: Job? = null

    /**
     * Start of the current display-time interval. loadQuestion, updateCurrentIndex and
     * loadWrongQuestionUnits reset it, updateSelectedChoice measures from it, and
     * postStudiedRecords sends it as the begin time.
     */
    private var lastUpdated: ZonedDateTime = ZonedDateTime.now()
    /**
     * A new UUID is made at construction and on each loadQuestion(initialize = true). Every
     * analytics event carries it, so the events of one run share the same value.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set

    // 選択肢のラベルを生成（0-25までA-Zを返す）
    private val choiceLabels = (0..25).map { index -> ('A' + index).toString() }

    /**
     * Both ids are read lazily from SavedStateHandle, and a missing key becomes an empty string.
     * That value is still sent to analytics and saved as the last selected chapter.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Compose-observed flag that is exposed only through markStarted, clearStarted and hasStarted;
     * no other member here reads it.
     */
    private var startedFlag by mutableStateOf(false)
    private fun setStarted(value: Boolean) { startedFlag = value }
    private fun isStarted(): Boolean = startedFlag

    fun clearStarted() {
        setStarted(false)
    }

    fun markStarted() {
        setStarted(true)
    }

    fun hasStarted(): Boolean = isStarted()

    /**
     * Filled by retainStudiedRecords and submitted as-is by postStudiedRecords.
     * loadWrongQuestionUnits reads it to find the correct question ids and empties it once a retry
     * unit is built.
     */
    var studiedRecords: List<DalvaZa> = emptyList()

    /**
     * Uses the signed-in user's email as the uid of the report form.
     */
    fun questionReportUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String =
        FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId
        )

    /**
     * Loads without initialize, so the sessionId and uiState from the field initializers are kept.
     */
    init {
        loadQuestion()
    }

    /**
     * Cancels the ticker and sets currentTime to zero, but leaves formattedTime, isPaused and
     * isFinished unchanged.
     */
    private fun resetTimer() {
        currentTimerJob?.cancel()
        currentTimerJob = null
        timerState = timerState.copy(currentTime = 0L)
    }

    /**
     * A fresh start resets the timer and takes currentTime from the current unit's
     * recommendedAnswerSeconds, which must be a decimal number string because toLong throws
     * otherwise. With isResume the stored currentTime is kept and only a new ticker is started.
     * Example: "90" gives 90, and after three ticks currentTime is 87.
     */
    fun initializeTimeAndLoad(isResume: Boolean = false) {
        if (!isResume) {
            resetTimer()
            val recommended = uiState.currentQuestion?.recommendedAnswerSeconds?.toLong() ?: 0L
            timerState = timerState.copy(
                currentTime = recommended,
                formattedTime = formatSecondsAsClock(recommended),
                isPaused = false,
                isFinished = false
            )
        }
        // Each emission takes one second off the time. launchIn ties the ticker to viewModelScope,
        // so it also stops when the ViewModel is cleared.
        currentTimerJob = TickerFlow.ticker(1.seconds)
            .onEach {
                val newTime = timerState.currentTime - 1
                // After zero the value keeps falling while the display stays at "00:00". Example:
                // 60 recommended seconds and 65 ticks give currentTime -5, which
                // retainStudiedRecords later records as diffTime "-5" and answeredSeconds "65".
                val newFormatted = if (newTime < 0L) {
                    "00:00"
                } else {
                    formatSecondsAsClock(newTime)
                }
                timerState = timerState.copy(
                    currentTime = newTime,
                    formattedTime = newFormatted
                )
            }
            .launchIn(viewModelScope)
    }

    /**
     * The remaining currentTime is kept, so resumeTimer can continue from it.
     */
    fun pauseTimer() {
        timerState = timerState.copy(isPaused = true)
        currentTimerJob?.cancel()
        currentTimerJob = null
    }

    /**
     * A timer that is finished cannot restart. isFinished is set once postStudiedRecords
     * completes, whether it succeeds or fails.
     */
    fun resumeTimer() {
        if (timerState.isPaused && !timerState.isFinished) {
            initializeTimeAndLoad(isResume = true)
            timerState = timerState.copy(isPaused = false)
        }
    }

    /**
     * With initialize set, a new session starts: a new sessionId, a blank clock and a fresh
     * uiState that reads the preferences again. The fetched units then replace
     * questionUnitUiStates on top of whatever uiState holds at that moment.
     */
    fun loadQuestion(initialize: Boolean = false) {
        lastUpdated = ZonedDateTime.now()
        if (initialize) {
            sessionId = UUID.randomUUID().toString()
            timerState = timerState.copy(formattedTime = "00:00")
            uiState = ExamSentenceUiState(
                isTestResult = false,
                showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
                currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                    AppPreferences.getInstance().getAutoDescriptionShow(context)
                )
            )
        }

        viewModelScope.launch {
            val response = valteNexRepository.fetchQuestionUnits(true)
            uiState = mapQuestionUnits(response)
            // Runs after uiState has been assigned, so the impression names the first question of
            // the newly loaded current unit.
            viewModelScope.launch {
                val firstQuestion = uiState.currentQuestion
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = sessionId,
                    questionId = firstQuestion?.questions?.get(0)?.questionId ?: "",
                    questionUnitId = firstQuestion?.id ?: ""
                )
            }
        }
    }

    /**
     * Converts each unit: questions are sorted by orderNumber, choices are labelled by position
     * (index 0 gives "A", index 2 gives "C"), display ids become "Q." plus displayId (12 gives
     * "Q.12"), and each unit is stamped with the current time as beginTimeInMillis.
     */
    private fun mapQuestionUnits(questionUnitsResponse: QuestionUnitsResponse): ExamSentenceUiState {
        val questionUnits =
            questionUnitsResponse.questionUnits.map { unitResponse ->
                val isBuntan = unitResponse.questionTypeId == "01GRBB4SYACFSW9AXTAQVEMN91"
                val questions =
                    unitResponse.questions.sortedBy { it.orderNumber }.map { questionResponse ->
                        val questionId = "Q." + questionResponse.displayId
                        val choices = questionResponse.questionChoices.mapIndexed { choiceIndex, choice ->
                            ExamSentenceQuestionUiState.Choice(
                                id = choice.id,
                                choice = choiceLabels[choiceIndex],
                                choiceTextEn = choice.choiceTextEn,
                                choiceTextJa = choice.choiceTextJa ?: "",
                                isCorrect = choice.isCorrect,
                                isBuntan = isBuntan
                            )
                        }.toMutableList()
                        // The skip choice always goes last. updateSelectedChoice relies on that
                        // position to tell a skip from an answer.
                        choices.add(
                            ExamSentenceQuestionUiState.Choice(
                                id = "",
                                choice = context.getString(R.string.skip_jp),
                                choiceTextEn = context.getString(R.string.skip_en),
                                isSkip = true,
                                isBuntan = isBuntan
                            )
                        )
                        ExamSentenceQuestionUiState(
                            displayId = questionId,
                            questionId = questionResponse.id,
                            sentence = questionResponse.sentenceEn ?: "",
                            choices = choices
                        )
                    }
                ExamSentenceQuestionUnitUiState(
                    id = unitResponse.id,
                    orderNumber = unitResponse.orderNumber,
                    sentenceHtml = unitResponse.sentenceHtml ?: "",
                    beginTimeInMillis = System.currentTimeMillis(),
                    recommendedAnswerSeconds = unitResponse.recommendedAnswerSeconds.toString(),
                    questions = questions,
                    descriptionEn = unitResponse.descriptionEn ?: ""
                )
            }
        // Only the unit list is replaced; the page, the dialog flags and the settings in uiState
        // carry over.
        return uiState.copy(questionUnitUiStates = questionUnits)
    }

    /**
     * The setting is saved to preferences first and then mirrored into uiState, so it is in effect
     * on the next initialized load as well.
     */
    fun selectAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(
            context,
            autoShowDescription.key
        )
        uiState = uiState.copy(currentAutoShowDescriptionSetting = autoShowDescription)
        viewModelScope.launch {
            ExerciseAnalytics.logExamSettingsClick(
                chapterId = chapterId,
                autoShowDescription = autoShowDescription
            )
        }
    }

    fun sendLogExplainSettingClicked() {
        // ログの送信を別のスレッドで実行
        viewModelScope.launch(Dispatchers.IO) {
            ExerciseAnalytics.logExamSettingsImpression(chapterId = chapterId)
        }
    }

    /**
     * The parameter uiState is the tapped question and shadows the screen state, which the method
     * reaches as this.uiState. An analytics event is logged, then only the unit at questionPage is
     * rewritten.
     */
    fun updateSelectedChoice(
        uiState: ExamSentenceQuestionUiState,
        choice: ExamSentenceQuestionUiState.Choice
    ) {
        viewModelScope.launch {
            // 最後の選択肢はスキップ
            val isSkip = uiState.choices.last().id == choice.id
            if (isSkip) {
                ExerciseAnalytics.logSkipQuestion(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = sessionId,
                    questionId = uiState.questionId,
                    questionUnitId = this@ExamSentenceViewModel.uiState.currentQuestion?.id ?: ""
                )
            } else {
                ExerciseAnalytics.logAnswerQuestionClick(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = sessionId,
                    questionId = uiState.questionId,
                    questionUnitId = this@ExamSentenceViewModel.uiState.currentQuestion?.id ?: "",
                    questionChoiceId = choice.id,
                    isCorrect = choice.isCorrect
                )
            }
        }
        val questionUnitUiStateList = this.uiState.questionUnitUiStates.mapIndexed { page, it ->
            if (page == this.uiState.questionPage) {
                val updatedQuestions = it.questions.map { questionUiState ->
                    if (questionUiState.displayId == uiState.displayId) {
                        // Compares whole choices by equality, so after a tap exactly one choice of
                        // the question is selected.
                        val updatedChoices = uiState.choices.map { currentChoice ->
                            currentChoice.copy(
                                selected = currentChoice == choice
                            )
                        }
                        questionUiState.copy(
                            choices = updatedChoices,
                            displayedTimeMs = System.currentTimeMillis() - lastUpdated.toInstant().toEpochMilli() + questionUiState.displayedTimeMs
                        )
                    } else {
                        questionUiState
                    }
                }
                // 未回答の最初の問題を探す
                val firstUnansweredIndex = updatedQuestions.indexOfFirst { question ->
                    question.choices.none { choice -> choice.selected }
                }
                val selected = if (firstUnansweredIndex != -1) {
                    firstUnansweredIndex
                } else {
                    it.selectedPageIndex
                }
                // Answering is enabled only when every question has a selection, and a selected
                // skip counts as one.
                val isFinalAnswered =
                    updatedQuestions.all { question -> question.choices.any { it.selected } }
                it.copy(
                    enableAnswer = isFinalAnswered,
                    selectedPageIndex = selected,
                    questions = updatedQuestions
                )
            } else {
                it
            }
        }
        this.uiState = this.uiState.copy(questionUnitUiStates = questionUnitUiStateList)
    }

    /**
     * Finds the unit by the current question's orderNumber, not by position. When there is no
     * current question no unit changes, but lastUpdated is still reset.
     */
    fun updateCurrentIndex(index: Int) {
        val currentOrderNumber = uiState.currentQuestion?.orderNumber
        val questionUnitUiStateList = uiState.questionUnitUiStates.map {
            if (currentOrderNumber != null && it.orderNumber == currentOrderNumber) {
                it.copy(selectedPageIndex = index)
            } else {
                it
            }
        }
        uiState = uiState.copy(questionUnitUiStates = questionUnitUiStateList)
        // Starts a new display-time interval for the page that is now shown.
        lastUpdated = ZonedDateTime.now()
    }

    /**
     * Returns without submitting when there is no current question. Otherwise it sends
     * studiedRecords as they stand, which retainStudiedRecords fills.
     */
    fun postStudiedRecords(onSuccess: (records: List<DalvaZa>) -> Unit) {
        uiState.currentQuestion ?: return
        val end = ZonedDateTime.ofInstant(
            Instant.ofEpochMilli(System.currentTimeMillis()),
            ZoneId.systemDefault(),
        )
        // Runs on the IO dispatcher, so onSuccess is invoked from this IO coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            val result = valteNexRepository.submitAnswer(
                SaveValteNexWordQuestionDalvaZaInputsEntity(
                    begin = lastUpdated,
                    end = end,
                    records = studiedRecords.map {
                        SaveValteNexWordQuestionDalvaZaInputsEntity.SaveValteNexWordQuestionDalvaZaInput(
                            questionId = it.questionId,
                            choices = it.choices,
                            displayedTimeMs = it.displayedTimeMs,
                            selectedChoiceIndex = it.selectedChoiceIndex,
                            isCorrect = it.isCorrect(),
                            isSkip = it.isSkipped()
                        )
                    }
                )
            )
            if (result.isSuccess) {
                // Reminders are rescheduled only if the stats fetch succeeds. getOrNull turns a
                // failed fetch into no action.
                dailyStudyRecordRepository.fetchDailyLearningStats().getOrNull()?.let {
                    notificationManager.scheduleReminders(it.streak)
                }
                // Marks the book detail for refresh and remembers this chapter as the last one
                // selected.
                userManager.setShouldUpdateBookDetail(context, true)
                userManager.setLastSelectedChapterId(context, bookId, chapterId)
                resetTimer()
                timerState = timerState.copy(isFinished = true)
                onSuccess(studiedRecords)
            } else {
                // After a failure the timer still stops and is marked finished, and studiedRecords
                // is left as it was.
                resetTimer()
                timerState = timerState.copy(isFinished = true)
                Logger.d("Failed Record Tests.")
            }
        }
    }

    /**
     * Stops the ticker when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        resetTimer()
    }

    /**
     * The end time and the unit's begin time are captured before the coroutine starts, and one
     * DalvaZa is built per question. Example: 90 recommended seconds with 30 left gives
     * answeredSeconds "60", diffTime "30" and isSolvedQuickly true. The choice texts leave out the
     * skip choice, while selectedChoiceIndex counts over the full list and is -1 when nothing is
     * selected.
     */
    fun retainStudiedRecords() {
        val end = System.currentTimeMillis()
        val question = uiState.currentQuestion ?: return
        val begin = question.beginTimeInMillis
        viewModelScope.launch {
            studiedRecords =
                uiState.currentQuestion?.questions?.map { questionUiState ->
                    DalvaZa(
                        questionNumber = questionUiState.displayId,
                        sentence = questionUiState.sentence,
                        testResultType = TestResultType.fromAnswerResult(questionUiState.result()),
                        questionId = questionUiState.questionId,
                        selectedQuestionChoiceIds = listOf(
                            questionUiState.choices.firstOrNull { it.selected }?.id ?: ""
                        ),
                        beginDatetimeMs = begin,
                        endDatetimeMs = end,
                        displayedTimeMs = questionUiState.displayedTimeMs,
                        answeredSeconds = (question.recommendedAnswerSeconds.toLong() - timerState.currentTime).toString(),
                        recommendAnsweredSeconds = formatSecondsAsClock(question.recommendedAnswerSeconds.toLong()),
                        diffTime = timerState.currentTime.toString(),
                        isSolvedQuickly = timerState.currentTime > 0,
                        answerResult = questionUiState.result(),
                        choices = questionUiState.choices.filterNot { it.isSkip }
                            .map { it.choiceTextEn ?: it.choiceTextJa },
                        selectedChoiceIndex = questionUiState.choices.indexOfFirst { it.selected }
                    )
                } ?: emptyList()
            // Logs the move to the next question, naming the current unit's first question.
            ExerciseAnalytics.logNextQuestion(
                bookId = bookId,
                chapterId = chapterId,
                sessionId = sessionId,
                questionId = uiState.currentQuestion?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.currentQuestion?.id ?: ""
            )
        }
    }

    /**
     * Sends a quit event with the total question count, the answered count (a skip counts as
     * answered), the count whose result() is "correct", and the milliseconds since the unit's
     * beginTimeInMillis.
     */
    fun clickedCloseButton() {
        viewModelScope.launch {
            val question = uiState.currentQuestion
            val totalQuestions = question?.questions?.size ?: 0
            val begin = question?.beginTimeInMillis ?: 0L
            val elapsedTime = System.currentTimeMillis() - begin

            // 回答済みの問題数を計算
            val answeredCount = question?.questions?.count { it.choices.any { choice -> choice.selected } } ?: 0
            val correctCount = question?.questions?.count { it.result() == "correct" } ?: 0

            ExerciseAnalytics.logQuitQuestion(
                bookId = bookId,
                chapterId = chapterId,
                sessionId = sessionId,
                questionId = uiState.currentQuestion?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.currentQuestion?.id ?: "",
                questionsCount = totalQuestions,
                solveCount = answeredCount,
                correctCount = correctCount,
                solveTime = elapsedTime,
            )
        }
    }

    /**
     * Computes the same counts as clickedCloseButton but sends the answered count as questionCount
     * and the time since the unit began as sessionTime.
     */
    fun sendLogTestResult() {
        viewModelScope.launch {
            val question = uiState.currentQuestion
            val begin = question?.beginTimeInMillis ?: 0L
            val elapsedTime = System.currentTimeMillis() - begin

            // 回答済みの問題数を計算
            val answeredCount = question?.questions?.count { it.choices.any { choice -> choice.selected } } ?: 0
            val correctCount = question?.questions?.count { it.result() == "correct" } ?: 0

            ExerciseAnalytics.logResultImpression(
                bookId = bookId,
                chapterId = chapterId,
                sessionId = sessionId,
                questionId = uiState.currentQuestion?.questions?.get(0)?.questionId ?: "",
                questionUnitId = uiState.currentQuestion?.id ?: "",
                correctCount = correctCount,
                questionCount = answeredCount,
                sessionTime = elapsedTime,
            )
        }
    }

    /**
     * Builds a retry unit from the repository's currentQuestionUnit that keeps only the questions
     * not recorded as correct. It returns silently when nothing is cached, but lastUpdated has
     * already been reset by then.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        lastUpdated = ZonedDateTime.now()
        val rightIds = studiedRecords.filter { it.isCorrect() }.map { it.questionId }
        val questionUnitResponse =
            valteNexRepository.currentQuestionUnit
        if (questionUnitResponse == null) {
            return
        }

        val questionUnitUiStates = mutableListOf<ExamSentenceQuestionUnitUiState>()
        val questions = mutableListOf<ExamSentenceQuestionUiState>()
        val wrongQuestionList = mutableListOf<QuestionResponse>()
        val isBuntan =
            questionUnitResponse.questionTypeId == "01GRBB4SYACFSW9AXTAQVEMN91"
        questionUnitResponse.questions.sortedBy { it.orderNumber }
            .forEachIndexed { _, questionResponse ->
                val questionId = "Q." + questionResponse.displayId
                val choices = questionResponse.questionChoices.mapIndexed { index, choice ->
                    ExamSentenceQuestionUiState.Choice(
                        id = choice.id,
                        choice = choiceLabels[index],
                        choiceTextEn = choice.choiceTextEn,
                        choiceTextJa = choice.choiceTextJa ?: "",
                        isCorrect = choice.isCorrect,
                        isBuntan = isBuntan
                    )
                }.toMutableList()
                choices.add(
                    ExamSentenceQuestionUiState.Choice(
                        id = "",
                        choice = context.getString(R.string.skip_jp),
                        choiceTextEn = context.getString(R.string.skip_en),
                        isSkip = true,
                        isBuntan = isBuntan
                    )
                )
                // Wrong and skipped questions are both kept. Example: four questions with correct
                // records for the first and third leave the second and fourth.
                if (!rightIds.contains(questionResponse.id)) {
                    questions.add(
                        ExamSentenceQuestionUiState(
                            displayId = questionId,
                            questionId = questionResponse.id,
                            sentence = questionResponse.sentenceEn ?: "",
                            choices = choices
                        )
                    )
                    wrongQuestionList.add(questionResponse)
                }
            }
        // Exactly one unit is added here, so the condition below depends only on whether any
        // question was left.
        questionUnitUiStates.add(
            ExamSentenceQuestionUnitUiState(
                id = questionUnitResponse.id,
                orderNumber = questionUnitResponse.orderNumber,
                sentenceHtml = questionUnitResponse.sentenceHtml ?: "",
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = questionUnitResponse.recommendedAnswerSeconds ?: "",
                questions = questions,
                descriptionEn = questionUnitResponse.descriptionEn ?: ""
            )
        )
        // When every question was correct, nothing changes and callBack is never called.
        if (questionUnitUiStates.isNotEmpty() && wrongQuestionList.isNotEmpty()) {
            studiedRecords = listOf()
            // Passes the repository a copy of the unit that holds only the retried questions.
            valteNexRepository.addQuestionUnit(
                questionUnitResponse.copy(
                    questions = wrongQuestionList
                )
            )
            // The single retry unit replaces all units, and the other uiState fields are kept.
            uiState = uiState.copy(questionUnitUiStates = questionUnitUiStates)
            viewModelScope.launch {
                val firstQuestion = uiState.currentQuestion
                ExerciseAnalytics.logQuestionImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = sessionId,
                    questionId = firstQuestion?.questions?.get(0)?.questionId ?: "",
                    questionUnitId = firstQuestion?.id ?: ""
                )
            }
            // The clock text is cleared and callBack runs on the Main dispatcher. currentTime is
            // not changed here.
            viewModelScope.launch(Dispatchers.Main) {
                timerState = timerState.copy(formattedTime = "00:00")
                callBack()
            }
        }
    }
}
