/*
 * Defines the state the announcement screen renders: a sealed load phase that starts at Idle, plus
 * the list of items. Each item holds the raw announcement fields. It also exposes url, subTitle
 * and dateText as getters that return link, content and createdAt unchanged.
 */
package link.prirovex.mikanandroid.ui.announcement

sealed class AnnouncementContentUiState {
    object Idle : AnnouncementContentUiState()

    object Loading : AnnouncementContentUiState()
    object Success : AnnouncementContentUiState()
    object Failure : AnnouncementContentUiState()
}

/** The announcement screen: the load state and the announcements shown. */
data class AnnouncementUiState(
    val contentUiState: AnnouncementContentUiState = AnnouncementContentUiState.Idle,
    val announcements: List<AnnouncementItem> = emptyList(),
) {
    data class AnnouncementItem(
        val title: String,
        val content: String,
        val link: String,
        val createdAt: String,
        val isPick: Boolean,
        val id: String,
        var isRead: Boolean,
        // AnnouncementCell reads these names
        val thumbnailImageUrl: String?,
    ) {
        val url: String get() = link
        val subTitle: String get() = content
        val dateText: String get() = createdAt
    }
}
