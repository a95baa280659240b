/*
 * Two sides carry integer target values and flip with toggle; any unknown integer, such as 2 or
 * -1, maps back to Left.
 */
package app.ui.components

enum class Side(val targetValue: Int) {
    Left(0),
    Right(1);

    fun toggle(): Side = when (this) {
        Left -> Right
        Right -> Left
    }

    companion object {
        fun fromTargetValue(value: Int): Side {
            return values().firstOrNull { it.targetValue == value } ?: Left
        }
    }
}
