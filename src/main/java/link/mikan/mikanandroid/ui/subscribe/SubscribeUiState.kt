/*
 * Subscription screen state that holds only the online status, which is false by default.
 */
package link.mikan.mikanandroid.ui.subscribe

data class SubscribeUiState(
    val isOnline: Boolean = false,
)
