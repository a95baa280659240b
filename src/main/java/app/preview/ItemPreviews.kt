/*
 * Wraps renderInfo as lazy-item content, which showBookList shows when no books match.
 */
package app.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ItemPreviews {

    val itemContent: @Composable LazyItemScope.() -> Unit = {
        renderInfo()
    }
}
