@file:JvmName("IntPacking")

package key.input

/**
 * Packs [val1] into the upper 32 bits of a [LongPacking] value; the lower 32 bits stay zero.
 */
fun pack(val1: Int) = LongPacking.of(
    (val1.toLong() shl 32) or (0L and 0xFFFFFFFFL)
)

/**
 * Returns the upper 32 bits of [packedInt].
 */
fun unpack(packedInt: Long) = (packedInt shr 32).toInt()
