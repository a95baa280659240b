/*
 * Forwards every fling to the swipe callback; the press scope and fling offset are not read.
 */
package app.learn.card

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

class WordCardFlingHandler(
    private val onSwipe: () -> Unit,
) {
    suspend fun onFling(scope: PressGestureScope, offset: Offset) {
        onSwipe()
    }
}
