package app.datasource

import android.content.Context
import android.media.AudioManager

/** The device's audio state the players follow: a muted music stream plays at volume 0. */
interface AudioManagerDataSource {
    fun isMuted(): Boolean
}

class AudioManagerDataSourceImpl(context: Context) : AudioManagerDataSource {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun isMuted(): Boolean =
        audioManager.isStreamMute(AudioManager.STREAM_MUSIC) || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
}
