/*
 * Runs a personalized TOEIC Part 5 session: it loads up to three question units from the
 * repository, turns them into Compose UI state with lettered choices plus a trailing skip choice,
 * and counts down a per-question timer. The UI state and timer state are Compose state objects,
 * and every method rewrites them by copying the current value. The screen calls these in order:
 * loadQuestionUnits (the first call runs in init), then startTimer, then selectChoice, which calls
 * submitAnswer, then moveToNextPage. submitAnswer adds each answer to studiedRecords and re-sends
 * the whole list. loadWrongQuestionUnits restarts the session from the repository's wrong units,
 * skipping units whose first question was answered correctly.
 */
package personalize.toeic.part5

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.flow.tickerFlow
import app.mapper.QuestionUnit
import app.task.entity.SaveRecordsInput
import app.task.entity.SavePersonalizedStudiedRecordsInputEntity
import app.util.Logger
import app.playback.AudioPlayer
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.personalize.PersonalizeRepository
import repository.AuthRepository
import dalvaza.DalvaZa
import dalvaza.TestResultType
import ui.toeic.part5.ToeicAnswerResult
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

class PersonalizeToeicPart5ViewModel(
    savedStateHandle: SavedStateHandle,
    private val userManager: AppPreferences,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    private val context: Context
) : TimeFormatViewModel() {

    /**
     * Read lazily from saved state. A missing key gives false, which selects the usual-questions
     * request in loadQuestionUnits.
     */
    private val isSkillCheck: Boolean by lazy {
        savedStateHandle.get<Boolean>("key_is_skill_check") ?: false
    }
    /**
     * A missing key gives an empty string, which is passed to the repository unchanged.
     */
    private val categoryId: String by lazy {
        savedStateHandle.get("key_english_skill_category_id") ?: ""
    }

    /**
     * Maps a choice's position to its letter: index 0 is "A" and index 3 is "D". Only indexes 0 to
     * 25 have a label.
     */
    private val choiceLabels: List<String> = ('A'..'Z').map { it.toString() }

    companion object

    /**
     * Both loaders reset this to 0. submitAnswer increments it only for a CORRECT answer.
     */
    private var correctCount: Int = 0

    /**
     * Both the before and current explanation settings are read from the same stored preference,
     * so they start out equal.
     */
    private val uiStateFlow = mutableStateOf(
        PersonalizeToeicPart5UiState(
            beforeAutoShowDescriptionSetting = ExplanationDisplayMode.Companion.fromKey(
                userManager.getAutoDescriptionShow(
                    context
                )
            ),
            showInitialExplainDialog = userManager.shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.Companion.fromKey(userManager.getAutoDescriptionShow(context))
        )
    )
    val uiState: PersonalizeToeicPart5UiState
        get() = uiStateFlow.value

    /**
     * Replaces the whole state. Callers build the new value with uiState.copy, so each update
     * starts from the latest value and keeps the fields it does not name.
     */
    fun setUiState(uiState: PersonalizeToeicPart5UiState) {
        uiStateFlow.value = uiState
    }

    private val timerStateFlow = mutableStateOf(RecommendTimerUiState())
    val timerState: RecommendTimerUiState
        get() = timerStateFlow.value

    fun setTimerState(timerState: RecommendTimerUiState) {
        timerStateFlow.value = timerState
    }

    /**
     * Gains one record per submitAnswer call. It is emptied by loadWrongQuestionUnits and
     * clearRecords.
     */
    var studiedRecords: MutableList<DalvaZa> = mutableListOf()
        private set
    /**
     * Holds at most one ticker. pauseTimer, selectChoice and cancelTimer each cancel it and set it
     * to null.
     */
    private var timerJob: Job? = null

    /**
     * Counts advances through the loaded units, separate from uiState.currentQuestionUnitIndex.
     * moveToNextPage and resetQuestions reset both to 0 together.
     */
    private var pageIndex = 0
    private var sessionId: String = UUID.randomUUID().toString()
    fun getSessionId() = sessionId

    val userEmail: String get() = loginRepository.getUserEmail()

    init {
        // The initial load ignores success; on failure it clears the loading state.
        viewModelScope.launch(Dispatchers.Main) {
            // On success, isLoading stays true because toUiState copies the current state. It is
            // cleared only when startTimer runs.
            loadQuestionUnits(onSuccess = {}, onFailure = { setUiState(uiState.copy(isLoading = false)) })
        }
    }


    //指定テストの開始情報をもらう
    fun loadQuestionUnits(onSuccess: (List<QuestionUnit>) -> Unit, onFailure: () -> Unit = {}) {
        // Marks the state as loading, then fetches skill-check or usual questions for categoryId.
        // On success, the units are replaced with the first three converted ones. After 200 ms on
        // Main, onSuccess receives the full unconverted list. On failure, onFailure runs on Main
        // and the exception is logged.
        correctCount = 0

        setUiState(uiState.copy(isLoading = true))
        viewModelScope.launch {
            val result = if (isSkillCheck) {
                personalizeRepository.getLearnPersonalizedSkillCheckQuestions(
                    categoryId
                )
            } else {
                personalizeRepository.getLearnPersonalizedUsualQuestions(
                    categoryId
                )
            }

            // A failed Result always carries an exception, so onFailure runs on every failure.
            if (result.isSuccess) {
                val response = result.getOrThrow()
                setUiState(response.questionUnits.toUiState())

                withContext(Dispatchers.Main) {
                    delay(200)
                    onSuccess(response.questionUnits)
                }
            } else {
                result.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) {
                        onFailure()
                    }
                    Logger.d(it)
                }
            }
        }
    }

    /**
     * Builds a retry session from the first three of the repository's wrong units. For example, if
     * the records show question q1 correct and q2 failed, then for units [u1(q1), u2(q2)] only u2
     * is kept. If nothing is kept, the method returns before changing any state and callBack never
     * runs.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        correctCount = 0

        // Only records whose isCorrect is true count as solved.
        val okQuestionIds = studiedRecords.filter { it.isCorrect() }.map { it.questionId }
        val questionUnits = mutableListOf<ToeicPart5QuestionUnit>()
        val addPersonalizeQuestionUnits = mutableListOf<QuestionUnit>()
        personalizeRepository.wrongQuestionUnits.take(3).forEach { unit ->
            val questions = unit.questions.map { question ->
                val choices = question.readingChoices.choices.mapIndexed { index, choice ->
                    PersonalizeToeicPart5QuestionUiState.Choice(
                        id = choice.id,
                        choice = choiceLabels[index],
                        sentence = choice.text,
                        choiceTextJa = choice.translated,
                        isCorrect = choice.isCorrect
                    )
                }.toMutableList()

                // The skip choice always comes after the lettered ones. submitAnswer compares a
                // chosen id with this same resource id and sends an empty selection for it.
                choices.add(
                    PersonalizeToeicPart5QuestionUiState.Choice(
                        id = context.getString(ResourceIds.skipChoiceId),
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )

                ToeicPart5Question(
                    sentenceHtmlEn = question.readingChoices.sentenceReadingChoices.text,
                    questionId = question.id,
                    displayId = question.displayId,
                    explanation = question.readingChoices.result.headline.text,
                    recommendedAnswerSeconds = question.readingChoices.recommendedAnswerSeconds.toString(),
                    recommendedAnswerSecondsCaption = question.readingChoices.recommendedAnswerSecondsCaption,
                    choices = choices,
                    resultSentenceEn = question.readingChoices.result.sentence.text
                )
            }

            // Only the first question of each unit decides whether the unit is kept.
            if (!okQuestionIds.contains(questions[0].questionId)) {
                questionUnits.add(
                    ToeicPart5QuestionUnit(
                        id = unit.id,
                        orderNumber = unit.orderNumber,
                        beginTimeInMillis = System.currentTimeMillis(),
                        questions = questions
                    )
                )
                // The raw unit is also kept, so the repository's wrong list shrinks to the units
                // being retried.
                addPersonalizeQuestionUnits.add(unit)
            }
        }

        if (questionUnits.isEmpty()) {
            return
        }
        // The timer, the records and pageIndex are reset before the new units go into state, so
        // the retry's records start empty.
        cancelTimer()
        studiedRecords.clear()
        pageIndex = 0

        // Overwrites the repository's wrong list with only the units kept above.
        personalizeRepository.setWrongQuestionUnits(addPersonalizeQuestionUnits)
        setUiState(
            uiState.copy(
                questionUnitUiStates = questionUnits,
                shouldShowExplainBlock = false
            )
        )

        // callBack runs on Main 500 ms after the new state is set.
        viewModelScope.launch(Dispatchers.Main) {
            delay(500)
            callBack()
        }
    }

    /**
     * Waits 500 ms, then runs callBack on Main. submitAnswer uses it to open the explanation.
     */
    private fun openExplain(callBack: () -> Unit) {
        viewModelScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                callBack()
            }
        }
    }

    /**
     * currentTime is kept, so autoStartTimer continues counting from the paused value.
     */
    fun pauseTimer() {
        timerStateFlow.value = timerState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Resets the other audio player first, then plays the correct or incorrect effect.
     */
    private fun playSoundEffect(isCorrect: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            nonNotificationPlaybackUseCase.reset()
            soundEffectPlaybackUseCase.playQuestionResultSoundEffect(isCorrect)
        }
    }

    /**
     * The timer resumes only when it is paused and not finished. startTimer(true) keeps
     * currentTime, so a timer paused at 12 continues down from 12.
     */
    fun autoStartTimer() {
        // 既に選択肢が選ばれている場合はタイマーを再開しない
        if (uiState.currentQuestionUnitUiState?.questions?.get(0)?.choices?.any { it.selected } != true && timerState.isPaused && !timerState.isFinished) {
            startTimer(true)
            timerStateFlow.value = timerState.copy(isPaused = false)
        }
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Builds the record from timerState.currentTime, which is the number of seconds left. With 20
     * recommended seconds and 5 left, answeredSeconds is formatted from 15 and isSolvedQuickly is
     * true. With -3 left, answeredSeconds is formatted from 23 and isSolvedQuickly is false. The
     * method returns if no unit is current.
     */
    fun submitAnswer(choiceId: String, callBack: () -> Unit, onNext: () -> Unit) {
        val endDatetime = System.currentTimeMillis()
        val displayedTime =
            endDatetime - (uiState.currentQuestionUnitUiState?.beginTimeInMillis ?: 0L)
        val page =
            uiState.currentQuestionUnitUiState ?: return
        // Only the unit's first question is recorded.
        val pages = page.questions[0]

        val dalvaZa = DalvaZa(
            questionNumber = pages.displayId,
            sentence = pages.sentenceHtmlEn,
            testResultType = TestResultType.Companion.fromAnswerResult(pages.getAnswerStatus()),
            questionId = pages.questionId,
            selectedQuestionChoiceIds = if (choiceId == context.getString(ResourceIds.skipChoiceId)) listOf() else listOf(choiceId),
            beginDatetimeMs = page.beginTimeInMillis,
            endDatetimeMs = endDatetime,
            displayedTimeMs = displayedTime,
            answeredSeconds = formatSeconds(pages.recommendedAnswerSeconds.toLong() - timerState.currentTime),
            recommendAnsweredSeconds = formatSeconds(pages.recommendedAnswerSeconds.toLong()),
            diffTime = formatDuration(timerState.currentTime),
            isSolvedQuickly = 0 < timerState.currentTime,
            caption = pages.recommendedAnswerSecondsCaption,
            answerResult = pages.getAnswerStatus()
        )

        val answerResult: ToeicAnswerResult =
            ToeicAnswerResult.Companion.fromAnswerResult(dalvaZa.answerResult)

        val currentAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
        // With ONLY_MISTAKE, a correct answer hides the explanation block that selectChoice just
        // turned on.
        if (currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE && answerResult == ToeicAnswerResult.CORRECT) {
            setUiState(uiState.copy(shouldShowExplainBlock = false))
        }

        // A correct answer opens the explanation only under ALL. FAILED and any other result, such
        // as a skip, open it under ONLY_MISTAKE or ALL.
        when (answerResult) {
            ToeicAnswerResult.CORRECT -> {
                playSoundEffect(true)
                correctCount++// 合っていた数をカウント
                // 解説をすべて表示にしている場合回答後すぐに解説を表示する
                if (uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ALL) {
                    openExplain(callBack)
                }
            }

            ToeicAnswerResult.FAILED -> {
                playSoundEffect(false)
                when (uiState.currentAutoShowDescriptionSetting) {
                    ExplanationDisplayMode.ONLY_MISTAKE, ExplanationDisplayMode.ALL -> {
                        openExplain(callBack)
                    }

                    else -> {
                    }
                }
            }

            else -> {
                when (uiState.currentAutoShowDescriptionSetting) {
                    ExplanationDisplayMode.ONLY_MISTAKE, ExplanationDisplayMode.ALL -> {
                        openExplain(callBack)
                    }

                    else -> {
                    }
                }
            }
        }
        // The record is added before saving, so each save sends every answer so far. For example,
        // the third answer sends three records.
        studiedRecords.add(dalvaZa)
        // The save runs on IO. Timer and navigation updates switch back to Main.
        viewModelScope.launch(Dispatchers.IO) {
            val response = personalizeRepository.savePersonalizedStudiedRecords(
                SaveRecordsInput(studiedRecords.map {
                    SavePersonalizedStudiedRecordsInputEntity.DalvaZa(
                        questionId = it.questionId,
                        selectedChoiceIds = it.selectedQuestionChoiceIds,
                        beginDatetimeMs = it.beginDatetimeMs,
                        endDatetimeMs = it.endDatetimeMs,
                        displayedTimeMs = it.displayedTimeMs,
                        answerResult = it.toTestResultType()
                    )
                })
            )

            // On success, the timer stops with currentTime 0 and shows "00:00". The screen
            // advances on its own only under NOT_SHOW, or for a correct answer under ONLY_MISTAKE,
            // and only while the first-time explanation dialog is not showing.
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    cancelTimer()
                    timerStateFlow.value = timerState.copy(
                        formattedTime = "00:00"
                    )
                    // 解説NOT_SHOWの場合、または正解・解説を選択している場合、回答後も解説を表示にしないにする場合即時次に進む
                    if ((uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW || ((answerResult == ToeicAnswerResult.CORRECT) && uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE)) && !uiState.showInitialExplainDialog) {
                        onNext()
                    }
                }
            } else {
                // On failure, the timer is marked finished, so autoStartTimer will not restart it.
                response.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) {
                        cancelTimer()
                        timerStateFlow.value = timerState.copy(
                            isFinished = true
                        )
                    }
                    Logger.d(it)
                }
            }
        }
    }

    /**
     * Stops the ticker without marking it paused. The choices of the question with the matching
     * displayId are rebuilt from the passed-in copy, with selected true only for the chosen
     * choice. Every unit in the list receives the same result type.
     */
    fun selectChoice(
        singlePageUiState: ToeicPart5Question,
        choice: PersonalizeToeicPart5QuestionUiState.Choice,
        callBack: (() -> Unit),
        onNext: (() -> Unit)
    ) {
        timerJob?.cancel()
        timerJob = null
        setUiState(
            uiState.copy(
                questionUnitUiStates = uiState.questionUnitUiStates.map { p ->
                    p.copy(
                        questions = p.questions.map { q ->
                            if (q.displayId == singlePageUiState.displayId) {
                                q.copy(
                                    choices = singlePageUiState.choices.map {
                                        it.copy(selected = it == choice)
                                    }
                                )
                            } else {
                                q
                            }

                        },
                        toeicPart5TestResultType = if (choice.isCorrect) {
                            ToeicAnswerResult.CORRECT
                        } else if (choice.isSkip) {
                            ToeicAnswerResult.SKIP
                        } else {
                            ToeicAnswerResult.FAILED
                        }
                    )
                },
                shouldShowExplainBlock = true,
                shouldShowAnswerIcon = true
            )
        )
        // Runs after the state update, so submitAnswer reads uiState with the new selection and
        // result type.
        submitAnswer(
            choiceId = choice.id,
            callBack = callBack,
            onNext = onNext,
        )
    }

    /** Written from the screen's call after the result opens: the next run starts from the first unit, nothing chosen. */
    fun resetQuestions() {
        pageIndex = 0
        setUiState(uiState.copy(currentQuestionUnitIndex = 0, shouldShowExplainBlock = false, shouldShowAnswerIcon = false))
    }

    /**
     * The flag sets shouldShowSettingBottomSheet. The isLoading field is left untouched.
     */
    fun setLoading(isLoading: Boolean) {
        setUiState(uiState.copy(shouldShowSettingBottomSheet = isLoading))
    }


    /**
     * Advances pageIndex. With three units, the first two calls move the index from 0 to 1 and
     * from 1 to 2. The third call brings pageIndex to 3, which is not less than 3, so it wraps to
     * 0 and calls onMoveToTestScreen. isLoading is set to true and stays true until startTimer
     * runs.
     */
    fun moveToNextPage(onMoveToTestScreen: () -> Unit) {
        pageIndex++

        setUiState(uiState.copy(isLoading = true))

        // On every unit, selections are cleared, the result type is reset to NONE, and the begin
        // time is stamped again. Only the display resets to "00:00". currentTime is set again by
        // startTimer.
        if (pageIndex < uiState.questionUnitUiStates.size) {
            // 選択肢を初期化
            val updatedPages = uiState.questionUnitUiStates.map { page ->
                page.copy(
                    questions = page.questions.map { question ->
                        question.copy(choices = question.choices
                            .map { choice ->
                                choice.copy(
                                    selected = false
                                )
                            })
                    },
                    toeicPart5TestResultType = ToeicAnswerResult.NONE,
                    beginTimeInMillis = System.currentTimeMillis()
                )
            }

            // デフォルトの状態にタイマーを戻す 　
            timerStateFlow.value = timerState.copy(
                formattedTime = "00:00"
            )
            setUiState(
                uiState.copy(
                    currentQuestionUnitIndex = uiState.currentQuestionUnitIndex + 1,
                    questionUnitUiStates = updatedPages,
                    shouldShowExplainBlock = false,
                    beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
                )
            )
        } else {
            pageIndex = 0
            // デフォルトの状態にタイマーを戻す 　
            timerStateFlow.value = timerState.copy(
                formattedTime = "00:00"
            )
            setUiState(
                uiState.copy(
                    currentQuestionUnitIndex = 0,
                    shouldShowExplainBlock = false,
                    beforeAutoShowDescriptionSetting = uiState.currentAutoShowDescriptionSetting
                )
            )
            onMoveToTestScreen()
        }
    }


    /**
     * The first-time explanation dialog is always dismissed, and its dismissal is saved. A null
     * mode leaves the explanation setting as it is.
     */
    fun saveAutoShowDescription(autoDescriptionShow: ExplanationDisplayMode?) {
        setUiState(uiState.copy(showInitialExplainDialog = false))
        userManager.disableInitialExplainDialog(context)
        autoDescriptionShow?.let {
            userManager.setAutoDescriptionShow(context, it.key)
            setUiState(
                uiState.copy(
                    currentAutoShowDescriptionSetting = it
                )
            )
        }
    }

    /**
     * Only the answer icon is hidden.
     */
    fun clearError() {
        setUiState(uiState.copy(shouldShowAnswerIcon = false))
    }

    /**
     * Clears loading. When keepTime is false, the ticker is restarted from the current unit's
     * recommended seconds, or from 0 if there is no unit. Each tick subtracts one. currentTime can
     * go below zero while the display stays at "00:00": starting from 20, after 23 ticks
     * currentTime is -3.
     */
    fun startTimer(keepTime: Boolean = false) {
        setUiState(uiState.copy(isLoading = false))
        if (!keepTime) {
            cancelTimer()
           // The seconds were stored as the repository number's toString, so toLong parses them
           // back.
           val sec = uiState.currentQuestionUnitUiState?.questions?.get(0)?.recommendedAnswerSeconds?.toLong() ?: 0L
            timerStateFlow.value =
                timerState.copy(
                    currentTime = sec, formattedTime = formatSeconds(sec), isPaused = false,
                    isFinished = false
                )
        }
        // With keepTime true, an existing job is not cancelled here. autoStartTimer calls this
        // only after pauseTimer has already cleared the job.
        timerJob =
            tickerFlow(1.seconds)
                .onEach {
                    val newTime = timerState.currentTime - 1
                    val newFormattedTime = if (newTime < 0) "00:00" else formatSeconds(newTime)
                    timerStateFlow.value =
                        timerState.copy(currentTime = newTime, formattedTime = newFormattedTime)
                }
                .launchIn(viewModelScope)
    }

    /**
     * The flag only ever goes from false to true.
     */
    fun saveHasShownSoundAttentionDialog() {
        if (!uiState.hasShownSoundAttentionDialog) {
            setUiState(uiState.copy(hasShownSoundAttentionDialog = true))
        }
    }

    /**
     * Only currentTime is reset to 0. formattedTime and isPaused keep their values.
     */
    private fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
        timerStateFlow.value = timerState.copy(currentTime = 0L)
    }


    /**
     * Saves the setting. If the explanation block is showing, only the current setting changes,
     * and the before setting catches up on the next moveToNextPage.
     */
    fun setAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        userManager.setAutoDescriptionShow(context, autoShowDescription.key)
        setUiState(if (uiState.shouldShowExplainBlock) {
            // 回答後の解説がずっと表示される場合、自動的に解説を隠すようにしない
            uiState.copy(
                currentAutoShowDescriptionSetting = autoShowDescription,
            )
        } else {
            uiState.copy(
                beforeAutoShowDescriptionSetting = autoShowDescription,
                currentAutoShowDescriptionSetting = autoShowDescription
            )
        })
    }

    fun onStart() {
    }

    fun onStop() {
    }

    /**
     * Clears the records and the repository's wrong list, and stops the ticker.
     */
    override fun onCleared() {
        super.onCleared()
        clearRecords()
        cancelTimer()
    }

    fun clearRecords() {
        studiedRecords.clear()
        personalizeRepository.clearWrongQuestionUnits()
    }

    /**
     * Adds a "Q." prefix to the display id: 12 becomes "Q.12". The begin time is stamped when the
     * unit is converted.
     */
    private fun QuestionUnit.toSectionUiState(): ToeicPart5QuestionUnit {
        val questions = this.questions.map { question ->
            val choices = question.readingChoices.choices.mapIndexed { index, choice ->
                PersonalizeToeicPart5QuestionUiState.Choice(
                    id = choice.id,
                    choice = choiceLabels[index],
                    sentence = choice.text,
                    choiceTextJa = choice.translated,
                    isCorrect = choice.isCorrect
                )
            }.toMutableList()

            choices.add(
                PersonalizeToeicPart5QuestionUiState.Choice(
                    id = context.getString(ResourceIds.skipChoiceId),
                    choice = context.getString(ResourceIds.skipChoiceLabel),
                    sentence = context.getString(ResourceIds.skipChoiceSentence),
                    isSkip = true
                )
            )

            ToeicPart5Question(
                displayId = "Q.${question.displayId}",
                questionId = question.id,
                sentenceHtmlEn = question.readingChoices.sentenceReadingChoices.text,
                explanation = question.readingChoices.result.headline.text,
                resultSentenceEn = question.readingChoices.result.sentence.text,
                recommendedAnswerSeconds = question.readingChoices.recommendedAnswerSeconds.toString(),
                recommendedAnswerSecondsCaption = question.readingChoices.recommendedAnswerSecondsCaption,
                choices = choices
            )
        }

        return ToeicPart5QuestionUnit(
            id = this.id,
            orderNumber = this.orderNumber,
            beginTimeInMillis = System.currentTimeMillis(),
            questions = questions
        )
    }

    /**
     * Keeps the first three units and copies every other field of the current uiState.
     */
    private fun List<QuestionUnit>.toUiState(): PersonalizeToeicPart5UiState {
        return uiState.copy(
            questionUnitUiStates = this
                .take(3)
                .map { it.toSectionUiState() }
        )
    }
}
