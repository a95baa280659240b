/*
 * Composable that draws nothing; the modifier it takes is ignored.
 */
package ui.ixsanex.l1

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun L1ComposableEmpty(modifier: Modifier) {
}
