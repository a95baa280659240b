/*
 * Immutable state for the personalized onboarding screen. A new instance starts on the examination
 * history step with no answers, empty score texts, a one-month goal period and no free date, and
 * changes are made by copying.
 */
package onboarding.model

import java.time.ZonedDateTime

/**
 *
 * @property currentStep 現在のステップ
 */
data class PersonalizeOnboardingUiState(
    val currentStep: OnboardingStep = OnboardingStep.ExaminationHistoryStep,
    val nickname: String = "",
    val isButtonEnabled: Boolean = false,
    val examinationHistoryAnswer: ExaminationHistoryAnswer? = null,
    val listeningScore: String = "",
    val readingScore: String = "",
    val goalScore: String = "",
    val goalDatePeriod: GoalDatePeriod = GoalDatePeriod.ONE_MONTH_AFTER,
    val goalFreeInputDate: ZonedDateTime? = null,
    val isRegisterComplete: Boolean = false,
) {
    /**
     * 現在のステップを判定する
     */
    fun isExaminationHistoryStep(): Boolean = currentStep == OnboardingStep.ExaminationHistoryStep
    /**
     * True only when currentStep equals the GoalDateStep singleton.
     */
    fun isGoalDateStep(): Boolean = currentStep == OnboardingStep.GoalDateStep

    /**
     * An empty companion object still lets extension members be declared on the class name.
     */
    companion object
}
