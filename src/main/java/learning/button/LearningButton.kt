/*
 * Draws one tappable answer row: a rounded, bordered strip whose colors come from
 * LearningButtonUiState, holding an optional answer icon, the choice number and the choice text.
 * The caller supplies the state and the click handler, and this function only reads the state. The
 * enabled flag feeds only the height calculation. It is not passed to clickable, so taps reach
 * onClick either way.
 */
package learning.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign
import app.ui.components.AutoSizeText
import link.prirovex.mikanandroid.compose.theme.*
import resources.R

@Composable
fun LearningButton(
    uiState: LearningButtonUiState,
    enabled: Boolean = false,
    onClick: () -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    // Example on an 800dp-tall screen: when enabled, 800 × 0.05 = 40dp is raised to the 48dp
    // floor. When not enabled, 800 × 0.08 = 64dp beats the 60dp floor.
    val percentage = if (enabled) 0.05f else 0.08f
    val minHeight = if (enabled) 48.dp else 60.dp
    // Height follows the screen height but never drops below the minimum
    val height = screenHeight * percentage
    // Remembered so the same interaction source survives recomposition. With indication set to
    // null below, taps draw no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val modifier = Modifier
        .fillMaxWidth()
        .height(max(height, minHeight))
    // Modifier order matters here. Clickable comes first, so the padded area is also tappable.
    // Padding comes after background and border, so the content sits inside the 40dp-rounded
    // outline.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                onClick = { onClick() },
                indication = null,
            )
            .background(
                // 答え合わせのStateの時どうするか
                color = when (uiState.isAnswer) {
                    // When isAnswer is true this theme color replaces the state's background,
                    // while the border still uses borderColor.
                    true -> AppTheme.colors.answerBackground
                    else -> uiState.backgroundColor
                },
                shape = RoundedCornerShape(40.dp),
            )
            .border(
                width = 2.dp,
                color = uiState.borderColor,
                shape = RoundedCornerShape(40.dp),
            )
            .padding(horizontal = 24.dp)
            .padding(vertical = 4.dp),

        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (uiState.isAnswer) {
            // Sized to 40dp and then padded by 4dp, so the icon itself occupies 32dp.
            Image(
                painter = painterResource(id = R.drawable.ic_answer),
                contentDescription = null,
                Modifier
                    .size(40.dp)
                    .padding(4.dp),
            )
        }
        AutoSizeText(
            text = uiState.index.toString(),
            color = uiState.textColor,
            fontSizes = listOf(16.sp, 12.sp),
            maxLines = 2,
            textAlign = TextAlign.Start,
        )
        // Fills the remaining width. Its font sizes are listed largest first and add an 8sp step
        // that the index text does not have.
        AutoSizeText(
            text = uiState.text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            color = uiState.contentColor,
            fontSizes = listOf(16.sp, 12.sp, 8.sp),
            maxLines = 2,
            textAlign = TextAlign.Start,
        )
    }
}
