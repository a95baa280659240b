/*
 * Robolectric tests of SoundEffectPlaybackUseCaseImpl over repository.Question, run on the main
 * dispatcher while the test idles the main looper. One test checks that the right-answer sound
 * calls back and succeeds. The other checks that a non-sound resource fails, but succeeds once the
 * ringer is silent.
 */
package app.audio.playback

import android.app.Application
import android.media.AudioManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.playback.SoundEffectPlaybackUseCaseImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sound.SoundEffectType
import java.time.Duration

/** The sound-effect chain as the quizzes' view models get it: repository.Question over the player of the app. */
@RunWith(RobolectricTestRunner::class)
class SoundEffectPlaybackTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() {
        WorkManagerImpl.setDelegate(null)
        // Clears WorkManager's static default instance through reflection, so no instance carries
        // over into the next test.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs [block] on the main thread and idles the main looper until it ends (10 s at most). */
    private fun <T> onMain(block: suspend () -> T): T? {
        var result: T? = null
        val job = CoroutineScope(Dispatchers.Main).launch { result = block() }
        val end = System.currentTimeMillis() + 10_000
        // Idles the main looper in 50 ms steps so work on Dispatchers.Main can progress. The loop
        // stops when the job ends or after 10 s, and result stays null if the block never
        // returned.
        while (job.isActive && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        job.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun aRightAnswersSoundPlaysToItsEndAndThenCallsBack() {
        val useCase = SoundEffectPlaybackUseCaseImpl(repository.Question(app))
        var calledBack = false
        onMain { useCase.playQuestionResultSoundEffect(true) { calledBack = true } }
        assertTrue(calledBack)
        assertTrue(onMain { repository.Question(app).play(SoundEffectType.CORRECT) }!!.isSuccess)
    }

    @Test
    fun aSoundThatCannotPlayFailsUnlessTheRingerIsSilentWhenItIsSkipped() {
        // An id 1000 past a real raw sound, used as a resource that cannot play.
        val notASound = R.raw.sound_correct + 1000
        assertTrue(onMain { repository.Question(app).play(notASound) }!!.isFailure)
        app.getSystemService(AudioManager::class.java).ringerMode = AudioManager.RINGER_MODE_SILENT
        assertEquals(Result.success(Unit), onMain { repository.Question(app).play(notASound) })
    }
}
