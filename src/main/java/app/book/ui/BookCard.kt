/*
 * Draws a book card at a fixed 82 by 128 dp. The cover is loaded asynchronously by Coil and filled
 * edge to edge, then one overlay may be drawn on top. The overlay is either a total-progress view
 * or the tier badge from BookAvailabilityBadge, and the locked, completed and showProgress flags
 * decide which one appears.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.content.PlanTier as BookType
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.shape.RoundedCornerShape

@Composable
fun BookCard(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    title: String = "",
    showProgress: Boolean = true,
    isCompleted: Boolean = false,
    type: BookType = BookType.FREE,
    isLocked: Boolean = false
) {
    Card(
        modifier = modifier.size(82.dp, 128.dp),
        shape = RoundedCornerShape(4.dp),
        backgroundColor = AppFonts.getLocalTheme().cardBackground
    ) {
        // The caller modifier applies only to the card; the inner box adds just its own padding
        // inside the card.
        Box(
            modifier = Modifier.padding(2.dp),
            contentAlignment = Alignment.Center
        ) {
            // The given string is loaded as the cover; the drawable is shown when loading fails
            Image(
                painter = rememberAsyncImagePainter(
                    model = title,
                    error = painterResource(id = DrawableIds.book_cover_error)
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // A locked book never shows the tier badge. It shows progress whenever showProgress is
            // true, whether or not it is completed.
            if (isLocked) {
                if (showProgress) {
                    TotalProgressView(progress)
                }
            } else {
                // For an unlocked book, a completed one shows progress only when showProgress is
                // true, and an incomplete one always gets the badge, which draws nothing for FREE.
                // For example, unlocked, completed and showProgress false draws no overlay.
                if (showProgress && isCompleted) {
                    TotalProgressView(progress)
                } else if (!isCompleted) {
                    BookAvailabilityBadge(type)
                }
            }
        }
    }
}
