package reminder

/** The kind of reminder a notification is sent for; its id travels as the "type_id" extra. */
enum class ReminderType(val id: String) {
    EVERYDAY_CUSTOM_REMINDER("everyday_custom_reminder"),
    ONE_HOUR_TOTAL_REVIEW_REMINDER("one_hour_total_review_reminder"),
    START_DASH_REMINDER("start_dash_reminder"),
    YESTERDAY_WORD_REMINDER("yesterday_word_reminder"),
}
