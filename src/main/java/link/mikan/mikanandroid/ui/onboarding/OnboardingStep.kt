package link.mikan.mikanandroid.ui.onboarding

/**
 * Declaration order may be used as the step order, so keep this in mind when adding or reordering
 * entries.
 */
enum class OnboardingStep {
    /** ニックネーム入力 */
    NICKNAME,

    /** ジャンル選択 */
    GENRE,

    TOEIC_EXAM_QUESTION_CONFIRM,

    /** TOEIC現在の実力選択 */
    TOEIC_CURRENT_SCORE,

    /** TOEIC目標スコア選択 */
    TOEIC_TARGET_SCORE,

    /** 目標選択 */
    GOAL,

    /** 能力選択 */
    ABILITY,

    WORD_COUNT,

    /** 通知設定 */
    REMINDER,

    /** 無料トライアルの案内 */
    PRIROVEX_FREE_TRIAL,
}
