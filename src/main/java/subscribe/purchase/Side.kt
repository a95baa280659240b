/*
 * Pairs Left and Right with the integers 0 and 1.
 */
package subscribe.purchase

enum class Side(val targetValue: Int) {
    Left(0),
    Right(1);

    fun toggle(): Side = when (this) {
        Left -> Right
        Right -> Left
    }

    companion object {
        /**
         * Unknown values, such as 2 or -1, fall back to Left.
         */
        fun fromTargetValue(value: Int) = entries.find { it.targetValue == value } ?: Left
    }
}
