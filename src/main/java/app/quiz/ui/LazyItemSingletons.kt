/*
 * Holds one shared lazy-list item lambda that renders a SectionDivider.
 */
package app.quiz.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

public object LazyItemSingletons {
  public val lazyItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
    SectionDivider()
  }
}
