package push

/** The category a local push is filed under (written from the test result's call): where a tap leads. */
enum class NotificationCategory {
    NavCategory,
}
