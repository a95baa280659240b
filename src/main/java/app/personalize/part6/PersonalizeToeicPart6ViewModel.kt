/*
 * Runs a timed, personalized reading exercise. It fetches question units from the repository,
 * choosing the usual or the skill-check set by a saved-state flag, and keeps only the first unit
 * as Compose UI state. A one-second ticker counts down the unit's recommended time. Selecting
 * choices rewrites the state immutably and enables answering once every question in the current
 * unit has a choice. Posting builds DalvaZa records from the unit and the timer, saves them on the
 * IO dispatcher and keeps them in studiedRecords; loadWrongQuestionUnits then reads those records
 * to narrow the repository's stored wrong-question unit, so it needs an earlier post to have
 * anything to retry.
 */
package app.personalize.part6

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.mapper.Question
import app.mapper.QuestionUnit
import app.task.entity.SaveRecordsInput
import app.util.Logger
import app.flow.tickerFlow as uiScopeTickerFlow
import app.task.entity.SavePersonalizedStudiedRecordsInputEntity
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
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

class PersonalizeToeicPart6ViewModel(
    savedStateHandle: SavedStateHandle,
    private val userManager: AppPreferences,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val context: Context
) : TimeFormatViewModel() {

    /**
     * Handle to the ticker collection started in initializeTimeAndLoad; pauseTimer and stopTimer
     * cancel it and set it back to null.
     */
    private var timerJob: Job? = null

    /**
     * Read once from the navigation arguments on first use; a missing value selects the usual
     * question set.
     */
    private val isSkillCheck by lazy {
        savedStateHandle.get<Boolean>(KEY_IS_SKILL_CHECK) ?: false
    }

    /**
     * A missing argument falls back to an empty string, which is passed unchanged to both
     * repository fetch calls.
     */
    private val categoryId by lazy {
        savedStateHandle.get<String>(KEY_ENGLISH_SKILL_CATEGORY_ID) ?: ""
    }

    /**
     * Letters A to Z give 26 labels indexed by choice position: position 0 shows "A" and position
     * 3 shows "D".
     */
    private val choiceLabels: List<String> = ('A'..'Z').map { it.toString() }

    /**
     * Holds the records built by the last postStudiedRecords call; loadWrongQuestionUnits reads
     * them to pick retry questions and then clears them.
     */
    var studiedRecords: List<DalvaZa> = emptyList()
        private set

    /**
     * The initial state has no units; they arrive later from loadQuestions. The explanation
     * settings are read from stored preferences.
     */
    var uiState: PersonalizeUiState by mutableStateOf(
        PersonalizeUiState(
            isLoading = false,
            isAutoDescriptionShow = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
            explanationDisplayMode = ExplanationDisplayMode.fromKey(AppPreferences.getInstance().getAutoDescriptionShow(context))
        )
    )

    /**
     * currentTime counts down in seconds and can go negative once the recommended time has passed;
     * formattedTime then stays at "00:00".
     */
    var timerState by mutableStateOf(RecommendTimerUiState())

    val accessToken: String
        get() = loginRepository.getUserEmail()

    /**
     * Regenerated only when loadQuestions restarts the exercise, so one attempt keeps the same id
     * throughout.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /**
     * Questions are fetched as soon as the ViewModel is created, with the default no-op callbacks.
     */
    init {
        loadQuestions()
    }

    /**
     * A fresh start resets the countdown to the current unit's recommended seconds, or 0 when no
     * unit is loaded yet; a restart keeps currentTime where pauseTimer left it. Example:
     * recommended "120" gives currentTime 120 and its formatted text.
     */
    fun initializeTimeAndLoad(fromRestart: Boolean = false) {
        if (!fromRestart) {
            stopTimer()
            val recommendedSeconds = uiState.currentUnit?.recommendedAnswerSeconds?.toLong() ?: 0L
            timerState = timerState.copy(
                currentTime = recommendedSeconds,
                formattedTime = formatSeconds(recommendedSeconds),
                isPaused = false,
                isFinished = false
            )
        }

        // Each tick subtracts one second. From currentTime 0 the next tick gives -1, which is
        // shown as "00:00" while the negative count keeps growing and later feeds the overtime
        // values in postStudiedRecords.
        timerJob = uiScopeTickerFlow(1.seconds).onEach {
            val current = timerState.currentTime - 1
            timerState = timerState.copy(
                currentTime = current,
                formattedTime = if (current < 0) "00:00" else formatSeconds(current)
            )
        }.launchIn(viewModelScope)
    }

    fun loadQuestions(
        isRestartingExercise: Boolean = false,
        onSuccess: (List<QuestionUnit>) -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        // Restarting replaces the session id and clears the units, so the previous exercise no
        // longer shows while the new fetch runs.
        if (isRestartingExercise) {
            sessionId = UUID.randomUUID().toString()
            uiState = PersonalizeUiState(
                isLoading = false,
                isAutoDescriptionShow = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
                explanationDisplayMode = ExplanationDisplayMode.fromKey(AppPreferences.getInstance().getAutoDescriptionShow(context))
            )
        }

        viewModelScope.launch {
            // Only the skill-check branch invokes onSuccess and onFailure; the usual branch
            // updates state on success and only logs a failure.
            if (!isSkillCheck) {
                personalizeRepository.getLearnPersonalizedUsualQuestions(categoryId)
                    .onSuccess {
                        uiState = buildUiState(it.questionUnits)
                    }
                    .onFailure { Logger.d(it) }
            } else {
                personalizeRepository.getLearnPersonalizedSkillCheckQuestions(categoryId)
                    .onSuccess {
                        uiState = buildUiState(it.questionUnits)
                        onSuccess(it.questionUnits)
                    }
                    .onFailure {
                        Logger.d(it)
                        onFailure()
                    }
            }
        }
    }

    /**
     * Rebuilds the current unit with only the questions missed in studiedRecords, taking the full
     * unit from the repository. It returns silently if the repository holds no unit. If no
     * question matches a wrong record, it does nothing, and the callback is not run either.
     */
    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Every record from the last post that was not answered correctly is a retry target.
        val wrongQuestionIds = studiedRecords.filter { !it.isCorrect() }.map { it.questionId }
        val questionUnit = personalizeRepository.getCurrentWrongQuestionUnit() ?: return

        // Prepare the lists
        val wrongUiQuestions = mutableListOf<PersonalizeToeicPart6QuestionUiState>()
        // The entity questions collected here replace the repository's stored unit, so each retry
        // round narrows it further to the latest misses.
        val wrongEntityQuestions = mutableListOf<Question>()
        val completeQuestions = mutableListOf<PersonalizeToeicPart6QuestionUnitUiState>()

        // Process questions in a single loop
        questionUnit.questions
            .sortedBy { it.orderNumber }
            .forEach { question ->
                val questionDisplayId = "Q.${question.displayId}"

                // Map choices for the UI
                val uiChoices = question.readingUnitChoices.choices
                    .mapIndexed { idx, choice ->
                        PersonalizeToeicPart6QuestionUiState.Choice(
                            id = choice.id,
                            choice = choiceLabels[idx],
                            sentence = choice.text,
                            isCorrect = choice.isCorrect
                        )
                    }
                    .toMutableList()

                // Add the extra option after the regular choices
                uiChoices.add(
                    PersonalizeToeicPart6QuestionUiState.Choice(
                        id = "",
                        choice = context.getString(ResourceIds.skipChoiceLabel),
                        sentence = context.getString(ResourceIds.skipChoiceSentence),
                        isSkip = true
                    )
                )

                // If this question has a wrong studied record, add it to the retry lists
                if (question.id in wrongQuestionIds) {
                    // Unlike buildQuestionSet, these questions are sorted by orderNumber and carry
                    // an extra skip choice with an empty id; if the skip choice is selected,
                    // postStudiedRecords sends that empty id.
                    wrongUiQuestions.add(
                        PersonalizeToeicPart6QuestionUiState(
                            questionId = question.id,
                            displayId = questionDisplayId,
                            sentence = question.readingUnitChoices.sentenceReadingUnitChoices.text,
                            choices = uiChoices
                        )
                    )
                    wrongEntityQuestions.add(question)
                }
            }

        // Build the UI unit containing the collected questions
        completeQuestions.add(buildQuestionSet(questionUnit).copy(questions = wrongUiQuestions))

        // Update state only if questions were collected
        if (completeQuestions.isNotEmpty() && wrongEntityQuestions.isNotEmpty()) {
            // Stop the current timer
            stopTimer()

            // Reset studied records
            studiedRecords = emptyList()

            // Store the unit with only the collected questions
            personalizeRepository.setCurrentWrongQuestionUnit(
                questionUnit.copy(questions = wrongEntityQuestions)
            )

            // The units shrink to this single narrowed unit. Its beginTimeInMillis comes from
            // buildQuestionSet, so elapsed time for the retry starts now.
            uiState = uiState.copy(
                units = completeQuestions
            )

            // Run the callback on the main thread after a short delay
            viewModelScope.launch(Dispatchers.Main) {
                // The callback runs half a second later on the main thread, after the state update
                // above has been applied.
                delay(500L)
                callBack()
            }
        }
    }

    /**
     * currentTime is kept, so restartTimerIfNeeded can resume the countdown from the same second.
     */
    fun pauseTimer() {
        timerState = timerState.copy(isPaused = true)
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Captures the end time first, then turns every question of the current unit into a DalvaZa
     * record using the timer's remaining seconds. It does nothing if no unit is loaded. onSuccess
     * receives the records only after the repository save succeeds.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        val endTime = System.currentTimeMillis()
        val currentUnit = uiState.currentUnit ?: return

        // Worked example: recommended 120 s and currentTime 30 give answeredSeconds "90", diffTime
        // "30" and isSolvedQuickly true. currentTime -15 gives "135", "-15" and false. An
        // unanswered question sends a single empty id.
        studiedRecords = currentUnit.questions.map { question ->
            DalvaZa(
                questionNumber = question.displayId,
                sentence = question.sentence,
                testResultType = TestResultType.fromAnswerResult(question.resultStatus),
                questionId = question.questionId,
                selectedQuestionChoiceIds = listOf(
                    question.choices.firstOrNull { it.selected }?.id ?: ""
                ),
                beginDatetimeMs = currentUnit.beginTimeInMillis,
                endDatetimeMs = endTime,
                displayedTimeMs = endTime - currentUnit.beginTimeInMillis,
                answeredSeconds = (currentUnit.recommendedAnswerSeconds.toLong() - timerState.currentTime).toString(),
                recommendAnsweredSeconds = formatSeconds(currentUnit.recommendedAnswerSeconds.toLong()),
                diffTime = timerState.currentTime.toString(),
                isSolvedQuickly = 0 < timerState.currentTime,
                answerResult = question.resultStatus
            )
        }

        // studiedRecords is already assigned here, so a failed save still leaves them available to
        // loadWrongQuestionUnits.
        viewModelScope.launch(Dispatchers.IO) {
            personalizeRepository.savePersonalizedStudiedRecords(
                SaveRecordsInput(
                    records = studiedRecords.map {
                        SavePersonalizedStudiedRecordsInputEntity.DalvaZa(
                            questionId = it.questionId,
                            beginDatetimeMs = it.beginDatetimeMs,
                            endDatetimeMs = it.endDatetimeMs,
                            displayedTimeMs = it.displayedTimeMs,
                            selectedChoiceIds = it.selectedQuestionChoiceIds,
                            answerResult = it.toTestResultType(),
                        )
                    }
                )
            ).onSuccess { _ ->
                withContext(Dispatchers.Main) {
                    // stopTimer zeroes currentTime but leaves formattedTime unchanged, which is
                    // why formattedTime is set here separately.
                    stopTimer()
                    timerState = timerState.copy(
                        formattedTime = "00:00"
                    )
                    onSuccess(studiedRecords)
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    // Setting isFinished stops restartTimerIfNeeded from resuming the countdown
                    // after a failed save.
                    stopTimer()
                    timerState = timerState.copy(
                        isFinished = true
                    )
                }
                Logger.d(it)
            }
        }
    }

    /**
     * Resumes only a paused countdown that has not finished; the restart flag keeps currentTime,
     * so no seconds are regained.
     */
    fun restartTimerIfNeeded() {
        if (timerState.isPaused && !timerState.isFinished) {
            initializeTimeAndLoad(true)
            timerState = timerState.copy(isPaused = false)
        }
    }

    /**
     * Zeroing currentTime means a later postStudiedRecords call would record the full recommended
     * time as answeredSeconds and isSolvedQuickly as false.
     */
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
        timerState = timerState.copy(
            currentTime = 0
        )
    }

    /**
     * Stores the mode key in preferences before updating state, so the choice carries over to
     * later sessions.
     */
    fun updateAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(explanationDisplayMode = autoShowDescription)
    }

    /**
     * Marks exactly one choice as selected for the question whose displayId matches, in the unit
     * at currentPageIndex only. The choice list is rebuilt from the passed question, and the match
     * uses data-class equality, so every field of choice must equal an option's fields.
     */
    fun selectChoice(
        _uiState: PersonalizeToeicPart6QuestionUiState,
        choice: PersonalizeToeicPart6QuestionUiState.Choice
    ) {
        uiState = uiState.copy(units = uiState.units.mapIndexed { i, unit ->
            if (i == uiState.currentPageIndex) {
                unit.copy(questions = unit.questions.map { question ->
                    if (question.displayId == _uiState.displayId) {
                        val choices = _uiState.choices.map { option ->
                            if (option == choice) {
                                option.copy(selected = true)
                            } else {
                                option.copy(selected = false)
                            }
                        }

                        question.copy(choices = choices)
                    } else {
                        question
                    }
                }).let { u ->
                    // Index of the first question that has no selected choice yet
                    val nextPage =
                        u.questions.indexOfFirst { !it.choices.any { option -> option.selected } }
                    // Example: with four questions and only Q.1 and Q.2 answered,
                    // selectedPageIndex moves to 2 and enableAnswer stays false. Once all four
                    // have a choice, selectedPageIndex is left as it was and enableAnswer becomes
                    // true.
                    u.copy(
                        selectedPageIndex = if (nextPage == -1) {
                            u.selectedPageIndex
                        } else {
                            nextPage
                        },
                        enableAnswer = u.questions.all { question -> question.choices.any { option -> option.selected } }
                    )
                }
            } else {
                unit
            }
        })
    }

    /**
     * Sets selectedPageIndex of the unit whose id matches the current unit to the given value;
     * with no current unit, the units are copied unchanged.
     */
    fun updateCorrectCount(state: Int) {
        val currentUnit = uiState.currentUnit
        uiState = uiState.copy(units = uiState.units.map { unit ->
            if (currentUnit != null && unit.id == currentUnit.id) {
                unit.copy(selectedPageIndex = state)
            } else {
                unit
            }
        })
    }

    /**
     * Maps a domain unit to UI state without sorting and without the skip choice; a choice past
     * the 26th gets an empty label. beginTimeInMillis is stamped at build time and is the start
     * point for displayedTimeMs.
     */
    private fun buildQuestionSet(questionUnit: QuestionUnit): PersonalizeToeicPart6QuestionUnitUiState {
        val questions = questionUnit.questions.map { question ->
            val choices = question.readingUnitChoices.choices
                .mapIndexed { idx, choice ->
                    PersonalizeToeicPart6QuestionUiState.Choice(
                        id = choice.id,
                        choice = choiceLabels.getOrNull(idx) ?: "",
                        sentence = choice.text,
                        isCorrect = choice.isCorrect
                    )
                }

            PersonalizeToeicPart6QuestionUiState(
                questionId = question.id,
                displayId = "Q.${question.displayId}",
                sentence = question.readingUnitChoices.sentenceReadingUnitChoices.text,
                choices = choices
            )
        }
        return PersonalizeToeicPart6QuestionUnitUiState(
            id = questionUnit.id,
            orderNumber = questionUnit.orderNumber,
            sentenceHtml = questionUnit.readingUnitChoices.sentence.text,
            beginTimeInMillis = System.currentTimeMillis(),
            recommendedAnswerSeconds = questionUnit.readingUnitChoices.recommendedAnswerSeconds.toString(),
            questions = questions,
            descriptionEn = ""
        )
    }

    /**
     * Keeps only the first fetched unit and every other field of the current state; an empty list
     * yields an empty units list.
     */
    private fun buildUiState(questionUnit: List<QuestionUnit>): PersonalizeUiState {
        return uiState.copy(units = questionUnit.take(1)
            .map { question ->
                buildQuestionSet(question)
            })
    }

    /**
     * Cancels the ticker when the ViewModel is destroyed and also zeroes currentTime.
     */
    override fun onCleared() {
        super.onCleared()

        // タイマーを停止する
        stopTimer()
    }

    /**
     * Keys under which the skill-check flag and the category id are read from the
     * SavedStateHandle.
     */
    companion object {
        private const val KEY_IS_SKILL_CHECK = "key_is_skill_check"
        private const val KEY_ENGLISH_SKILL_CATEGORY_ID = "key_english_skill_category_id"
    }
}
