/*
 * Lays out a 160dp chart beside a stats block inside a padded box on the theme background, and
 * feeds both from the same counts so they show matching numbers. Every count and the enabled flag
 * go straight through, with no checks or arithmetic here.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.ui.components.MemoryStatusChart as PlaybackStatus

@Composable
fun SliderContainer(
    modifier: Modifier = Modifier,
    progress: Int = 1,
    correct: Int = 0,
    wrong: Int = 0,
    skipped: Int = 0,
    answered: Int = 0,
    total: Int = 0,
    enabled: Boolean = false,
) {
    // Padding comes before background, so the 16dp top and bottom margins stay outside the colored
    // area.
    val containerModifier = modifier
        .padding(top = 16.dp, bottom = 16.dp)
        .background(AppTheme.colors.background)

    Box(
        modifier = containerModifier
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 160dp size with a 60f ring. Both are passed through as given; progress
            // defaults to 1 while the other counts default to 0.
            PlaybackStatus(
                modifier = Modifier.size(160.dp),
                barWidth = 60f,
                total = progress,
                remember = correct,
                almostRemember = wrong,
                halfRemember = skipped,
                notRemember = answered,
                unLearned = total,
            )
            // A fixed 24dp gap between the chart and the stats block.
            Spacer(
                Modifier.size(24.dp)
            )
            // Gets the same correct, wrong, skipped, answered and total arguments as the chart,
            // but not progress, and enabled is passed in as hideHalf.
            RememberStats(
                remember = correct,
                almostRemember = wrong,
                halfRemember = skipped,
                notRemember = answered,
                unlearn = total,
                hideHalf = enabled,
            )
        }
    }
}
