package app.util2

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

/**
 * Returns an integer percentage of [count] relative to [totalCount].
 *
 * Uses HALF_UP rounding and swallows ArithmeticException to return 0 when the total is zero.
 */
fun percentOf(count: Int, totalCount: BigDecimal): Int {
    // Two decimals, then times 100: 1/3 gives 0.33, so 33; 2/3 gives 0.67, so 67.
    val doubleValue: Double = try {
        BigDecimal.valueOf(count.toLong())
            .divide(totalCount, 2, RoundingMode.HALF_UP)
            .toDouble()
    } catch (e: ArithmeticException) {
        // A zero total throws on divide, which gives 0.
        BigDecimal.valueOf(0L).toDouble()
    }

    return (doubleValue * 100).roundToInt()
}
