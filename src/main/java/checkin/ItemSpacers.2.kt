package checkin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each spacer is a separate composable so every gap in the list is its own lazy item.
 */
object ItemSpacers {
    @Composable
    fun spacerFirst16Content() {
        Spacer(Modifier.height(16.dp))
    }

    @Composable
    fun spacerSecond16Content() {
        Spacer(Modifier.height(16.dp))
    }

    @Composable
    fun spacerThird16Content() {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * This trailing gap must stay taller than the bottom button area, or the reading section ends
     * up hidden behind it.
     */
    @Composable
    fun spacer200Content() {
        Spacer(Modifier.height(200.dp))
    }
}
