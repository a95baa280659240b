package onboarding.model

/**
 * オンボーディングの各ステップ(ページ)
 */
sealed class OnboardingStep {
    /**
     * Toeic試験の受験歴
     */
    data object ExaminationHistoryStep : OnboardingStep()

    /**
     * Toeic試験の点数の詳細
     */
    data object ScoreDetailsStep : OnboardingStep()

    /**
     * Toeic試験の目標点数
     */
    data object GoalScoreStep : OnboardingStep()

    /**
     * Toeic試験の学習期限
     */
    data object GoalDateStep : OnboardingStep()
}
