/*
 * Shows a reaction sticker beside a bold message in one full-width, vertically centered row, with
 * the text color taken from the local theme.
 */
package app.study.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText
import app.ui.components.StickerImage
import link.prirovex.mikanandroid.compose.theme.AppFonts
import reaction.ReactionType

/**
 * mukeoImage picks the sticker that is drawn, and message is capped at three lines with a 24sp
 * line height.
 */
@Composable
fun ImageMessage(mukeoImage: ReactionType, message: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The sticker is a fixed 64dp square, so after 8dp padding on each side and the 16dp gap
        // the text gets at most the row width minus 96dp, for example 264dp on a 360dp row.
        StickerImage(
            mukeoImage = mukeoImage,
            size = DpSize(width = 64.dp, height = 64.dp)
        )
        Spacer(modifier = Modifier.width(16.dp))
        // Font size shrinks through the listed sizes until the text fits
        AutoSizeText(
            text = message,
            color = AppFonts.localTheme.textColor,
            fontSizes = listOf(16.sp, 14.sp, 12.sp),
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp,
            maxLines = 3,
        )
    }
}
