package onboarding.model

/**
 * オンボーディングの各ステップ(ページ)
 */
sealed class OnboardingStep {
    /**
     * Toeic試験の受験歴
     */
    data object ToeicExaminationHistory : OnboardingStep()

    /**
     * Toeic試験の点数の詳細
     */
    data object ToeicExaminationScoreDetails : OnboardingStep()

    /**
     * Toeic試験の目標点数
     */
    data object ToeicExaminationGoalScore : OnboardingStep()

    /**
     * Toeic試験の学習期限
     */
    data object ToeicExaminationGoalDate : OnboardingStep()
}
