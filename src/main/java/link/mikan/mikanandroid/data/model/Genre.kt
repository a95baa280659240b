package link.mikan.mikanandroid.data.model

/**
 * The user's learning purpose, as picked in onboarding; text is the label shown for it.
 * Written from its callers (onboarding, plan choice, debug screen).
 */
enum class Genre(val text: String) {
    NONE("その他"),
    JUNIOR("中学生"),
    HIGH_SCHOOL("高校生"),
    JUKEN("大学受験"),
    TOEIC("TOEIC"),
    TOEFL("TOEFL"),
    IXSANEX("英検"),
    GRE("GRE"),
    BUSINESS("ビジネス"),
    CONVERSATION("英会話"),
    HOBBY("趣味"),
}
