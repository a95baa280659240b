/*
 * Holds one fixed base size of 258dp for layouts.
 */
package app.layout

import androidx.compose.ui.unit.Dp

object LayoutSizes {
    val baseSize = Dp(258f)
}
