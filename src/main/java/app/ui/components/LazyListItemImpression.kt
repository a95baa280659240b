/*
 * Calls onItemViewed when the lazy list's visible items include one whose key equals the resolved
 * impression key.
 */
package app.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

@Composable
fun LazyListItemImpression(
  impressionKey: ValueResolver,
  lazyListState: LazyListState,
  onItemViewed: () -> Unit,
) {
  val isVisible by remember {
    derivedStateOf {
      lazyListState.layoutInfo.visibleItemsInfo.any { info -> info.key == impressionKey.resolve() }
    }
  }
  if (isVisible) {
    // Keyed on Unit, so it runs once per visible stretch; scrolling away and back re-enters
    // composition and fires again.
    LaunchedEffect(key1 = Unit, block = { onItemViewed() })
  }
}
