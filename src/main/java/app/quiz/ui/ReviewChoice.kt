/*
 * Renders a compact clickable chip for a RememberLevel, made of a colored dot, the level's label
 * and a down-arrow icon. ReviewChoice gets three values per level from the private helpers:
 * container color, dot color and label text. Adding a level means extending all three when
 * expressions. OMAKASE draws nothing at all. Any level none of the helpers names falls back to a
 * transparent color and an empty label.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.components.ColorDot
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.model.RememberLevel
import res.IconResources as ExamSentenceStrings
import resources.IconResources
import app.ui.unit.dpToSp

/**
 * 復習選択ボタン
 *
 * 各選択肢の表示を行う
 *
 * @param level 表示する選択肢
 * @param modifier レイアウトのModifier
 * @param onClick クリック時の処理
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ReviewChoice(
    modifier: Modifier = Modifier,
    level: RememberLevel = RememberLevel.UNLEARN,
    onClick: () -> Unit = {}
) {
    // Returning before the Surface means OMAKASE takes no space and has no click target. The
    // private helpers below are called only from this function, so they are never reached with it.
    if (level == RememberLevel.OMAKASE) {
        return
    }

    // The fixed 92dp width equals the row's minimum content: 8dp start padding, 8dp dot, 6dp
    // spacer, 48dp text, 2dp spacer, 16dp icon and 4dp end padding. The 32dp minimum height
    // matches 8dp top and bottom padding around the 16dp line height.
    Surface(
        onClick = onClick,
        modifier = modifier
            .width(92.dp)
            .heightIn(min = 32.dp),
        shape = RoundedCornerShape(8.dp),
        color = levelContainerColor(level),
        elevation = 0.dp,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
        ) {
            ColorDot(levelContentColor(level), 8.dp)
            Spacer(modifier = Modifier.size(6.dp))
            Text(
                text = levelLabel(level),
                modifier = Modifier.widthIn(min = 48.dp),
                color = AppFonts.colors.textPrimary,
                fontSize = dpToSp(12.dp),
                fontWeight = FontWeight.Bold,
                lineHeight = dpToSp(16.dp),
            )
            Spacer(modifier = Modifier.size(2.dp))
            // A null contentDescription marks the arrow as decorative, so accessibility services
            // announce only the label text.
            Icon(
                painter = painterResource(IconResources.ic_keyboard_arrow_down),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = AppFonts.colors.iconTint
            )
        }
    }
}

@Composable
private fun levelContainerColor(level: RememberLevel): Color {
    // REMEMBER, ALMOST_REMEMBER and HALF_REMEMBER share the choiceBackground color, so only the
    // dot color tells them apart. NOT_REMEMBER and UNLEARN get their own backgrounds.
    return when (level) {
        RememberLevel.REMEMBER -> AppFonts.colors.choiceBackground
        RememberLevel.ALMOST_REMEMBER -> AppFonts.colors.choiceBackground
        RememberLevel.HALF_REMEMBER -> AppFonts.colors.choiceBackground
        RememberLevel.NOT_REMEMBER -> AppFonts.colors.notRememberBackground
        RememberLevel.UNLEARN -> AppFonts.colors.unlearnBackground
        else -> Color.Transparent
    }
}

@Composable
private fun levelContentColor(level: RememberLevel): Color {
    // Each of the five named levels reads its own theme entry for the dot, except UNLEARN, which
    // uses the theme gray.
    return when (level) {
        RememberLevel.REMEMBER -> AppFonts.colors.rememberAccent
        RememberLevel.ALMOST_REMEMBER -> AppFonts.colors.almostRememberAccent
        RememberLevel.HALF_REMEMBER -> AppFonts.colors.halfRememberAccent

        RememberLevel.NOT_REMEMBER -> AppFonts.colors.notRememberAccent
        RememberLevel.UNLEARN -> AppFonts.colors.gray
        else -> Color.Transparent
    }
}

@Composable
private fun levelLabel(level: RememberLevel): String {
    // Labels come from string resources, so they follow the device locale. An unnamed level yields
    // an empty string, and the Text still reserves its 48dp minimum width.
    return when (level) {
        RememberLevel.REMEMBER -> stringResource(ExamSentenceStrings.rememberLabel)
        RememberLevel.ALMOST_REMEMBER -> stringResource(ExamSentenceStrings.almostRememberLabel)
        RememberLevel.HALF_REMEMBER -> stringResource(ExamSentenceStrings.halfRememberLabel)
        RememberLevel.NOT_REMEMBER -> stringResource(ExamSentenceStrings.notRememberLabel)
        RememberLevel.UNLEARN -> stringResource(ExamSentenceStrings.unlearnLabel)
        else -> ""
    }
}
