package app.quiz.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.RememberLevel
import app.ui.components.ColorDot
import link.prirovex.mikanandroid.compose.theme.AppFonts
import res.IconResources as IconResources2
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.res.stringResource

/**
 * 暗記度の選択肢
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProficiencyOption(
    proficiencyType: RememberLevel,
    selected: Boolean,
    onOptionSelected: (RememberLevel) -> Unit
) {
    // The theme comes from AppFonts.localTheme; the same source supplies this surface color, the
    // label color and the dot colors in getProficiencyColor.
    val colors = AppFonts.localTheme
    // A tap anywhere on the row passes proficiencyType to onOptionSelected. The row keeps no
    // selection state of its own and shows only the selected value the caller passes in.
    Surface(
        // 暗記度の状態が変わったとき, onOptionSelected が変更されるとまためてメモ化するべき
        onClick = remember(onOptionSelected, proficiencyType) { { onOptionSelected(proficiencyType) } },
        modifier = Modifier,
        shape = RoundedCornerShape(0.dp),
        color = colors.surface,
        elevation = 0.dp
    ) {
        // The row fills the width with 16.dp padding on every side and centers its indicator, dot
        // and label vertically.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically) {

            // Only this indicator depends on selected; the dot and label look the same whether the
            // row is chosen or not.
            SelectionIndicator(selected, 24.dp)

            Spacer(modifier = Modifier.width(8.dp))

            // The dot color depends only on the level, so each option keeps its color regardless
            // of selection.
            ColorDot(getProficiencyColor(proficiencyType), 12.dp)

            Spacer(modifier = Modifier.width(4.dp))

            // The label is fixed at 14.sp bold with a 20.sp line height.
            Text(text = getProficiencyLabel(proficiencyType),
                color = AppFonts.localTheme.text,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
private fun getProficiencyLabel(type: RememberLevel): String = when (type) {
    RememberLevel.REMEMBER -> stringResource(IconResources2.rememberLabel)
    RememberLevel.ALMOST_REMEMBER -> stringResource(IconResources2.almostRememberLabel)
    RememberLevel.HALF_REMEMBER -> stringResource(IconResources2.halfRememberLabel)
    RememberLevel.NOT_REMEMBER -> stringResource(IconResources2.notRememberLabel)
    RememberLevel.UNLEARN -> stringResource(IconResources2.unlearnLabel)
    else -> ""
}

/**
 * The five branches match getProficiencyLabel, so a new level needs a branch in both functions.
 */
@Composable
private fun getProficiencyColor(type: RememberLevel): Color {
    val colorResource = AppFonts.localTheme
    return when (type) {
        RememberLevel.REMEMBER -> colorResource.remembered
        RememberLevel.ALMOST_REMEMBER -> colorResource.almostRemembered
        RememberLevel.HALF_REMEMBER -> colorResource.halfRemembered
        RememberLevel.NOT_REMEMBER -> colorResource.notRemembered
        RememberLevel.UNLEARN -> colorResource.unlearn
        else -> Color.Unspecified
    }
}
