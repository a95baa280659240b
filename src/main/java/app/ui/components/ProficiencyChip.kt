/*
 * Shows a rounded chip for a RememberLevel: a colored dot followed by a bold label, each styled by
 * a lookup helper keyed on the level. OMAKASE draws nothing. The three remembered levels share one
 * background and one text color and differ only in dot color, while NOT_REMEMBER and UNLEARN each
 * get their own set.
 */
package app.ui.components

import app.model.RememberLevel
import app.res.IconResources2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ProficiencyChip(modifier: Modifier = Modifier, proficiencyType: RememberLevel) {
	// OMAKASE has no chip.
	if (proficiencyType == RememberLevel.OMAKASE) return

	// Background is applied before padding, so the colored area includes the padding: 8.dp on the
	// left, top and bottom and 4.dp on the right.
	Box(
		modifier = modifier
			.background(proficiencyBackground(proficiencyType), RoundedCornerShape(8.dp))
			.padding(start = 8.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
	) {
		Row(verticalAlignment = Alignment.CenterVertically) {
			ColorDot(proficiencyForeground(proficiencyType), 8.dp)
			Spacer(modifier = Modifier.width(4.dp))
			// A minimum width of 54.dp keeps chips with short labels from shrinking below that
			// text width.
			Text(
				text = proficiencyLabel(proficiencyType),
				modifier = Modifier.widthIn(min = 54.dp),
				color = proficiencyAccent(proficiencyType),
				fontSize = 12.sp,
				fontWeight = FontWeight.Bold,
				lineHeight = 16.sp,
			)
			// This 2.dp gap plus the 4.dp end padding leaves 6.dp after the label, against 8.dp
			// before the dot.
			Spacer(modifier = Modifier.width(2.dp))
		}
	}
}

/**
 * Maps a level to the chip background. For example, HALF_REMEMBER gives rememberedBackground, the
 * same as REMEMBER and ALMOST_REMEMBER, and any level not listed gets gray.
 */
@Composable
private fun proficiencyBackground(proficiencyType: RememberLevel): androidx.compose.ui.graphics.Color = when (proficiencyType) {
	RememberLevel.REMEMBER -> AppFonts.theme.rememberedBackground
	RememberLevel.ALMOST_REMEMBER -> AppFonts.theme.rememberedBackground
	RememberLevel.HALF_REMEMBER -> AppFonts.theme.rememberedBackground
	RememberLevel.NOT_REMEMBER -> AppFonts.theme.notRememberedBackground
	RememberLevel.UNLEARN -> AppFonts.theme.mutedBackground
	else -> Color.Gray
}

/**
 * Dot color is the only per-level value that tells REMEMBER, ALMOST_REMEMBER and HALF_REMEMBER
 * apart; unlisted levels get gray.
 */
@Composable
private fun proficiencyForeground(proficiencyType: RememberLevel): androidx.compose.ui.graphics.Color = when (proficiencyType) {
	RememberLevel.REMEMBER -> AppFonts.theme.rememberColor
	RememberLevel.ALMOST_REMEMBER -> AppFonts.theme.almostRememberColor
	RememberLevel.HALF_REMEMBER -> AppFonts.theme.halfRememberColor
	RememberLevel.NOT_REMEMBER -> AppFonts.theme.notRememberColor
	RememberLevel.UNLEARN -> AppFonts.theme.unlearnColor
	else -> Color.Gray
}

/**
 * Unlisted levels get an empty label, which still takes the 54.dp minimum width.
 */
@Composable
private fun proficiencyLabel(proficiencyType: RememberLevel): String = when (proficiencyType) {
	RememberLevel.REMEMBER -> stringResource(IconResources2.proficiencyRemember)
	RememberLevel.ALMOST_REMEMBER -> stringResource(IconResources2.proficiencyAlmostRemember)
	RememberLevel.HALF_REMEMBER -> stringResource(IconResources2.proficiencyHalfRemember)
	RememberLevel.NOT_REMEMBER -> stringResource(IconResources2.proficiencyNotRemember)
	RememberLevel.UNLEARN -> stringResource(IconResources2.proficiencyUnlearn)
	else -> ""
}

@Composable
private fun proficiencyAccent(proficiencyType: RememberLevel): androidx.compose.ui.graphics.Color = when (proficiencyType) {
	RememberLevel.REMEMBER -> AppFonts.theme.rememberedText
	RememberLevel.ALMOST_REMEMBER -> AppFonts.theme.rememberedText
	RememberLevel.HALF_REMEMBER -> AppFonts.theme.rememberedText
	RememberLevel.NOT_REMEMBER -> AppFonts.theme.notRememberedText
	RememberLevel.UNLEARN -> AppFonts.theme.mutedText
	else -> Color.Gray
}
