/*
 * Plays a sound effect by integer id and reports the outcome as a Result.
 */
package app.audio.playback

interface SoundEffectPlaybackRepository {
    suspend fun play(soundEffectId: Int): Result<Unit>
}
