/*
 * Keeps the personalize-onboarding form state in one MutableStateFlow, exposed read-only as
 * uiState, and turns it into a save request. Each setter replaces one or two fields through
 * update, so the screen can call them in any order while moving between OnboardingStep values,
 * starting from the examination-history step. savePersonalizeOnboardingInput runs last: on the IO
 * dispatcher it parses the score strings, resolves the goal date from the chosen period, builds a
 * create or update payload depending on the id, and passes it to the use case. Success sets
 * isRegisterComplete in the same state, and failure is only logged.
 */
package onboarding3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.personalize.SavePersonalizeOnboardingInputUseCase
import app.personalize2.OnboardingInput
import app.util.Logger
import app.util2.epochMillisToZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.data.analytics.personalize.PersonalizeAnalytics
import onboarding.model.ExaminationHistoryAnswer
import onboarding.model.GoalDatePeriod
import onboarding.model.OnboardingStep
import onboarding.model.PersonalizeOnboardingUiState as PersonalizeOnboardingState
import onboarding.model.ScoreSection

class PersonalizeOnboardingViewModel(
    private val savePersonalizeOnboardingInputUseCase: SavePersonalizeOnboardingInputUseCase
) : ViewModel() {
    /**
     * All other fields start at the state class's defaults; every write goes through update, which
     * retries on contention so that concurrent setters do not drop each other's changes.
     */
    private val mutableState = MutableStateFlow(
        PersonalizeOnboardingState(currentStep = OnboardingStep.ExaminationHistoryStep)
    )

    /**
     * ステップごとのUI状態。
     */
    val uiState: StateFlow<PersonalizeOnboardingState> = mutableState


    fun trackAnalyticsConsent(isConsent: Boolean) {
        // Passes the flag as isInitialSetting to the analytics logger and leaves the state
        // untouched.
        PersonalizeAnalytics.logSettingTargetDate(isInitialSetting = isConsent)
    }

    /**
     * ステップ変更。
     */
    fun setStep(step: OnboardingStep) {
        mutableState.update { it.copy(currentStep = step) }
    }

    /**
     * 受験履歴のありなし
     */
    fun setReminderTime(answer: ExaminationHistoryAnswer?) {
        // Despite the method name, this stores the examination-history answer; null clears it.
        mutableState.update { it.copy(examinationHistoryAnswer = answer) }
    }

    fun setGoalDate(goalDate: GoalDatePeriod) {
        mutableState.update { it.copy(goalDatePeriod = goalDate) }
    }

    fun setFreeGoalDeadline(time: Long) {
        // Choosing a free date also forces the period to FREE, so the save step reads
        // goalFreeInputDate instead of a computed offset.
        mutableState.update {
            it.copy(
                goalDatePeriod = GoalDatePeriod.FREE, // Freeに更新
                goalFreeInputDate = epochMillisToZonedDateTime(time)
            )
        }
    }

    fun setScore(score: String) {
        mutableState.update { it.copy(goalScore = score) }
    }

    fun setInputScore(inputType: ScoreSection, score: String) {
        mutableState.update {
            // Only the chosen section's string changes; scores stay raw text until the save step
            // parses them.
            when (inputType) {
                ScoreSection.LISTENING -> {
                    it.copy(
                        listeningScore = score
                    )
                }

                ScoreSection.READING -> {
                    it.copy(
                        readingScore = score
                    )
                }
            }
        }
    }

    /**
     * 入力内容を保存する処理。idが空なら新規作成、それ以外は更新。
     */
    fun savePersonalizeOnboardingInput(id: String) = viewModelScope.launch(Dispatchers.IO) {
        // Empty or non-numeric text becomes null, and null reading or listening scores are still
        // sent; for example, "abc" is saved as null.
        val readingScore = mutableState.value.readingScore.toIntOrNull()
        val listeningScore = mutableState.value.listeningScore.toIntOrNull()
        val goalScore = mutableState.value.goalScore.toIntOrNull()
        // Each fixed period delegates to convertAfterZonedDateTime; only FREE uses the stored
        // date, which is still null if no date was picked.
        val goalscoreTime = when (mutableState.value.goalDatePeriod) {
            GoalDatePeriod.ONE_MONTH_AFTER -> {
                mutableState.value.goalDatePeriod.convertAfterZonedDateTime()
            }

            GoalDatePeriod.ONE_MONTH_AND_HALF_AFTER -> {
                mutableState.value.goalDatePeriod.convertAfterZonedDateTime()
            }

            GoalDatePeriod.TWO_MONTHS_AFTER -> {
                mutableState.value.goalDatePeriod.convertAfterZonedDateTime()
            }

            GoalDatePeriod.TWO_MONTHS_AND_HALF_AFTER -> {
                mutableState.value.goalDatePeriod.convertAfterZonedDateTime()
            }

            GoalDatePeriod.THREE_MONTHS_AFTER -> {
                mutableState.value.goalDatePeriod.convertAfterZonedDateTime()
            }

            GoalDatePeriod.THREE_MONTHS_AND_HALF_AFTER -> {
                mutableState.value.goalDatePeriod.convertAfterZonedDateTime()
            }

            GoalDatePeriod.FOUR_MONTHS_AFTER -> {
                mutableState.value.goalDatePeriod.convertAfterZonedDateTime()
            }

            GoalDatePeriod.FREE -> {
                mutableState.value.goalFreeInputDate
            }
        }
        // A missing goal score or date ends the coroutine without saving or logging; for example,
        // goalScore "" parses to null, so isRegisterComplete stays false.
        if (goalScore == null || goalscoreTime == null) {
            return@launch
        }
        val input =
            if (id.isEmpty()) {
                OnboardingInput.SaveCreatePersonalizeOnboardingInputData(
                    readingScore = readingScore,
                    listeningScore = listeningScore,
                    goalTotalScore = goalScore,
                    examDate = goalscoreTime
                )
            } else {
                OnboardingInput.SaveUpdatePersonalizeOnboardingInputData(
                    id = id,
                    readingScore = readingScore,
                    listeningScore = listeningScore,
                    goalTotalScore = goalScore,
                    examDate = goalscoreTime
                )
            }

        // On success isRegisterComplete is set for the UI to observe; on failure the error goes to
        // Logger and the state is left unchanged.
        savePersonalizeOnboardingInputUseCase.save(input)
            .onSuccess {
                mutableState.update { it.copy(isRegisterComplete = true) }
            }
            .onFailure { error ->
                Logger.d(error)
            }
    }
}
