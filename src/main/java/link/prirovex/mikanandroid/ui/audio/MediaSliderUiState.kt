/*
 * Immutable slider state pairing a 0–1 position fraction with mm:ss labels for current and total
 * time; every method returns a changed copy. withCurrentTime sets the total duration that complete
 * and the seek methods need to turn fractions into times.
 */
package link.prirovex.mikanandroid.ui.audio

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class MediaSliderUiState(
    val audioPosition: Float = 0.0f,
    val currentTime: String = "00:00",
    val totalTime: String = "00:00",
    val totalDuration: Long = 0L
) {

    /**
     * UTC makes the millisecond count format as elapsed time, not local clock time; mm:ss wraps
     * past an hour, so 3725000 ms shows 02:05.
     */
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun complete(): MediaSliderUiState {
        val formattedTime = timeFormat.format(Date(totalDuration))
        return copy(
            audioPosition = 1f,
            currentTime = formattedTime
        )
    }

    fun seekToFraction(fraction: Float): MediaSliderUiState {
        val clampedFraction = fraction.coerceIn(0.0f, 1.0f)
        // For example, a total of 200000 ms at fraction 0.25 gives 50000 ms, shown as 00:50.
        val newPosition = (totalDuration * clampedFraction).toLong()
        return copy(
            audioPosition = clampedFraction,
            currentTime = timeFormat.format(Date(newPosition))
        )
    }

    fun seekToPosition(position: Long): MediaSliderUiState {
        // A zero or negative total duration maps every position to the start.
        val fraction = if (totalDuration > 0) {
            (position.toDouble() / totalDuration).toFloat().coerceIn(0.0f, 1.0f)
        } else 0f
        return seekToFraction(fraction)
    }

    fun withCurrentTime(time: Long): MediaSliderUiState {
        // Sets the total duration and its label; the position and current time are left unchanged.
        return copy(
            totalTime = timeFormat.format(Date(time)),
            totalDuration = time
        )
    }

    fun resetTime(): MediaSliderUiState = copy(
        audioPosition = 0.0f,
        currentTime = "00:00"
    )
}
