/*
 * Provides three Compose pieces for an audio player screen: a seek bar with time labels, a
 * dropdown of every SpeedOption, and a bar of three icon buttons plus a speed pill. None of them
 * drive playback. Every action goes out through callbacks, and the caller passes the new position,
 * time strings, speed and PlaybackState back in on the next recomposition. Only the seek bar keeps
 * local state, so it can show a dragged position before the caller commits the seek.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.Accent as AccentColor
import link.prirovex.mikanandroid.compose.theme.InactiveTrackColor
import link.prirovex.mikanandroid.compose.theme.TimeTextColor
import app.ixsanex.log.PlaybackState

@Composable
fun playbackSlider(
    currentTime: String = "00:00",
    totalTime: String = "00:00",
    duration: Long,
    value: Float,
    onValueChange: () -> Unit,
    onSeek: (Float) -> Unit = {}
) {
    // Remembered state is seeded from the first arguments only. Later argument changes reach it
    // through the copy below, not through remember.
    var sliderPosition by remember { mutableStateOf(value) }
    var currTime by remember { mutableStateOf(currentTime) }
    // True from the first drag change until onValueChangeFinished. While it is true, the incoming
    // value and currentTime are ignored, so the thumb and label stay where the user put them.
    var isSeeking by remember { mutableStateOf(false) }

    // 只在没有操作进度条时跟随外部参数更新
    if (!isSeeking) {
        sliderPosition = value
        currTime = currentTime
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = currTime,
            modifier = Modifier.padding(8.dp),
            fontSize = 12.sp,
            color = TimeTextColor,
            fontWeight = FontWeight.Black
        )

        // The value is a fraction in 0..1, and onSeek receives that same fraction. While dragging,
        // the label is formatted from duration as milliseconds. For example, duration 125000 at
        // 0.5 gives 62500 ms, which is 1 minute and 62 % 60 = 2 seconds, shown as 01:02. onSeek
        // runs before isSeeking is cleared, and after that the next recomposition copies value
        // back in. So the thumb only stays at the new spot if the caller's value has moved there.
        Slider(
            value = sliderPosition,
            onValueChange = {
                isSeeking = true
                sliderPosition = it
                onValueChange()
                val ms = (duration * it).toLong()
                currTime = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)// 更新当前时间:不进行跳转
            },
            modifier = Modifier.weight(1f, false),
            valueRange = 0f..1f,
            steps = 0,
            onValueChangeFinished = {
                onSeek(sliderPosition)
                isSeeking = false
            },
            colors = SliderDefaults.colors(
                thumbColor = AccentColor,
                activeTrackColor = AccentColor,
                inactiveTrackColor = InactiveTrackColor,
            )
        )

        // totalTime is shown exactly as passed and is never derived from duration.
        Text(
            text = totalTime,
            modifier = Modifier.padding(8.dp),
            fontSize = 12.sp,
            color = TimeTextColor,
            fontWeight = FontWeight.Black
        )
    }
}

@Composable
fun speedDropdownMenu(
    expanded: Boolean,
    onSpeedSelected: (SpeedOption) -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // The full-size box wrapped to bottom-end anchors the menu at the parent's bottom-right
    // corner, 8 dp in from the edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomEnd)
            .padding(end = 8.dp)
    ) {
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier.wrapContentWidth()
        ) {
            // Items follow SpeedOption declaration order. A tap only reports the choice, so the
            // menu stays open until the caller sets expanded to false. Taps outside go to
            // onDismiss.
            SpeedOption.values().forEach { speed ->
                DropdownMenuItem(
                    onClick = { onSpeedSelected(speed) }
                ) {
                    Text(
                        text = speed.text
                    )
                }
            }
        }
    }
}


/**
 * Stateless: the speed label and the centre icon both come from arguments and change only when the
 * caller recomposes with new values.
 */
@Composable
fun audioControlBar(
    audioSpeed: SpeedOption,
    playbackType: PlaybackState,
    onPrevious: () -> Unit = {},
    onToggle: (Boolean) -> Unit = {},
    onNext: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.LightGray),
    ) {
        // With CenterEnd alignment, the speed button sits at the right edge over the same area as
        // the full-width row, so the row's icons stay centred regardless of the button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each clickable keeps its remembered interaction source across recompositions,
                // paired with a ripple indication.
                Image(
                    painter = painterResource(DrawableIds.iconLeft),
                    contentDescription = null,
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = { onToggle(false) }
                    )
                )

                Spacer(modifier = Modifier.size(20.dp))

                // The icon comes from playbackType.iconOrangeRes and is fixed at 28 dp, while the
                // side icons keep their drawable's own size. Tapping it calls onPrevious.
                Image(
                    painter = painterResource(playbackType.iconOrangeRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = { onPrevious() }
                        )
                )

                Spacer(modifier = Modifier.size(20.dp))

                // This icon reports onToggle(true) and the left one onToggle(false), so one
                // callback tells the two side icons apart by its flag.
                Image(
                    painter = painterResource(DrawableIds.iconRight),
                    contentDescription = null,
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = { onToggle(true) }
                    )
                )
            }
            // 播放速度
            OutlinedButton(
                onClick = onNext,
                modifier = Modifier.defaultMinSize(1.dp, 1.dp),
                shape = CircleShape,
                border = BorderStroke(2.dp, AccentColor),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
            ) {
                // The pill shows audioSpeed.text, and tapping it calls onNext.
                // defaultMinSize(1.dp, 1.dp) lowers the button's minimum size so the circle shape
                // hugs this label and its 8/4 dp padding.
                Text(
                    text = audioSpeed.text,
                    color = AccentColor, fontSize = 14.sp
                )
            }
        }
        // Leaves a 12 dp gap under the controls, inside the grey background.
        Spacer(modifier = Modifier.size(12.dp))
    }
}
