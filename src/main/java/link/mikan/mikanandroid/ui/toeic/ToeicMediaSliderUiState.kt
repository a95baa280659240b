/*
 * Immutable slider state for audio playback. Each method returns a modified copy, keeping the 0–1
 * slider position and the mm:ss labels in step with a total duration in milliseconds. Seeking by
 * milliseconds goes through seeking by fraction, and while totalDuration is 0 every seek shows
 * 00:00.
 */
package link.mikan.mikanandroid.ui.toeic

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * メディアスライダーのUI状態を管理するクラス
 */
data class ToeicMediaSliderUiState(
    val audioPosition: Float = 0.0f,
    val currentTime: String = "00:00",
    val totalTime: String = "00:00",
    val totalDuration: Long = 0L
) {
    /**
     * Because it is declared in the body, it is left out of equals, hashCode and copy's
     * parameters. UTC keeps a Date built from elapsed milliseconds from shifting by the device's
     * zone offset.
     */
    private val timeFormatter = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * 再生完了時の状態を取得
     */
    fun complete(): ToeicMediaSliderUiState {
        // Formatting a Date of milliseconds as mm:ss drops hours, so 61 minutes shows as "01:00".
        return copy(
            audioPosition = 1.0f,
            currentTime = timeFormatter.format(Date(totalDuration))
        )
    }
    
    /**
     * 状態をリセット
     */
    fun reset(): ToeicMediaSliderUiState {
        // Returns every constructor property to its default value.
        return copy(
            audioPosition = 0.0f,
            currentTime = "00:00",
            totalTime = "00:00",
            totalDuration = 0L
        )
    }
    
    /**
     * 指定した位置にシークした時の状態を取得
     */
    fun seekToFraction(fraction: Float): ToeicMediaSliderUiState {
        val clampedFraction = fraction.coerceIn(0.0f, 1.0f)
        // Example: totalDuration 90000 and fraction 0.5 give 45000 ms, shown as 00:45; fraction
        // 1.5 is clamped to 1 and shows 01:30.
        val newPosition = (totalDuration * clampedFraction).toLong()
        return copy(
            audioPosition = clampedFraction,
            currentTime = timeFormatter.format(Date(newPosition))
        )
    }
    
    /**
     * 指定したミリ秒位置にシークした時の状態を取得
     */
    fun seekToPosition(position: Long): ToeicMediaSliderUiState {
        // A zero or negative duration skips the division and pins the fraction to 0. The
        // millisecond position is not kept; only the fraction it maps to is.
        val clampedFraction = if (totalDuration > 0) {
            (position.toDouble() / totalDuration).toFloat().coerceIn(0.0f, 1.0f)
        } else {
            0.0f
        }
        return seekToFraction(clampedFraction)
    }
    
    /**
     * 合計時間を更新した状態を取得
     */
    fun withTotalDuration(duration: Long): ToeicMediaSliderUiState {
        // Leaves audioPosition and currentTime as they were.
        return copy(
            totalDuration = duration,
            totalTime = timeFormatter.format(Date(duration))
        )
    }
    
    /**
     * 現在時刻のテキストを初期化した状態を取得
     */
    fun resetCurrentTime(): ToeicMediaSliderUiState {
        // Unlike reset, this keeps totalDuration and totalTime.
        return copy(
            currentTime = "00:00",
            audioPosition = 0.0f
        )
    }
}
