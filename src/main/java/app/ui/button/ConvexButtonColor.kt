/*
 * Groups four colors for a convex button and gives it value semantics by hand. Two instances are
 * equal when all four colors match, hashCode combines the same four fields in the same order, and
 * toString lists them.
 */
package app.ui.button

import androidx.compose.ui.graphics.Color

class ConvexButtonColor(
    // ボタン背景
    val backgroundColor: Color,
    // ボタン境界線（上部）
    val borderTopColor: Color,
    // ボタン境界線（上部以外）
    val borderBottomColor: Color,
    // テキスト
    val textColor: Color,
) {
    /**
     * Equality is checked by reference first, then by type, then by each color in turn.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConvexButtonColor) return false

        // Returns false at the first color that differs.
        if (backgroundColor != other.backgroundColor) return false
        if (borderTopColor != other.borderTopColor) return false
        if (borderBottomColor != other.borderBottomColor) return false
        if (textColor != other.textColor) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with a multiplier of 31, in the same order as equals, so instances
        // that are equal always produce the same hash.
        var result = backgroundColor.hashCode()
        result = 31 * result + borderTopColor.hashCode()
        result = 31 * result + borderBottomColor.hashCode()
        result = 31 * result + textColor.hashCode()
        return result
    }

    /**
     * Prints all four colors by name.
     */
    override fun toString(): String {
        return "ConvexButtonColor(backgroundColor=$backgroundColor, borderTopColor=$borderTopColor" +
            ", borderBottomColor=$borderBottomColor, textColor=$textColor)"
    }
}
