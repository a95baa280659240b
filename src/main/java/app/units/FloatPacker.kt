package app.units

/** Packs the bits of [x] into the high and those of [y] into the low half of the raw value. */
internal fun velocityOf(
    x: Float,
    y: Float
): PixelVelocity {
    val xLong = (x.toBits().toLong() shl 32)
    // The mask stops the sign extension of a negative bit pattern from overwriting x's half.
    val yLong = y.toBits().toLong() and 0xFFFFFFFFL
    return PixelVelocity(xLong or yLong)
}
