package common

import link.prirovex.mikanandroid.ui.audio.PlaybackStatus

/**
 * The audio player's play/pause button image: [iconOf] picks the status's icon and [resolve] gives
 * the drawable to draw. Written from the player screens' calls (AudioPlayerUi, AudioPlayer).
 */
fun iconOf(status: PlaybackStatus): Int = status.iconOrangeRes

fun resolve(iconRes: Int): Int = iconRes
