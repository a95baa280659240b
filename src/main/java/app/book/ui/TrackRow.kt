/*
 * Draws one clickable track row: a playback icon, then the bold title, then a line with the track
 * count and formatted duration. Unless the row is highlighted, a trailing icon chosen by plan
 * follows. Tapping anywhere in the row passes this track's id to onClick, so the caller can tell
 * rows apart without extra state.
 */
package app.book.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.IconContent
import app.ui.components.PlaceholderIcon
import app.ui.components.PlaybackIcon
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.graphql.common.BookType

@Composable
fun TrackItem(
    modifier: Modifier = Modifier,
    id: String = "",
    title: String = "",
    trackNumber: Int = 0,
    time: Int = 0,
    highlighted: Boolean = false,
    plan: BookType = BookType.FREE,
    onClick: (String) -> Unit = {},
) {
    // Modifier order matters here: clickable comes before padding, so the tap target and ripple
    // cover the padded area too. Putting padding first would shrink the touchable region to the
    // content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppFonts.localTheme.background)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
            ) {
                onClick.invoke(id)
            }
            .padding(
                start = 16.dp,
                end = 16.dp,
                top = 8.dp,
                bottom = 8.dp
            )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            PlaybackIcon()
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives the text column the remaining width, which keeps the trailing icon
            // at the row's end.
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    color = AppFonts.localTheme.textPrimary,
                    fontSize = 14.sp,
                    text = title,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Track count followed by the duration, leaving out zero units
                val className = remember(trackNumber, time) {
                    val hour = time / 3600
                    val minute = (time % 3600) / 60
                    val second = time % 60
                    "${trackNumber}トラック・" +
                            (if (hour > 0) "${hour}時間 " else "") +
                            (if (minute > 0) "${minute}分 " else "") +
                            (if (second > 0) "${second}秒 " else "")
                }
                Text(
                    color = AppFonts.localTheme.textSecondary,
                    fontSize = 14.sp,
                    text = className,
                    fontWeight = FontWeight.Bold
                )
            }

            // A highlighted row never shows a trailing icon. Otherwise PRO_PLUS shows IconContent,
            // PRO shows PlaceholderIcon, and every other plan, FREE included, shows nothing.
            if (!highlighted) {
                when (plan) {
                    BookType.PRO_PLUS -> {
                        IconContent()
                    }
                    BookType.PRO -> {
                        PlaceholderIcon()
                    }
                    else -> {}
                }
            }
        }
    }
}
