/*
 * Lays out a fixed-height, surface-coloured placeholder header below the status bar: a shimmer
 * card beside two stacked shimmer lines, each given the same isLoading flag.
 */
package app.book.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun settingRow(
    modifier: Modifier = Modifier,
    isLoading: Boolean = true,
) {
    // Height is set before statusBarsPadding, so the inset is taken out of the 204dp rather than
    // added to it; a 24dp status bar leaves 180dp for content, while the background still fills
    // the inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(204.dp)
            .background(AppTheme.colors.surface)
            .statusBarsPadding(),
    ) {
        Spacer(modifier = Modifier.size(64.dp))
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp)
        ) {
            ShimmerCard(isLoading = isLoading,)
            Spacer(modifier = Modifier.size(16.dp))
            // weight(1f) gives this column the row's remaining width after the card and the 16dp
            // gap.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                ShimmerLine(isLoading = isLoading,)
                Spacer(modifier = Modifier.size(12.dp))
                ShimmerShortLine(isLoading = isLoading,)
            }
        }
    }
}
