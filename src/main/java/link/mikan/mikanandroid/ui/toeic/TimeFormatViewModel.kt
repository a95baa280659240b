package link.mikan.mikanandroid.ui.toeic

import androidx.lifecycle.ViewModel
import kotlin.math.abs

// ViewModel providing mm:ss time formatting
open class TimeFormatViewModel: ViewModel() {

    /**
     * 時間（分:秒）を00:00形式でフォーマットします。
     * @param minutes 分
     * @param seconds 秒
     * @return フォーマットされた文字列 (例: "01:30")
     */
    private fun formatClock(minutes: Long, seconds: Long): String {
        // Pads only to two digits; 125 minutes prints as "125", and negative values are not padded
        // correctly.
        val minutesString = if (minutes < 10) "0$minutes" else "$minutes"
        val secondsString = if (seconds < 10) "0$seconds" else "$seconds"
        return "$minutesString:$secondsString"
    }

    /**
     * 秒数の絶対値を mm:ss 形式でフォーマットします
     * @param totalSeconds 秒数
     * @return フォーマットされた文字列 (例: "01:30")
     */
    fun formatDuration(totalSeconds: Long): String {
        // Negative input is formatted by magnitude, so -90 and 90 both give "01:30" with no sign.
        val minutes = abs(totalSeconds) / 60
        val seconds = abs(totalSeconds) % 60
        val minutesString = if (minutes < 10) "0$minutes" else minutes.toString()
        val secondsString = if (seconds < 10) "0$seconds" else seconds.toString()
        return "$minutesString:$secondsString"
    }

    /**
     * 秒数を mm:ss 形式でフォーマットします
     * @param seconds 秒数
     * @return フォーマットされた文字列 (例: "01:30")
     */
    fun formatSeconds(seconds: Long): String {
        // Unlike formatDuration, negative input keeps its sign: -90 gives minutes -1 and seconds
        // -30.
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return formatClock(minutes, remainingSeconds)
    }
}
