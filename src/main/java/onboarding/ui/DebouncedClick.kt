package onboarding.ui

import androidx.compose.foundation.clickable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Clickable that stays disabled until intervalMillis have passed since the last click.
fun Modifier.debouncedClickable(
    intervalMillis: Long = 500L,
    onClick: () -> Unit,
): Modifier = composed {
    val lastClickTime = remember { mutableStateOf(0L) }
    // Read during composition, so enabled is recomputed only on recomposition, not when the
    // interval expires.
    val enabled = System.currentTimeMillis() - lastClickTime.value > intervalMillis
    // Keyed on onClick so a new lambda replaces the cached handler; lastClickTime persists across
    // that.
    val onClickDebounced = remember(onClick) {
        {
            lastClickTime.value = System.currentTimeMillis()
            onClick()
        }
    }
    this.clickable(enabled = enabled, onClick = onClickDebounced)
}
