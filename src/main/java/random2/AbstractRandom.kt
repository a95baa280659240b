/*
 * Base generator whose subclasses supply raw bits and ints, from which nextInt(from, until)
 * derives bounded values; the DefaultRandom companion forwards every call to a platform instance.
 */
package random2

import util.RandomImplProvider
import java.io.Serializable

/**
 * Base class for pseudo-random generators.
 * The [DefaultRandom] companion delegates every call to the platform's default implementation.
 */
internal abstract class AbstractRandom {

    companion object DefaultRandom : AbstractRandom(), Serializable {

        private val platformRandom: AbstractRandom = RandomImplProvider.instance.defaultRandom()

        /**
         * The serialized form is SerializedRandom, whose readResolve returns DefaultRandom, so
         * deserializing yields the same singleton.
         */
        private fun writeReplace(): Any = SerializedRandom

        override fun nextBits(bitCount: Int): Int = platformRandom.nextBits(bitCount)

        override fun nextInt(): Int = platformRandom.nextInt()

        override fun nextInt(until: Int): Int = platformRandom.nextInt(until)

        override fun nextInt(from: Int, until: Int): Int = platformRandom.nextInt(from, until)

        private object SerializedRandom : Serializable {
            @Suppress("UNUSED")
            private fun readResolve(): Any = DefaultRandom

            private const val serialVersionUID: Long = 0L
        }
    }

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    abstract fun nextInt(until: Int): Int

    open fun nextInt(from: Int, until: Int): Int {
        RandomHelpers.checkRangeBounds(from, until)
        val n = until - from
        return when {
            // n wraps to Int.MIN_VALUE only for a span of exactly 2^31, such as from Int.MIN_VALUE
            // until 0; other overflowed spans go to the rejection loop below.
            n > 0 || n == Int.MIN_VALUE -> {
                if ((n and -n) == n) {
                    nextBits(RandomHelpers.log2(n)) + from
                } else {
                    var v: Int
                    do {
                        // For n=10, bits % 10 is kept unless bits falls in the top partial block
                        // of 10, where the sum overflows; rejecting that case avoids modulo bias.
                        val bits = nextInt() ushr 1
                        v = bits % n
                    } while (bits - v + (n - 1) < 0)
                    v + from
                }
            }
            else -> {
                while (true) {
                    val rnd = nextInt()
                    if (from <= rnd && rnd < until) return rnd
                }
            }
        }
    }
}
