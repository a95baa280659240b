/*
 * Picks drawable resource ids for a playback status, one for a label and one for an icon, with
 * NONE using the same idle drawable in both.
 */
package app.util2

import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ui.audio.PlaybackStatus

val PlaybackStatus.labelRes: Int
    get() = when (this) {
        PlaybackStatus.PAUSED -> DrawableIds.pausedLabel
        PlaybackStatus.PLAYING -> DrawableIds.playingLabel
        PlaybackStatus.NONE -> DrawableIds.idle
    }

val PlaybackStatus.iconRes: Int
    get() = when (this) {
        PlaybackStatus.PAUSED -> DrawableIds.pausedIcon
        PlaybackStatus.PLAYING -> DrawableIds.playingIcon
        PlaybackStatus.NONE -> DrawableIds.idle
    }
