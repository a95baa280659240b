/*
 * Renders a full-width tappable subscription button: a rounded background, an icon and label,
 * three slanted primary-color stripes painted on top, a ripple on tap, and a callback run once on
 * first composition.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun SubscriptionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onEffectEnd: () -> Unit = {},
) {
    // Keyed on Unit, so onEffectEnd runs once when the button enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        onEffectEnd()
    }
    // The theme color is read here during composition and captured by the drawing lambda below.
    val shineColor = AppTheme.colors.primary
    // The 16dp padding comes first, so that margin stays transparent and unclipped; the later clip
    // bounds both the stripes and the ripple to the rounded shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(AppTheme.colors.buttonBackground, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .drawWithContent {
                // The stripes are drawn after the content, so they cover the icon and label where
                // they overlap.
                drawContent()
                // Three slanted highlight stripes drawn over the content
                withTransform({
                    // The origin moves to 10% of the width and one height above the top, then the
                    // axes turn 33 degrees clockwise. For a 50px-high button, the rect's 150px far
                    // end lands near y=76, below the bottom, so the stripe spans the full height.
                    translate(left = size.width * 0.1f, top = -size.height)
                    rotate(degrees = 33f, pivot = Offset.Zero)
                }) {
                    drawRect(color = shineColor, size = Size(35.dp.toPx(), size.height * 3))
                }
                withTransform({
                    translate(left = size.width * 0.3f, top = -size.height)
                    rotate(degrees = 33f, pivot = Offset.Zero)
                }) {
                    drawRect(color = shineColor, size = Size(14.72.dp.toPx(), size.height * 3))
                }
                withTransform({
                    translate(left = size.width * 0.97f, top = -size.height)
                    rotate(degrees = 33f, pivot = Offset.Zero)
                }) {
                    // This wide stripe starts at 97% of the width; the clip trims the part that
                    // extends past the right edge.
                    drawRect(color = shineColor, size = Size(105.dp.toPx(), size.height * 3))
                }
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick,
            ),
    ) {
        // This Row starts from a fresh Modifier, so padding or size passed in applies only to the
        // Box.
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(top = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no content description, accessibility services skip the icon and rely on the
            // label.
            Image(
                painter = painterResource(R.drawable.ic_subscription),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(8.dp))
            AutoSizeText(
                text = stringResource(R.string.subscription_button),
                color = AppTheme.colors.onPrimary,
                fontSizes = listOf(16.sp, 14.sp, 12.sp, 10.sp),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                minLines = 1,
            )
        }
    }
}
