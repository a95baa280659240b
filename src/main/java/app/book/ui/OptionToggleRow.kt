/*
 * Renders a toggle icon inside a lazy list item and passes check changes unchanged to onToggle.
 */
package app.book.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope

/** Content for the toggle icon item. */
internal class OptionToggleRow(
    private val isChecked: Boolean,
    private val isEnabled: Boolean,
    private val isVisible: Boolean,
    private val onToggle: (Boolean) -> Unit,
) {
    /** Renders the toggle icon. */
    @Composable
    fun content(scope: LazyItemScope) {
        // The icon shows as checked only when isChecked and isEnabled are both true, and it stays
        // enabled if either isEnabled or isVisible is true.
        ToggleIcon(
            checked = isChecked && isEnabled,
            enabled = isEnabled || isVisible,
            onCheckedChange = onToggle,
        )
    }
}
