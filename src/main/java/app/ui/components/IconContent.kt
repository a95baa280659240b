package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.DrawableIds

/** The premium plan's badge beside a track of a premium book (app.book.ui.TrackItem), written from that caller. */
@Composable
fun IconContent() {
    Image(painter = painterResource(DrawableIds.ic_premium_badge), contentDescription = null)
}
