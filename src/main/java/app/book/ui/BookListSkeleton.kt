/*
 * Draws a static placeholder for the book list: a 66 dp top gap, one shimmer card, then ten rows,
 * each holding an icon followed by a long and a short line. The same shimmer flag is passed to
 * every placeholder. The column fills the width, uses the theme's list background and scrolls with
 * its own remembered state.
 */
package app.book.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun BookListSkeleton(
    modifier: Modifier = Modifier,
    shimmer: Boolean = true
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppFonts.getLocalTheme().listBackground)
            .verticalScroll(rememberScrollState())
    ) {
        Spacer(modifier = Modifier.size(66.dp))
        ShimmerCard(shimmer)
        // Each of the ten rows is followed by a 12 dp gap, so a gap also follows the last row.
        repeat(10) {
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
            ) {
                ShimmerIcon(shimmer)
                Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    // The 4 dp spacer moves the first line down beside the icon, and the 8 dp
                    // spacer separates the two lines.
                    Spacer(modifier = Modifier.size(4.dp))
                    ShimmerLine(shimmer)
                    Spacer(modifier = Modifier.size(8.dp))
                    ShimmerShortLine(shimmer)
                }
            }
            Spacer(modifier = Modifier.size(12.dp))
        }
    }
}
