/*
 * Supplies fixed composable lambdas for a lazy list: four spacer items alternating 16dp and 30dp
 * gaps, and a footer that draws BookDetailContent. Each lambda is an object field, so it is
 * created once and reused.
 */
package app.bookdetail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ItemSingletons {
    /**
     * size sets both width and height, so in a vertical list this adds a 16dp gap.
     */
    val firstItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(16.dp))
    }

    val secondItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(30.dp))
    }

    val thirdItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(16.dp))
    }

    val fourthItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(30.dp))
    }

    /**
     * Unlike the item lambdas, this has no LazyItemScope receiver, so it can be invoked outside a
     * lazy list item.
     */
    val footerContent: @Composable () -> Unit = {
        BookDetailContent()
    }
}
