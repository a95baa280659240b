/*
 * Wraps a unit tag in a Long; Sp is 1 shl 32 and Em is 2 shl 32.
 */
package app.units

@kotlin.jvm.JvmInline
public value class SizeUnit(public val rawValue: Long) {
    /**
     * Any raw value besides the three constants prints Invalid.
     */
    override fun toString(): String = when (rawValue) {
        Unspecified.rawValue -> "Unspecified"
        Sp.rawValue -> "Sp"
        Em.rawValue -> "Em"
        else -> "Invalid"
    }
    public companion object {
        public val Unspecified: SizeUnit = SizeUnit(0L)

        public val Sp: SizeUnit = SizeUnit(4294967296L)

        public val Em: SizeUnit = SizeUnit(8589934592L)
    }
}
