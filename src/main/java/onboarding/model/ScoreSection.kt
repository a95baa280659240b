package onboarding.model

/**
 * TOEIC試験の点数セクション
 */
enum class ScoreSection {
    /** リスニング */
    LISTENING,

    /** リーディング */
    READING
}
