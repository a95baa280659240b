/*
 * Provides the down-arrow icon that FeatureFlagList rotates as its toggle; it sets no tint, so it
 * takes the current default content color.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable

internal object IconPlaceholderComposables {
    val iconPlaceholderLambda: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null
        )
    }
}
