/*
 * Plays a sound by Android resource id and reports the outcome as a Result.
 */
package app.player

interface SoundEffectPlaybackDataSource {
    suspend fun play(resourceId: Int): Result<Unit>
}
