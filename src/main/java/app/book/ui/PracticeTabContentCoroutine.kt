/*
 * Suspends while the lazy list animates its scroll to the given item index.
 */
package app.book.ui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToItem(state: LazyListState, index: Int) {
    state.animateScrollToItem(index = index)
}
