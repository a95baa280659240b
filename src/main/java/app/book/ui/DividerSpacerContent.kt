package app.book.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Visual helper that adds vertical spacing. */
internal class DividerSpacerContent(private val showExtra: Boolean) {
    /** Adds the spacing, plus extra space when [showExtra] is set. */
    @Composable
    fun content(scope: LazyItemScope) {
        // 44dp is always added; with showExtra the total becomes 44 + 68 = 112dp.
        Spacer(Modifier.height(44.dp))
        if (showExtra) {
            Spacer(Modifier.height(68.dp))
        }
    }
}
