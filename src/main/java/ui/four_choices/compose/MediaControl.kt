/*
 * Lists the three media control actions: previous, next and pause.
 */
package ui.four_choices.compose

internal enum class MediaControl {
    PREV,
    NEXT,
    PAUSE
}
