/*
 * Provides a composable lambda that draws the book list drawable as an icon, with no content
 * description for accessibility.
 */
package link.mikan.mikanandroid.ui.published_book_list

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.mikan.mikanandroid.R

object BookDetailRepository {

    val content: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_book_list),
            contentDescription = null
        )
    }
}
