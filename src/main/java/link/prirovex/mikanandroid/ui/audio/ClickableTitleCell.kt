/*
 * Draws one tappable header row for a group of tracks. A bold title fills the leftover width, and
 * a localized track count sits at the right end. The background is transparent while isSelected is
 * true and the cell colour otherwise, and a tap anywhere on the row calls onClickCell.
 */
package link.prirovex.mikanandroid.ui.audio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText
import app.resources.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun ClickableTitleCell(
    modifier: Modifier = Modifier,
    title: String,
    trackCount: Int,
    isSelected: Boolean,
    onClickCell: () -> Unit,
) {
    // wrapContentHeight(unbounded = true) lets the row take its content's full height even when
    // the incoming constraint is smaller, so the padded title is measured in full instead of being
    // squeezed.
    Row(
        modifier = modifier
            .fillMaxSize()
            .wrapContentHeight(unbounded = true)
            .background(
                if (isSelected) Color.Transparent else AppTheme.colors.cellBackground
            )
            .clickable { onClickCell() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width left after the count is measured, so a long
        // title wraps rather than pushing the count out of the row.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, top = 30.dp, end = 16.dp, bottom = 30.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // Shrinks the font step by step until the count fits on one line
        AutoSizeText(
            text = stringResource(R.string.audio_track_count, trackCount),
            modifier = Modifier.padding(end = 12.dp),
            color = AppTheme.colors.textPrimary,
            fontSizes = listOf(12.sp, 10.sp, 8.sp),
            maxLines = 1
        )
    }
}
