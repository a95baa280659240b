package app.ui.color

import androidx.compose.ui.platform.ViewConfiguration

/**
 * Each value left null falls back to the one of [base].
 */
class ColorOverride(
    private val cOverride: Long?,
    private val base: ViewConfiguration,
    private val aOverride: Long?,
    private val bOverride: Long?,
    private val eOverride: Float?,
) : ViewConfiguration {
    /**
     * Each getter reads base on every access rather than copying it once, so a null override
     * always reflects base's current value.
     */
    override val longPressTimeoutMillis: Long
        get() = aOverride ?: base.longPressTimeoutMillis
    override val doubleTapTimeoutMillis: Long
        get() = bOverride ?: base.doubleTapTimeoutMillis
    override val doubleTapMinTimeMillis: Long
        get() = cOverride ?: base.doubleTapMinTimeMillis
    /**
     * An explicit touch slop override replaces the base value unchanged; no clamping or range
     * check happens here.
     */
    override val touchSlop: Float
        get() = eOverride ?: base.touchSlop
}
