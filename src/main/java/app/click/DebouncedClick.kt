package app.click

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Written from its caller (the total review button): the click handler that passes on a click only when
 * intervalMillis have passed since the last one it passed, so a double tap opens one screen.
 */
@Composable
fun rememberDebouncedClick(intervalMillis: Long = 500L, onClick: () -> Unit): () -> Unit {
    val lastClickTime = remember { longArrayOf(0L) }
    return remember(onClick) {
        {
            val now = System.currentTimeMillis()
            if (now - lastClickTime[0] > intervalMillis) {
                lastClickTime[0] = now
                onClick()
            }
        }
    }
}
