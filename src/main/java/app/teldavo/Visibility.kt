/*
 * Three display states: both visible states count as shown, and only one animates.
 */
package app.teldavo

enum class Visibility {
    INVISIBLE,
    VISIBLE,
    VISIBLE_WITH_ANIMATION;

    fun isVisible() = this == VISIBLE || this == VISIBLE_WITH_ANIMATION

    fun requireAnimation() = this == VISIBLE_WITH_ANIMATION
}
