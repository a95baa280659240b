package repository

import android.content.Context
import android.media.MediaPlayer

/**
 * Written from its caller (SoundEffectPlaybackUseCaseImpl): plays one short sound effect, a raw
 * resource id, and frees the player when it ends. A sound that can't be played is a failure.
 */
class Question(private val context: Context) {
    fun playSoundEffect(sound: Int): Result<Unit> = runCatching {
        val player = checkNotNull(MediaPlayer.create(context, sound)) { "no sound $sound" }
        player.setOnCompletionListener { it.release() }
        player.start()
    }
}
