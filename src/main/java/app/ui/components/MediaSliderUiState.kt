/*
 * Holds immutable slider state: a position from 0 to 1, elapsed and total time as mm:ss text, and
 * the total length in milliseconds. Every update returns a copy. Set the duration through
 * withTotalDuration before position updates, because withProgress and withCurrentPosition scale by
 * totalDuration.
 */
package app.ui.components

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class MediaSliderUiState(
    val audioPosition: Float = 0f,
    val currentTime: String = "00:00",
    val totalTime: String = "00:00",
    val totalDuration: Long = 0L
) {
    /**
     * UTC formatting makes a millisecond count read as elapsed time. Minutes wrap at 60, so
     * 3,725,000 ms shows as 02:05.
     */
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun atEnd(): MediaSliderUiState {
        val timeString = timeFormat.format(Date(totalDuration))
        return copy(
            audioPosition = 1f,
            currentTime = timeString
        )
    }

    fun withProgress(progress: Float): MediaSliderUiState {
        val clamped = progress.coerceIn(0f, 1f)
        // Example: progress 0.25 of 200,000 ms gives 50,000 ms, shown as 00:50.
        val positionMs = (totalDuration * clamped).toLong()
        val timeString = timeFormat.format(Date(positionMs))
        return copy(
            audioPosition = clamped,
            currentTime = timeString
        )
    }

    fun withCurrentPosition(positionMs: Long): MediaSliderUiState {
        // A zero or negative duration gives progress 0 and avoids dividing by zero. For example,
        // 30,000 of 120,000 ms gives 0.25.
        val progress = if (totalDuration > 0) (positionMs.toDouble() / totalDuration).toFloat().coerceIn(0f, 1f) else 0f
        return withProgress(progress)
    }

    fun withTotalDuration(durationMs: Long): MediaSliderUiState {
        val timeString = timeFormat.format(Date(durationMs))
        return copy(totalDuration = durationMs, totalTime = timeString)
    }

    /**
     * Keeps totalDuration and totalTime, so only the position returns to the start.
     */
    fun reset(): MediaSliderUiState {
        return copy(audioPosition = 0f, currentTime = "00:00")
    }
}
