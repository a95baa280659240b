package util

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import link.mikan.mikanandroid.R

/**
 * Plays the app's speech. Written from its callers: a screen attaches itself so that its volume keys set the
 * volume of the speech's stream; the rank-up countdown plays its tick and its start (CountDownView).
 */
class SpeechPlayer private constructor() {

    fun attach(activity: Activity) {
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    private var pool: SoundPool? = null
    private val samples = mutableMapOf<Int, Int>()

    fun playCount(context: Context) = play(context, R.raw.count_down_tick)

    fun playStart(context: Context) = play(context, R.raw.count_down_start)

    /** Plays the sound, loading it on its first request (it plays once loaded). */
    @Synchronized
    private fun play(context: Context, sound: Int) {
        val pool = pool ?: SoundPool.Builder().setMaxStreams(2).build().also {
            it.setOnLoadCompleteListener { loaded, sample, status -> if (status == 0) loaded.play(sample, 1f, 1f, 1, 0, 1f) }
            pool = it
        }
        val sample = samples[sound]
        if (sample == null) samples[sound] = pool.load(context.applicationContext, sound, 1) else pool.play(sample, 1f, 1f, 1, 0, 1f)
    }

    companion object {
        private val instance = SpeechPlayer()

        @JvmStatic
        fun instance(): SpeechPlayer = instance
    }
}
