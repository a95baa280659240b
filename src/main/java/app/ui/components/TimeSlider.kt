/*
 * Shows a seek bar between a current-time label and a total-time label, and keeps its own copy of
 * the position and time text so that incoming values do not overwrite a drag. While the user
 * drags, valueChanging blocks the value and currentTime parameters. On release, the final position
 * goes to onValueChange and the flag clears, so later compositions take the outside values again.
 */
package app.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.SliderAccentColor as AccentColor
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.TextColor

/**
 * タイムスライダーを表示する
 * @param onValueChange スライダーの操作が終わったときに呼ばれる
 */
@Composable
fun drawTimeSlider(
    currentTime: String = "00:00",
    totalTime: String = "00:00", durationMillis: Long,
    value: Float, onValueChange: (Float) -> Unit = {}
) {
    // These are seeded only on the first composition; after that, the block below refreshes them
    // from the parameters whenever no drag is in progress.
    var localSliderPosition by remember { mutableStateOf(value) }
    var localCurrentTime by remember { mutableStateOf(currentTime) }
    // True only between the first onValueChange of a drag and its onValueChangeFinished.
    var valueChanging by remember { mutableStateOf(false) }

    // 値変更中でない場合は外から渡された値を反映する
    if (!valueChanging) {
        // スライダー位置を更新
        localSliderPosition = value
        // 時間更新
        currentTime.also {
            localCurrentTime = it
        }
    }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = localCurrentTime,
            modifier = Modifier.padding(8.dp),
            color = TextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // With the Slider's default 0 to 1 range, the position is a fraction of durationMillis.
        // For example, 0.5 of 200000 ms is 100000 ms, which shows as 01:40. Minutes do not wrap
        // into hours, so 3600000 ms shows as 60:00.
        Slider(
            value = localSliderPosition,
            onValueChange = {
                valueChanging = true
                localSliderPosition = it
                val positionMillis = (durationMillis * localSliderPosition).toLong()
                localCurrentTime = "%02d:%02d".format(positionMillis / 60000, positionMillis / 1000 % 60)
            },
            modifier = Modifier.weight(1f),
            onValueChangeFinished = {
                onValueChange(localSliderPosition)
                valueChanging = false
            },
            colors = SliderDefaults.colors(
                thumbColor = AccentColor,
                activeTrackColor = AccentColor,
                inactiveTrackColor = BorderColor
            ))
        // totalTime is shown exactly as passed in; it is not derived from durationMillis.
        Text(
            text = totalTime, modifier = Modifier.padding(8.dp),
            color = TextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
