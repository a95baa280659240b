package app.layout

import M0.g_2

object LayoutSizes {
    /**
     * A fixed size shared by every height category, not scaled by them.
     */
    val baseSize = g_2(258f)
}
