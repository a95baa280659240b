package app.layout

import M0.g_2

sealed class HeightCategory {
    
    data object HeightUpTo678dp : HeightCategory()
    
    data object HeightAbove678dp : HeightCategory()

    val smallSpacing: g_2
        get() = when (this) {
            HeightUpTo678dp -> g_2(8f)
            HeightAbove678dp -> g_2(12f)
        }

    val largeSpacing: g_2
        get() = when (this) {
            HeightUpTo678dp -> g_2(24f)
            HeightAbove678dp -> g_2(40f)
        }

    val isAbove678dp: Boolean
        get() = this == HeightAbove678dp

    companion object {
        /**
         * A height of exactly 678 falls in the lower category; only values strictly greater switch
         * to the larger spacing.
         */
        fun fromHeight(height: g_2): HeightCategory = if (height <= g_2(678f)) {
            HeightUpTo678dp
        } else {
            HeightAbove678dp
        }
    }
}
