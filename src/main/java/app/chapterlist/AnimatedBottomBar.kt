/*
 * Draws a bottom app bar that fades in or out over the given duration and sends taps anywhere on
 * the bar to onClick. The animated alpha feeds the modifier, and the bar's row content comes from
 * BottomBarComposables.
 */
package app.chapterlist

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.BottomAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.appBarColor

@Composable
fun animatedBottomBar(
    onClick: () -> Unit = {},
    visible: Boolean = true,
    duration: Int = 1000
) {
    // Animates toward 1 while visible and toward 0 otherwise, so with the default 1000 ms,
    // flipping visible to false fades the bar out over one second.
    val bottomAppBarAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(durationMillis = duration),
        label = "bottomAppBarAlpha"
    )
    val appBarBackground = appBarColor()
    val contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)
    // Remembered so the same interaction source, and with it the ripple state, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // Alpha only hides the bar visually. At alpha 0 it still takes up space, but clicks are
    // enabled only while visible.
    val modifier = Modifier
        .alpha(bottomAppBarAlpha)
        .clickable(
            interactionSource = interactionSource,
            indication = ripple(),
            enabled = visible,
            onClick = onClick
        )
    BottomAppBar(
        modifier = modifier,
        backgroundColor = appBarBackground,
        contentPadding = contentPadding,
        content = BottomBarComposables.bottomAppBarContent
    )
}
