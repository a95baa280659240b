/*
 * Stores a two-dimensional velocity in one Long, with x's float bits in the upper 32 bits and y's
 * in the lower, as velocityOf packs them.
 */
package app.units

@kotlin.jvm.JvmInline
public value class PixelVelocity(
    public val rawValue: Long
) {
    public val x: Float
        get() = Float.fromBits((rawValue shr 32).toInt())

    public val y: Float
        get() = Float.fromBits((rawValue and 0xFFFFFFFFL).toInt())

    public companion object {
        public val Zero: PixelVelocity = velocityOf(0.0f, 0.0f)
    }

    public operator fun plus(other: PixelVelocity): PixelVelocity {
        // Each operation unpacks both components, computes per axis and repacks; e.g. (1, 2) + (3,
        // -1) gives (4.0, 1.0), printed as "(4.0, 1.0) px/sec".
        return velocityOf(x = x + other.x, y = y + other.y)
    }

    public operator fun minus(other: PixelVelocity): PixelVelocity {
        return velocityOf(x = x - other.x, y = y - other.y)
    }

    public override fun toString(): String {
        return "(${x}, ${y}) px/sec"
    }

    public operator fun times(other: Float): PixelVelocity {
        return velocityOf(x = x * other, y = y * other)
    }

    public fun copy(x: Float = this.x, y: Float = this.y): PixelVelocity {
        return velocityOf(x = x, y = y)
    }
}
