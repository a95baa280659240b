/*
 * Draws a tappable label on a muted surface with rounded left corners and square right corners.
 * The click handler, ripple and padding sit on the inner text, so the surface itself takes no
 * taps.
 */
package app.ui.components

import app.res.IconResources2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * The default onClick is a no-op lambda held by remember, so leaving it out passes the same
 * instance on every recomposition.
 */
@Composable
fun MessageCard(modifier: Modifier = Modifier, onClick: () -> Unit = remember { { } }) {
	// The text is clipped to this same shape before clickable, so the ripple stays inside the
	// rounded left corners.
	Surface(shape = RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp), color = AppFonts.theme.mutedBackground) {
		// The caller's modifier goes on the clickable text, not on the surface.
		Text(
			text = stringResource(IconResources2.messageCardLabel),
			modifier = modifier
				.clip(RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp))
				.clickable(
					interactionSource = remember { MutableInteractionSource() },
					indication = ripple(),
					onClick = onClick,
				)
				.padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
			color = AppFonts.theme.messageText,
			fontSize = 14.sp,
			fontWeight = FontWeight.Bold,
			textAlign = TextAlign.Center,
		)
	}
}
