/*
 * Immutable timer screen state: current time, a display string, pause and finish flags.
 */
package app.ixsanex.timer

data class RecommendTimerUiState(
    val currentTime: Long = 0L,
    val formattedTime: String = "00:00",
    val isPaused: Boolean = false,
    val isFinished: Boolean = false,
) {
    companion object
}
