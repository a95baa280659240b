/*
 * Supplies reusable lambdas for a lazy list: two 16dp spacer items, a taller 92dp spacer, and a
 * footer that draws ItemList. Each is an object field, created once.
 */
package app.bookdetail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ListSingletons {
    val firstItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(16.dp))
    }

    val secondItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(16.dp))
    }

    val thirdItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(92.dp))
    }

    /**
     * This has no LazyItemScope receiver, so it can be called outside a lazy list item.
     */
    val footerContent: @Composable () -> Unit = {
        ItemList()
    }
}
