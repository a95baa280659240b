/*
 * Lists the notification channels, each pairing a fixed id with a display name and description;
 * findById maps a stored id back to its entry.
 */
package app.reminder2

enum class NotificationChannelType(
    val id: String,
    val channelName: String,
    val description: String,
) {
    CUSTOM_REMINDER_CHANNEL("custom_reminder_channel", "カスタムリマインダー", "自分のペースで続けるためにカスタマイズしたリマインダーを届けます"),
    SMART_REMINDER_CHANNEL("smart_reminder_channel", "スマートリマインダー", "少しでも多く続けれるようにLexoraがサポートさせていただきます"),
    VARIOUS_INFO_CHANNEL("various_info_channel", "各種お知らせ", "運営から様々なお知らせをお届けします");

    companion object {
        /**
         * Linear search over all entries; returns null when no id matches.
         */
        fun findById(id: String): NotificationChannelType? {
            return NotificationChannelType.entries.find { it.id == id }
        }
    }
}
