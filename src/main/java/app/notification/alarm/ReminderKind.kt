package app.notification.alarm

/**
 * The id values are fixed notification IDs, one per kind, so each kind posts under its own ID.
 */
@Suppress("MagicNumber")
enum class ReminderKind(
    val id: Int
) {
    /** 通知ID100: テスト結果を通知 */
    PERFORMANCE(100),

    /** 通知ID200: 勉強を促す通知 */
    REMINDER(200),

    /** 通知ID300: 目標に対して未達成の本数を通知 */
    NOT_ACHIEVE_TARGET(300),

    /** 通知ID400: 1時間復習の時間を通知  */
    ONE_HOUR_TOTAL_REVIEW(400),
}
