/*
 * Formats second counts either as Japanese minute and second text or as a zero-padded clock, and
 * serves as a ViewModel base class.
 */
package link.mikan.mikanandroid.ui.exam

import androidx.lifecycle.ViewModel

open class TimeFormatter : ViewModel() {
    private fun formatMinutesAndSeconds(minutes: Long, seconds: Long): String {
        // Pads only values below 10, so minutes are not capped: 6005 seconds gives 100:05.
        val formattedMinutes = if (minutes < 10) "0$minutes" else minutes
        val formattedSeconds = if (seconds < 10) "0$seconds" else seconds
        return "$formattedMinutes:$formattedSeconds"
    }

    fun formatDuration(duration: Long): String {
        // The sign is dropped: -125 gives 2分5秒, and 45 gives 45秒.
        val minutes = Math.abs(duration) / 60
        val seconds = Math.abs(duration) % 60
        return if (minutes == 0L) {
            "${seconds}秒"
        } else {
            "${minutes}分${seconds}秒"
        }
    }

    /**
     * 秒数を05:05(分:秒)の形式に変換して返す
     */
    fun formatSecondsAsClock(seconds: Long): String {
        return formatMinutesAndSeconds(seconds / 60, seconds % 60)
    }
}
