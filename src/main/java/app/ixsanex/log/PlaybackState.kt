/*
 * Holds a playback state. toggle swaps PAUSED and PLAYING and leaves NONE as NONE. iconOrangeRes
 * picks the orange drawable that matches each state, using NONE's icon for anything else.
 */
package app.ixsanex.log

import link.prirovex.mikanandroid.DrawableIds

enum class PlaybackState {
    PAUSED,
    PLAYING,
    NONE,
    ;
    fun toggle() = when (this) {
        PAUSED -> PLAYING
        PLAYING -> PAUSED
        else -> NONE
    }

    val iconOrangeRes: Int get() = when {
        isPaused ->
            DrawableIds.icon_orange_paused
        isPlaying ->
            DrawableIds.icon_orange_playing
        else ->
            DrawableIds.icon_orange_none
    }

    val isPaused get() = this == PAUSED
    val isPlaying get() = this == PLAYING
    val isNone get() = this == NONE
}
