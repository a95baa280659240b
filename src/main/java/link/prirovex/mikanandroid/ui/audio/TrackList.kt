/*
 * Renders one section of tracks as a column: an optional header, then one clickable row per track
 * showing its number and name. A row is highlighted only when its track is marked selected and
 * highlightCurrent is true, so callers can show the same data with or without marking the current
 * track. Clicking a row passes that track to onClickCell.
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme
import player.PlayerCellData

@Composable
fun TrackList(
    modifier: Modifier = Modifier,
    sectionTitle: String,
    trackData: List<PlayerCellData.TrackData>,
    onClickCell: (PlayerCellData.TrackData) -> Unit,
    highlightCurrent: Boolean,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .wrapContentHeight(unbounded = true)
    ) {
        // A title that is blank or only whitespace skips the header box entirely, instead of
        // drawing an empty band.
        if (sectionTitle.isNotBlank()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.cellBackground)
            ) {
                Text(
                    text = sectionTitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // map is used only to emit the rows, and its result is discarded. Every row is composed at
        // once rather than lazily. An empty trackData leaves only the header, or nothing at all if
        // there is no title.
        trackData.map { track ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (track.selected && highlightCurrent) AppTheme.colors.highlight
                        else Color.Transparent
                    )
                    .clickable { onClickCell(track) }
            ) {
                Text(
                    text = track.trackNumber.toString(),
                    modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 20.dp),
                    color = AppTheme.colors.textTertiary,
                    fontSize = 12.sp
                )
                // The name has no weight and no maxLines, so a long name wraps onto more lines and
                // makes its row taller.
                Text(
                    text = track.trackName,
                    modifier = Modifier.padding(start = 16.dp, top = 18.dp, end = 16.dp, bottom = 18.dp),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
