/*
 * Draws a tier badge inside an enclosing Box, using an image for premium or lite books and drawing
 * nothing for any other tier. Because it extends BoxScope, it can only be called from within a
 * Box, such as the one in BookCard.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.DrawableIds
import app.content.PlanTier as BookType
import androidx.compose.ui.res.painterResource

@Composable
fun BoxScope.BookAvailabilityBadge(type: BookType = BookType.FREE) {
    // Only PREMIUM and LITE map to a drawable. FREE and every other tier give null, so the let
    // block below is skipped and no layout is added.
    val image = when (type) {
        BookType.PREMIUM -> painterResource(id = DrawableIds.badge_premium)
        BookType.LITE -> painterResource(id = DrawableIds.badge_lite)
        else -> null
    }
    image?.let { painter ->
        Box(modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(bottom = 8.dp)) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomEnd)
            )
        }
    }
}
