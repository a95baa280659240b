/*
 * Holds the content icon composable for the book detail screen.
 */
package link.prirovex.mikanandroid.ui.book_detail

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.resources.R

/**
 * for detail of book.
 */
object ContentComposables {
    /**
     * A null contentDescription leaves the image unannounced by accessibility services.
     */
    val iconComposable: @Composable () -> Unit = {
        Image(painter = painterResource(id = R.drawable.book_detail_content_icon), contentDescription = null)
    }
}
