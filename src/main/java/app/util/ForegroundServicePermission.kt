package app.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the audio player may start playback: it plays in a foreground service whose notification
 * must be allowed. Written from the player screens' calls (as an object and through [instance]).
 */
class ForegroundServicePermission private constructor() {
    fun isMediaPlaybackAllowed(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    companion object {
        val instance = ForegroundServicePermission()

        fun isMediaPlaybackAllowed(context: Context): Boolean = instance.isMediaPlaybackAllowed(context)
    }
}
