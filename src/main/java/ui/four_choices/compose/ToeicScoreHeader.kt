/*
 * Draws a 52dp top bar with a close icon, a rounded progress track whose fill follows weight, and
 * an optional settings icon. The track takes the remaining row width through weight(1f), so hiding
 * the settings icon makes it longer. Both icons report taps through their callbacks and show no
 * ripple.
 */
package ui.four_choices.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.ProgressTrackColor

@Composable
fun ToeicScoreHeader(
    weight: Float,
    showSettingButton: Boolean = true,
    onClickClose: () -> Unit,
    onClickSetting: () -> Unit,
) {
    // The fixed 52dp height and vertical centering line up the 36dp icons and the 8dp track on one
    // axis.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Size comes before padding, and clickable comes after padding. So the glyph sits in a
        // 20dp square inside the 36dp box, and taps register only on that inner square.
        Image(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .padding(8.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onClickClose() },
        )
        // Progress track with a fill whose width fraction is weight
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(8.dp))
                .weight(1f)
                .height(8.dp)
                .background(ProgressTrackColor),
        ) {
            // fillMaxWidth(weight) sizes the fill against the track, so weight 0.25 on a 200dp
            // track gives 50dp. The fill's own clip rounds its right end as well.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .fillMaxWidth(weight)
                    .height(8.dp)
                    .background(AppFonts.localTheme.progressBar),
            )
        }
        if (showSettingButton) {
            // There is no padding here, so the whole 36dp box is tappable. remember keeps one
            // interaction source across recompositions.
            Image(
                painter = painterResource(R.drawable.ic_setting),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onClickSetting() },
            )
        }
    }
}
