package repository

import android.content.Context
import android.media.AudioManager
import androidx.media3.exoplayer.ExoPlayer
import app.audio.playback.SoundEffectPlaybackRepository
import app.audio.playback.SoundEffectPlaybackRepositoryImpl
import app.datasource.SettingPrefsSourceImpl
import app.player.SoundEffectPlaybackDataSourceImpl
import media.MediaPlayableDataSource

/**
 * The sound-effect chain that SoundEffectPlaybackUseCaseImpl plays through (its repository, named Question there):
 * the first commit's repository over its data source, a player of the given context's, at the settings' sound-effect
 * volume, skipped while the ringer is silent.
 */
fun Question(context: Context): SoundEffectPlaybackRepository = SoundEffectPlaybackRepositoryImpl(
    SoundEffectPlaybackDataSourceImpl(context, SettingPrefsSourceImpl(context), ExoPlayer.Builder(context).build()),
    MediaPlayableDataSource(context.getSystemService(AudioManager::class.java)),
)
