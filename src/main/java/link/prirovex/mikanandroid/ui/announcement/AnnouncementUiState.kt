package link.prirovex.mikanandroid.ui.announcement

/**
 * Loading, Success and Failure carry no data; the screen's content has to come from elsewhere in
 * the view model.
 */
sealed class AnnouncementUiState {
    object Idle : AnnouncementUiState()

    object Loading : AnnouncementUiState()
    object Success : AnnouncementUiState()
    object Failure : AnnouncementUiState()
}
