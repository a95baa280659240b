/*
 * Sorts an available height into two categories at a 678dp threshold and gives small and large
 * spacing for each, so taller screens get larger gaps.
 */
package app.layout

import androidx.compose.ui.unit.Dp

sealed class HeightCategory {
    
    data object HeightUpTo678dp : HeightCategory()
    
    data object HeightAbove678dp : HeightCategory()

    val smallSpacing: Dp
        get() = when (this) {
            HeightUpTo678dp -> Dp(8f)
            HeightAbove678dp -> Dp(12f)
        }

    val largeSpacing: Dp
        get() = when (this) {
            HeightUpTo678dp -> Dp(24f)
            HeightAbove678dp -> Dp(40f)
        }

    val isAbove678dp: Boolean
        get() = this == HeightAbove678dp

    companion object {
        /**
         * A height of exactly 678dp still counts as the smaller category.
         */
        fun fromHeight(height: Dp): HeightCategory = if (height <= Dp(678f)) {
            HeightUpTo678dp
        } else {
            HeightAbove678dp
        }
    }
}
