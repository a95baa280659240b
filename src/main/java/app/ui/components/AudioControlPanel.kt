/*
 * Draws a stateless audio control bar: a centered row of three tappable images, with a
 * playback-speed button laid over its right end, on a light gray strip. Taps are only reported
 * through the callbacks. The current speed and playback status come in as parameters, so the
 * caller must recompose with new values for the display to change.
 */
package app.ui.components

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.speedButtonColor
import link.prirovex.mikanandroid.ui.audio.AudioSpeed
import link.prirovex.mikanandroid.ui.audio.PlaybackStatus
import resources.ColorResources

/**
 * Every callback defaults to an empty lambda, so leaving one out makes its control do nothing when
 * tapped.
 */
@Composable
fun AudioControlPanel(
    audioSpeed: AudioSpeed,
    playbackType: PlaybackStatus,
    onIconAction: () -> Unit = {},
    onPlaybackToggle: (Boolean) -> Unit = {},
    onCallback: () -> Unit = {}
) {

    // The strip spans the full width. Its top holds the controls, and the spacer at the end adds
    // 12 dp of gray below them.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(Color.LightGray),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The Row and the speed button share this Box. The Row fills the width and is drawn first,
        // and CenterEnd puts the button on top of its right edge, 12 dp in from the side. Because
        // the button does not push the Row, the three images stay centered whatever the button's
        // width.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            Row (
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each clickable remembers its own interaction source across recompositions, so
                // each image shows its own ripple. The left image reports false and the right
                // image reports true through the same onPlaybackToggle callback.
                Image(
                    painter = painterResource(ColorResources.leftControlDrawable),
                    contentDescription = null,
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple()
                    ) { onPlaybackToggle(false) }
                )
                // The two 20 dp spacers set the gaps between the three images.
                Spacer(modifier = Modifier.size(20.dp))
                // The drawable follows playbackType, so a new status swaps the icon. This image is
                // fixed at 28 dp, while the side images take their drawables' own size.
                Image(
                    painter = painterResource(playbackType.iconOrangeRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple()
                        ) { onIconAction() }
                )
                Spacer(modifier = Modifier.size(20.dp))
                Image(
                    painter = painterResource(ColorResources.rightControlDrawable),
                    contentDescription = null,
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple()
                    ) { onPlaybackToggle(true) }
                )
            }

            // 再生速度ボタン
            OutlinedButton(
                onClick = onCallback,
                // ボタンの最小サイズ制約を外す
                modifier = Modifier.defaultMinSize(minWidth = 1.dp, minHeight = 1.dp),
                shape = CircleShape,
                border = BorderStroke(2.dp, speedButtonColor),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
            ) {
                // Shows audioSpeed.text in speedButtonColor, the same color as the circular
                // border.
                Text(
                    text = audioSpeed.text,
                    color = speedButtonColor,
                    fontSize = 14.sp
                )
            }
        }

        // 少し余白
        Spacer(modifier = Modifier.size(12.dp))
    }
}
