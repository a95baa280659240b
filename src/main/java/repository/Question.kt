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
 * the repository over its data source, on the application's one sound-effect player, at the settings'
 * sound-effect volume, skipped while the ringer is silent.
 */
fun Question(context: Context): SoundEffectPlaybackRepository = SoundEffectPlaybackRepositoryImpl(
    SoundEffectPlaybackDataSourceImpl(context, SettingPrefsSourceImpl(context), soundEffectPlayer(context.applicationContext)),
    MediaPlayableDataSource(context.getSystemService(AudioManager::class.java)),
)

private var shared: Pair<Context, ExoPlayer>? = null

/** One player per application (a test's new application gets its own). */
@Synchronized
private fun soundEffectPlayer(application: Context): ExoPlayer {
    shared?.let { (app, player) -> if (app === application) return player }
    return ExoPlayer.Builder(application).build().also { shared = application to it }
}
