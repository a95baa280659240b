/*
 * Declares a suspend-based contract for playing an exercise question as a list of PlayerCellData
 * tracks under a key and optional title. It also covers moving within that list by track index and
 * position, plus looping, volume, preparation and state queries.
 */
package app.playback

import kotlinx.coroutines.flow.StateFlow
import player.PlayerCellData
import player.PlayerEvent

interface ExercisePlayer {
    suspend fun playQuestion(
        key: String,
        title: String?,
        tracks: List<PlayerCellData>
    )

    suspend fun playAt(index: Int, positionMs: Long)

    suspend fun play()

    suspend fun pause()

    suspend fun resume()

    suspend fun stop()

    suspend fun seekTo(positionMs: Long)

    suspend fun setVolume(fraction: Float)

    suspend fun fadeVolume(targetVolume: Float)

    suspend fun getPosition(): Long

    suspend fun getDuration(): Long

    suspend fun isPlaying(): Boolean

    suspend fun getCurrentItem(): StateFlow<PlayerEvent>

    suspend fun getTitle(): String

    suspend fun setLooping(looping: Boolean)

    suspend fun reset()

    suspend fun release()

    suspend fun prepare()
}
