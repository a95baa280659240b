/*
 * Two display states of the audio sheet: expanded or collapsed.
 */
package link.prirovex.mikanandroid.ui.audio

enum class SheetState {
    EXPANDED,
    COLLAPSED
}
