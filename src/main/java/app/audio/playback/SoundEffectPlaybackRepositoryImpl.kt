/*
 * Plays a sound effect only when MediaPlayableDataSource reports media as playable. Otherwise it
 * skips playback and still returns success.
 */
package app.audio.playback

import app.player.SoundEffectPlaybackDataSource
import media.MediaPlayableDataSource
import media.MediaPlayableStatus

internal class SoundEffectPlaybackRepositoryImpl(
    private val soundEffectPlaybackDataSource: SoundEffectPlaybackDataSource,
    private val mediaPlayableDataSource: MediaPlayableDataSource,
) : SoundEffectPlaybackRepository {

    /**
     * The status check takes no id, so the same check gates every sound effect.
     */
    override suspend fun play(soundEffectId: Int) =
        when (mediaPlayableDataSource.getPlayableStatus()) {
            is MediaPlayableStatus.Playable -> soundEffectPlaybackDataSource.play(soundEffectId)
            is MediaPlayableStatus.Unplayable -> Result.success(Unit)
        }
}
