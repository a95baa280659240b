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
    override val a: Long
        get() = aOverride ?: base.a
    override val b: Long
        get() = bOverride ?: base.b
    override val c: Long
        get() = cOverride ?: base.c
    /**
     * An explicit e override replaces the base value unchanged; no clamping or range check happens
     * here.
     */
    override val e: Float
        get() = eOverride ?: base.e
}
