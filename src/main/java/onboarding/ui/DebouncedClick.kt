package onboarding.ui

import androidx.compose.foundation.clickable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlinx.coroutines.delay

// Clickable that stays disabled until intervalMillis have passed since the last click.
fun Modifier.debouncedClickable(
    intervalMillis: Long = 500L,
    onClick: () -> Unit,
): Modifier = composed {
    val lastClickTime = remember { mutableStateOf(0L) }
    // Cleared on click and set again once the interval has passed since the last click.
    val enabled = remember { mutableStateOf(true) }
    LaunchedEffect(lastClickTime.value) {
        delay(intervalMillis)
        enabled.value = true
    }
    // Keyed on onClick so a new lambda replaces the cached handler; lastClickTime persists across
    // that.
    val onClickDebounced = remember(onClick) {
        {
            lastClickTime.value = System.currentTimeMillis()
            enabled.value = false
            onClick()
        }
    }
    this.clickable(enabled = enabled.value, onClick = onClickDebounced)
}
