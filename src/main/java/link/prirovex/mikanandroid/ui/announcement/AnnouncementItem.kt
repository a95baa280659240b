/*
 * Draws one row of the announcement list, with colours chosen by the item's read state. Unread
 * items get a tinted background, the unread title colour and a visible marker dot, while read
 * items get a transparent background and dot. The thumbnail loads asynchronously through Coil, and
 * a local placeholder shows until that load succeeds. Tapping the row reports the cell's index and
 * the item's url through onClickCellItem.
 */
package link.prirovex.mikanandroid.ui.announcement

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.announcement.AnnouncementUiState.AnnouncementItem
import link.prirovex.mikanandroid.compose.theme.dateColor
import link.prirovex.mikanandroid.compose.theme.readTitleColor
import link.prirovex.mikanandroid.compose.theme.selectionColor
import link.prirovex.mikanandroid.compose.theme.unreadBackgroundColor
import link.prirovex.mikanandroid.compose.theme.unreadTitleColor

/**
 * index plays no part in layout; it is only handed back in the click callback, together with a url
 * that may be null.
 */
@Composable
fun AnnouncementCell(
    announcementItem: AnnouncementItem,
    index: Int,
    onClickCellItem: (index: Int, url: String?) -> Unit
) {
    val backgroundColor = if (announcementItem.isRead) {
        Color.Transparent
    } else {
        unreadBackgroundColor()
    }

    val titleColor = if (announcementItem.isRead) {
        readTitleColor()
    } else {
        unreadTitleColor()
    }

    // The dot is drawn for every item and only painted transparent when read, so its slot stays
    // and the layout does not shift when an item becomes read.
    val selectionBackground = if (announcementItem.isRead) {
        Color.Transparent
    } else {
        selectionColor()
    }

    val placeholder = painterResource(R.drawable.announcement_placeholder)
    // Size.ORIGINAL asks Coil to decode the thumbnail at the source image's own size, not the 80
    // by 60 dp slot it is drawn in.
    val painter = rememberAsyncImagePainter(
        model = ImageRequest.Builder(LocalContext.current)
            .data(data = announcementItem.thumbnailImageUrl)
            .size(Size.ORIGINAL)
            .build(),
    )

    // The state is read during composition, so the Image recomposes when the load moves from
    // loading to success or error.
    val painterState = painter.state
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = backgroundColor)
                .clickable { onClickCellItem(index, announcementItem.url) }
        ) {
            Spacer(Modifier.size(16.dp))
            // Any state other than Success, such as loading, error or a null thumbnailImageUrl,
            // leaves the placeholder in view.
            Image(
                painter = if (painterState is AsyncImagePainter.State.Success) { painter } else { placeholder },
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(80.dp, 60.dp)
                    .clip(RoundedCornerShape(4.dp))
            )
            Spacer(Modifier.size(12.dp))
            // weight(1f) gives the text area all the width left after the 16 dp spacer, the 80 dp
            // image and the 12 dp spacer.
            Box(modifier = Modifier.weight(1f)) {
                // The 38 dp end padding keeps the text clear of the marker dot, which is drawn at
                // the end of the same Box.
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, end = 38.dp)) {
                    // The title is capped at one line and the subtitle at two; longer text ends in
                    // an ellipsis, so rows keep a bounded height.
                    Text(
                        text = announcementItem.title,
                        color = titleColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = announcementItem.subTitle,
                        color = titleColor,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = announcementItem.dateText,
                        color = dateColor(),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.size(16.dp))
                }
                // The Divider is aligned to the bottom of the weighted Box, so it starts after the
                // thumbnail rather than spanning the full row.
                Divider(Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter))
                // Unread marker dot at the end of the cell
                Canvas(modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .size(8.dp)
                    .align(Alignment.CenterEnd)) {
                    drawCircle(color = selectionBackground)
                }
            }
        }
    }
}
