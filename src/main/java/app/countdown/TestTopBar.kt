/*
 * Draws the test header as a single 52dp row: a close icon, a progress bar and a settings icon.
 * The bar takes its width from weight(1f), so it fills whatever space the two icons leave. Both
 * icons pass a null indication to clickable, so taps show no ripple or highlight. The caller owns
 * the progress value and both click actions.
 */
package app.countdown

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
import link.prirovex.mikanandroid.compose.theme.ProgressBarBackground
import link.prirovex.mikanandroid.compose.theme.ProgressBarForeground

//テストの上部にある `×` ボタンと `設定`ボタンの描画を担当
@Composable
fun TopBar(height: Float, onClickClose: () -> Unit, onClickSetting: () -> Unit) {
    // The horizontal padding is applied after the height, so it insets the icons and bar from the
    // screen edges without changing the 52dp row height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Size comes before padding, so the icon keeps a 36dp slot but is drawn in the inner 20dp.
        // Because clickable follows the padding, only that inner area responds to taps.
        Image(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .padding(8.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onClickClose() }
        )
        // Progress bar; `height` is the filled fraction of its width
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .height(8.dp)
                .background(ProgressBarBackground)
        ) {
            // The fill is clipped as well as its track, so its right end is rounded too. For
            // example, a value of 0.25 fills a quarter of the track.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .fillMaxWidth(height)
                    .height(8.dp)
                    .background(ProgressBarForeground)
            )
        }
        // This icon has no padding, unlike the close icon, so it is drawn across the full 36dp and
        // all of that area is clickable.
        Image(
            painter = painterResource(id = R.drawable.ic_setting),
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onClickSetting() }
        )
    }
}
