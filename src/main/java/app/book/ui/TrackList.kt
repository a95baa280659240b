/*
 * Renders a vertically scrolling list of audio tracks on the theme background, with one TrackItem
 * per AudioTrackData entry. The highlighted flag, plan and click callback apply to the whole list,
 * so every row gets the same values and only the per-track fields differ.
 */
package app.book.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.graphql.common.BookType
import link.prirovex.mikanandroid.ui.book_detail.AudioTrackData

@Composable
fun TrackList(
    modifier: Modifier = Modifier,
    list: List<AudioTrackData> = emptyList<AudioTrackData>(),
    highlighted: Boolean = false,
    plan: BookType = BookType.FREE,
    onClick: (String) -> Unit = {},
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppFonts.localTheme.background)
    ) {
        LazyColumn {
            // Items are identified by position only, since no key is given, and an empty list
            // shows just the background.
            items(
                list.size
            ) { index ->
                val item = list[index]
                TrackItem(
                    id = item.id,
                    title = item.title,
                    trackNumber = item.trackNumber,
                    time = item.time,
                    highlighted = highlighted,
                    plan = plan,
                    onClick = onClick
                )
            }
        }
    }
}
