/*
 * Holds one fixed button size: 144 dp wide and 52 dp tall.
 */
package app.ui.button

import androidx.compose.ui.unit.dp

internal object ButtonDimens {
    // 幅
    internal val width = 144.dp
    // 高さ
    internal val height = 52.dp
}
