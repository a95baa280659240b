/*
 * Player status with helpers for checking, toggling and picking the orange large icon.
 */
package link.prirovex.mikanandroid.ui.audio

import app.resources.R

enum class PlaybackStatus {
    PAUSED,
    PLAYING,
    NONE;

    fun isPaused(): Boolean {
        return this == PAUSED
    }

    fun isPlaying(): Boolean {
        return this == PLAYING
    }

    /**
     * NONE maps to itself, so toggling never leaves the no-status state.
     */
    fun toggle(): PlaybackStatus {
        return when (this) {
            PAUSED -> PLAYING
            PLAYING -> PAUSED
            NONE -> NONE
        }
    }

    val iconOrangeRes: Int
        get() {
        return when (this) {
            PAUSED -> R.drawable.ic_player_play_large_or
            PLAYING -> R.drawable.ic_player_pause_large_or
            NONE -> R.drawable.ic_player_none_large_or
        }
    }
}
