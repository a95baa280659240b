/*
 * Holds one composable lambda whose body emits nothing when invoked.
 */
package app.reminder

import androidx.compose.runtime.Composable

object ComposableHolder {
    val cachedContent: @Composable () -> Unit = {
    }
}
