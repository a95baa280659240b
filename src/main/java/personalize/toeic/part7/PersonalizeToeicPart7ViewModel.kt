/*
 * Runs a practice screen for reading-comprehension question units: it loads them from the
 * repository, turns them into lettered choice lists in uiState, records choice selection page by
 * page, and runs a one-second countdown in timerState. Loading starts when the ViewModel is
 * created and fills uiState. initializeTimeAndLoad then starts the countdown for the current unit.
 * postStudiedRecords freezes the answers and the remaining time into units and saves them.
 * loadWrongQuestionUnits reads units to build a retry unit that holds only the missed questions.
 * timerJob is shared by every timer method, and at most one ticker is kept in it.
 */
package personalize.toeic.part7

import app.flow.tickerFlow
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.mapper.Question
import app.mapper.QuestionUnit
import app.task.entity.SaveRecordsInput
import app.task.entity.SavePersonalizedStudiedRecordsInputEntity
import app.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.AuthRepository
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import dalvaza.TestResultType
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

internal class PersonalizeToeicPart7ViewModel(
    savedStateHandle: SavedStateHandle,
    private val userManager: AppPreferences,
    private val personalizeRepository: PersonalizeRepository,
    private val loginRepository: AuthRepository,
    private val context: Context
) : TimeFormatViewModel() {

    /**
     * Read lazily from saved state; a missing key selects the usual question set rather than the
     * skill-check set.
     */
    private val _isSkillCheck by lazy {
        savedStateHandle.get<Boolean>("key_is_skill_check") ?: false
    }
    private val categoryId by lazy {
        savedStateHandle.get<String?>("key_english_skill_category_id") ?: ""
    }

    private val isSkillCheck: Boolean
        get() = _isSkillCheck
    /**
     * Read from the auth repository on every access; nothing is cached here.
     */
    val loginUserId: String
        get() = loginRepository.getUserEmail()
    /**
     * Results of the last postStudiedRecords call; loadWrongQuestionUnits reads it and empties it
     * once a retry unit is built.
     */
    var units: List<DalvaZa> = emptyList()
        private set
    /**
     * Choice labels by position: the first choice is A and the third is C.
     */
    private val alphabet = ('A'..'Z').map { it.toString() }
    /**
     * The starting state reads the explanation-dialog flag and the auto-description mode from
     * preferences; a retry load rebuilds these same defaults.
     */
    var uiState by mutableStateOf(
        PersonalizeToeicPart7UiState(
            showInitialExplainDialog = AppPreferences.getInstance().shouldShowInitialExplainDialog(context),
            currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                AppPreferences
                    .getInstance()
                    .getAutoDescriptionShow(
                        context
                    )
            )
        )
    )

    var timerState by mutableStateOf(RecommendTimerUiState())

    /**
     * Replaced on every retry load, so each retry runs under a new id.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set
    /**
     * The running ticker, or null when stopped; pauseTimer and cancelTimer cancel it and clear it.
     */
    private var timerJob: Job? = null

    /**
     * Questions start loading as soon as the ViewModel exists, before any UI call.
     */
    init {
        loadQuestion()
    }

    /**
     * With skipCancel true, as resumeTimer calls it, the remaining time is kept and only the
     * ticking restarts; otherwise the countdown is reset to the current unit's recommended
     * seconds.
     */
    fun initializeTimeAndLoad(skipCancel: Boolean = false) {
        if (!skipCancel) {
            // タイマーのキャンセル
            cancelTimer()
            // カウントダウンタイマー制御
            val time =
                uiState.currentQuestionUnitUiState?.recommendedAnswerSeconds?.toLong()
                    ?: 0L
            // With no current unit the countdown starts at 0, and the first tick takes it to -1.
            val formattedTime = formatSeconds(time)
            timerState = timerState.copy(
                currentTime = time,
                formattedTime = formattedTime,
                isPaused = false,
                isFinished = false
            )
        }
        // Each tick subtracts one second and keeps counting below zero; postStudiedRecords relies
        // on that. Example: with 60 recommended seconds and 75 ticks, currentTime is -15 and
        // answeredSeconds becomes 75.
        timerJob = tickerFlow(1.seconds)
            .onEach {
                val current = timerState.currentTime - 1
                // Overtime shows as 00:00 instead of a negative time.
                val newTime = if (current < 0) "00:00" else formatSeconds(current)
                timerState = timerState.copy(
                    currentTime = current,
                    formattedTime = newTime
                )
            }.launchIn(viewModelScope)
    }

    /**
     * On success, uiState gets the mapped units while its other fields are kept, and onSuccess
     * receives the raw units. On failure the error is logged and onFailure runs.
     */
    fun loadQuestion(
        isRetry: Boolean = false,
        onSuccess: (List<QuestionUnit>) -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        // A retry drops the previous units and answers before the fetch starts.
        if (isRetry) {
            sessionId = UUID.randomUUID().toString()
            uiState = PersonalizeToeicPart7UiState(
                showInitialExplainDialog = AppPreferences.getInstance()
                    .shouldShowInitialExplainDialog(context),
                currentAutoShowDescriptionSetting = ExplanationDisplayMode.fromKey(
                    AppPreferences
                        .getInstance().getAutoDescriptionShow(context)
                )
            )
        }
        viewModelScope.launch {
            val result = if (!isSkillCheck) {
                personalizeRepository.getLearnPersonalizedUsualQuestions(categoryId)
            } else {
                personalizeRepository.getLearnPersonalizedSkillCheckQuestions(categoryId)
            }

            // A Result holds either a value or an exception, so exactly one of the two branches
            // runs.
            result.getOrNull()?.let { response ->
                val mapped = mapToUiState(response.questionUnits)
                uiState = mapped
                onSuccess(response.questionUnits)
            }

            result.exceptionOrNull()?.let {
                Logger.d(it)
                onFailure()
            }
        }
    }

    fun loadWrongQuestionUnits(callBack: () -> Unit) {
        // Every id recorded by the last postStudiedRecords that was not answered correctly is a
        // retry target.
        val wrongQuestionIds = units.filter { !it.isCorrect() }.map { unit -> unit.questionId }
        // The retry source is the unit stored in the repository; if none is stored, nothing
        // changes and callBack is not run.
        val unit = personalizeRepository.getCurrentWrongQuestionUnit() ?: return
        val newUnits = mutableListOf<Part7QuestionUnitUiState>()
        val questionUiStates = mutableListOf<Part7QuestionUiState>()
        val srcQuestions = mutableListOf<Question>()
        // Questions are sorted by orderNumber, so the retry unit keeps the original order.
        unit.questions.sortedWith { x, y -> x.orderNumber.compareTo(y.orderNumber) }.forEach {
            val questionId = "Q." + it.displayId
            val choices = it.readingUnitChoices.choices
                .mapIndexed { index, choice ->
                    Part7ChoiceUiState(
                        id = choice.id,
                        choice = alphabet[index],
                        sentence = choice.text,
                        isCorrect = choice.isCorrect
                    )
                }.toMutableList()
            // Retry units get an extra skip choice after the lettered ones; mapToUnit adds no such
            // choice.
            choices.add(
                Part7ChoiceUiState(
                    id = "",
                    choice = context.getString(R.string.toeic_skip_choice_label),
                    sentence = context.getString(R.string.toeic_skip_choice_sentence),
                    isSkip = true
                )
            )
            // Only questions whose id is among the wrong ids are kept; the choices built for the
            // others are dropped.
            if (wrongQuestionIds.contains(it.id)) {
                val description = it.readingUnitChoices.sentenceReadingUnitChoices.text
                questionUiStates.add(
                    Part7QuestionUiState(
                        questionId = it.id,
                        displayId = questionId,
                        sentence = description,
                        choices = choices
                    )
                )
                srcQuestions.add(it)
            }
        }
        // A single unit is built; its begin time is now, so the time measured for the retry starts
        // here.
        newUnits.add(
            Part7QuestionUnitUiState(
                id = unit.id,
                orderNumber = unit.orderNumber,
                sentenceHtml = unit.readingUnitChoices.sentence.text,
                beginTimeInMillis = System.currentTimeMillis(),
                recommendedAnswerSeconds = unit.readingUnitChoices.recommendedAnswerSeconds.toString(),
                questions = questionUiStates
            )
        )
        // newUnits always holds one entry at this point, so the check depends on srcQuestions: if
        // no question matched, state stays as it was and callBack is not run.
        if (newUnits.isNotEmpty() && srcQuestions.isNotEmpty()) {
            cancelTimer()
            units = emptyList()
            // The narrowed unit is stored back, so a later retry only considers these questions.
            personalizeRepository.setCurrentWrongQuestionUnit(
                unit.copy(questions = srcQuestions)
            )
            uiState = uiState.copy(questionUnitUiStates = newUnits)
            viewModelScope.launch {
            }
            // callBack runs on the main thread 500 ms after the new state is set.
            viewModelScope.launch(Dispatchers.Main) {
                delay(500)
                callBack()
            }
        }
    }

    /**
     * Pausing keeps currentTime so that resumeTimer continues from it; cancelTimer resets it to 0
     * instead.
     */
    fun pauseTimer() {
        // タイマーストップ
        timerState = timerState.copy(
            isPaused = true
        )
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Builds one record per question of the current unit, then saves them on the IO dispatcher. On
     * success the timer stops, shows 00:00 and onSuccess receives the records on the main thread.
     * On failure the timer stops, is marked finished and the error is logged; onSuccess is not
     * called then.
     */
    fun postStudiedRecords(onSuccess: (List<DalvaZa>) -> Unit) {
        val end = System.currentTimeMillis()
        // With no current unit nothing is recorded and units keeps its old value.
        val unit = uiState.currentQuestionUnitUiState ?: return
        val start = unit.beginTimeInMillis
        // Wall-clock time since the unit's begin time; it does not depend on the timer ticks.
        val spendTime = end - start
        units = unit.questions.map {
            val questionChoiceId = it.choices.find { it.selected }?.id ?: ""
            // Throws if recommendedAnswerSeconds is not a number; mapToUnit and loadWrongQuestionUnits
            // always set it from a number.
            val target = unit.recommendedAnswerSeconds.toLong()
            // Example with a target of 90 and 30 seconds left: answeredSeconds is 60, diffTime is
            // 30 and isSolvedQuickly is true. With 0 or fewer seconds left, isSolvedQuickly is
            // false.
            DalvaZa(
                questionNumber = it.displayId,
                sentence = it.sentence,
                testResultType = TestResultType.fromAnswerResult(it.getResultStatus()),
                questionId = it.questionId,
                selectedQuestionChoiceIds = listOf(questionChoiceId),
                beginDatetimeMs = start,
                endDatetimeMs = end,
                displayedTimeMs = spendTime,
                answeredSeconds = (target - timerState.currentTime).toString(),
                recommendAnsweredSeconds = formatSeconds(target),
                diffTime = timerState.currentTime.toString(),
                isSolvedQuickly = 0L < timerState.currentTime,
                answerResult = it.getResultStatus()
            )
        }

        // units is filled before this launch, so the records already hold the remaining time that
        // cancelTimer later resets.
        viewModelScope.launch(Dispatchers.IO) {
            val result = personalizeRepository.savePersonalizedStudiedRecords(SaveRecordsInput(
                records = units.map {
                    SavePersonalizedStudiedRecordsInputEntity.DalvaZa(
                        questionId = it.questionId,
                        selectedChoiceIds = it.selectedQuestionChoiceIds,
                        beginDatetimeMs = it.beginDatetimeMs,
                        endDatetimeMs = it.endDatetimeMs,
                        displayedTimeMs = it.displayedTimeMs,
                        answerResult = it.toTestResultType()
                    )
                }
            ))
            when {
                result.isSuccess -> {
                    withContext(Dispatchers.Main) {
                        cancelTimer()
                        timerState = timerState.copy(
                            formattedTime = "00:00"
                        )
                        onSuccess(units)
                    }
                }

                else -> {
                    // isFinished set here stops resumeTimer from restarting the countdown.
                    result.exceptionOrNull()?.let {
                        withContext(Dispatchers.Main) {
                            cancelTimer()
                            timerState = timerState.copy(
                                isFinished = true
                            )
                        }
                        Logger.d(it)
                    }
                }
            }
        }
    }

    /**
     * Restarts only a paused, unfinished timer, and continues from the remaining time.
     */
    fun resumeTimer() {
        if (timerState.isPaused && !timerState.isFinished) {
            initializeTimeAndLoad(true)
            timerState = timerState.copy(
                isPaused = false
            )
        }
    }

    /**
     * Saved to preferences, so later loads and retries start with this mode; the current state is
     * updated as well.
     */
    fun updateAutoShowDescription(autoShowDescription: ExplanationDisplayMode) {
        AppPreferences.getInstance().setAutoDescriptionShow(context, autoShowDescription.key)
        uiState = uiState.copy(
            currentAutoShowDescriptionSetting = autoShowDescription
        )
    }

    /**
     * Labels past Z fall back to an empty string. The begin time is taken when the response is
     * mapped, not when the unit is shown.
     */
    private fun mapToUnit(unit: QuestionUnit): Part7QuestionUnitUiState {
        val questionUiStates = unit.questions.map {
            val choices = it.readingUnitChoices.choices.mapIndexed { index, choice ->
                Part7ChoiceUiState(
                    id = choice.id,
                    choice = alphabet.getOrNull(index) ?: "",
                    sentence = choice.text,
                    isCorrect = choice.isCorrect
                )
            }
            Part7QuestionUiState(
                questionId = it.id,
                displayId = "Q." + it.displayId,
                sentence = it.readingUnitChoices.sentenceReadingUnitChoices.text,
                choices = choices
            )
        }
        return Part7QuestionUnitUiState(
            id = unit.id,
            orderNumber = unit.orderNumber,
            sentenceHtml = unit.readingUnitChoices.sentence.text,
            beginTimeInMillis = System.currentTimeMillis(),
            recommendedAnswerSeconds = unit.readingUnitChoices.recommendedAnswerSeconds.toString(),
            questions = questionUiStates,
            descriptionEn = ""
        )
    }

    /**
     * Every other field of the current uiState is kept; only the unit list is replaced.
     */
    private fun mapToUiState(resp: List<QuestionUnit>): PersonalizeToeicPart7UiState {
        val questionUnits = resp.map { mapToUnit(it) }
        return uiState.copy(questionUnitUiStates = questionUnits)
    }

    /**
     * Only the unit at questionPage changes. In that unit, the question with a matching displayId
     * gets the passed choices, with only the one equal to choice selected. The page then moves to
     * the first unanswered question. Example: with three questions, if the first is answered and
     * the second and third are still open, the page becomes 1. Once every question is answered the
     * page stays where it is and enableAnswer becomes true.
     */
    fun selectChoice(_uiState: Part7QuestionUiState, choice: Part7ChoiceUiState) {
        val questionUnits = uiState.questionUnitUiStates.mapIndexed { index, unit ->
            // ユニットで回答ページ以外
            if (index != uiState.questionPage) return@mapIndexed unit
            // 回答の更新
            val questions = unit.questions.map { question ->
                if (question.displayId != _uiState.displayId) return@map question
                // Choices are taken from the passed question state, not from the stored question.
                val choices = _uiState.choices.map { it.copy(selected = it == choice) }
                question.copy(choices = choices)
            }
            // 次、最初の未選択のページ
            val nextSelectedIndex = questions.indexOfFirst { question ->
                question.choices.none { it.selected }
            }
            // 次のページの未選択がある場合は次に、ない場合は同じページにする
            val selectedPageIndex = if (nextSelectedIndex == -1) {
                unit.selectedPageIndex
            } else {
                nextSelectedIndex
            }
            unit.copy(
                enableAnswer = !questions.any { q -> q.choices.none { it.selected } },
                selectedPageIndex = selectedPageIndex,
                questions = questions
            )
        }
        uiState = uiState.copy(questionUnitUiStates = questionUnits)
    }

    /**
     * The current unit is found by orderNumber, and only its page index changes.
     */
    fun updateUnitIndex(newSelectedIndex: Int) {
        val currentUnitUiState = uiState.currentQuestionUnitUiState
        val questionUnits = uiState.questionUnitUiStates.map {
            if (currentUnitUiState?.orderNumber == it.orderNumber) {
                it.copy(selectedPageIndex = newSelectedIndex)
            } else it
        }
        uiState = uiState.copy(questionUnitUiStates = questionUnits)
    }

    /**
     * Besides stopping the ticker, this resets the remaining time to 0.
     */
    private fun cancelTimer() {
        // タイマーのキャンセル
        timerJob?.cancel()
        timerJob = null
        timerState = timerState.copy(
            currentTime = 0L
        )
    }

    /**
     * Stops the countdown and resets its time when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }

    companion object
}
