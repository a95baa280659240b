/*
 * Tests the Realm database restore screen against a local BackendServer that runs once for the
 * whole class. Each test first writes a current default.realm, then opens the activity. It then
 * drives either the S3 list, which loads in the background, or the local list, which is read from
 * files. Each choice goes through an AlertDialog confirmation. The tests check three outcomes: the
 * staged downloaded.realm with its .md5 file, the copy of the replaced data under local_backups,
 * and whether the app restarts. The helpers here keep a fixed order: lay out the list before
 * touching a row, and idle the main looper after every click.
 */
package link.prirovex.mikanandroid.ui.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import link.prirovex.mikanandroid.R
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/** The restore of the Realm database: the S3 backups listed from the backend stand-in, one restored, then kept as a local backup. */
@RunWith(RobolectricTestRunner::class)
class RestoreRealmActivityTest {
    /**
     * One server serves every test in the class, so any change a test makes to its data must be
     * undone before that test ends.
     */
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun start() {
            // The URL is read back from the server below rather than fixed, so the port can be
            // whatever the server took.
            server = BackendServer.start(0)
            // The URL is published as the backend.url system property; stop clears it again.
            System.setProperty("backend.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("backend.url")
        }
    }

    @After
    fun forgetWorkManager() {
        // Drops WorkManager's static delegate and, by reflection, its private default instance.
        // The next test then does not get the instance that was made for this test's application.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * This is a getter, so each use asks the current test's application for its files directory
     * afresh.
     */
    private val files get() = ApplicationProvider.getApplicationContext<android.app.Application>().filesDir

    @Before
    fun currentDatabase() {
        // The first test expects this text to end up in local_backups under the date of the backup
        // it restores.
        File(files, "default.realm").writeText("current realm data")
    }

    /**
     * setup() runs the activity through create, start and resume before returning the controller.
     */
    private fun open(): ActivityController<RestoreRealmActivity> = Robolectric.buildActivity(RestoreRealmActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), RestoreRealmActivity::class.java)).setup()

    /**
     * Polls for up to 10 s. Each round idles the main looper and sleeps 20 ms so background work
     * can post its results. A timeout does not fail here; the caller's assertion does.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // One last idle runs whatever the final background step posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * RecyclerView makes no child views until it is measured and laid out; 1080×1920 leaves room
     * for every row. Each row must be a TextView or the cast throws.
     */
    private fun RecyclerView.names(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Assumes the newest dialog is the confirmation AlertDialog. The idle afterwards runs the work
     * its positive button posts.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsTheS3BackupsAndRestoresOne() {
        val controller = open()
        val activity = controller.get()
        assertEquals(activity.getString(R.string.nav_title_restore_database), activity.supportActionBar?.title)
        val s3List = activity.findViewById<RecyclerView>(R.id.restore_realm_s3_recycler_view)
        // The two backups come from the server's seed, so this waits for the background load
        // rather than reading the adapter at once.
        waitFor { s3List.adapter!!.itemCount == 2 }
        assertEquals(listOf("2020-06-01", "2020-07-15"), s3List.names())

        // Row 0 is 2020-06-01. The click only opens the confirmation dialog.
        s3List.getChildAt(0).performClick()
        confirm()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The chosen backup is staged as downloaded.realm. Next to it is a .md5 file holding its
        // hex digest; trim drops any trailing newline.
        assertEquals("realm backup of 2020-06-01", File(files, "downloaded.realm").readText())
        assertEquals("6d2a9dd64a908abea6b0f001fd41e967", File(files, "downloaded.realm.md5").readText().trim())
        // The data the restore replaces is kept as a local backup named after the restored
        // backup's date.
        assertEquals("current realm data", File(files, "local_backups/2020-06-01.realm").readText())
        // The restart intent is read only after the activity has been torn down and the looper
        // idled.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // the restart: the app opens its main screen again on the restored data
        assertEquals("link.mikan.mikanandroid.MainActivity", shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun restoresALocalBackupWithItsChecksum() {
        // Local backups are listed by file name without the .realm ending, oldest first.
        File(files, "local_backups").mkdirs()
        File(files, "local_backups/2020-05-01.realm").writeText("older device data")
        File(files, "local_backups/2020-05-20.realm").writeText("newer device data")
        val controller = open()
        val activity = controller.get()
        val localList = activity.findViewById<RecyclerView>(R.id.restore_realm_local_recycler_view)
        assertEquals(listOf("2020-05-01", "2020-05-20"), localList.names())
        // Also waits for the S3 load, so that background call has finished before the restore
        // starts.
        waitFor { activity.findViewById<RecyclerView>(R.id.restore_realm_s3_recycler_view).adapter!!.itemCount == 2 }

        // Row 1 is 2020-05-20, the newer file.
        localList.getChildAt(1).performClick()
        confirm()
        // No wait is needed here: the local restore has already finished within confirm()'s idle.
        assertTrue(activity.isFinishing)
        assertEquals("newer device data", File(files, "downloaded.realm").readText())
        assertEquals("2beb422ea059ffe0c90a3783f628f333", File(files, "downloaded.realm.md5").readText().trim())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cancelledOrLeftByUpNothingIsRestoredAndTheAppDoesNotRestart() {
        // Deleted first, so its absence at the end shows that cancelling staged nothing.
        File(files, "downloaded.realm").delete()
        val controller = open()
        val activity = controller.get()
        val s3List = activity.findViewById<RecyclerView>(R.id.restore_realm_s3_recycler_view)
        waitFor { s3List.adapter!!.itemCount == 2 }
        // Called only for its layout, so getChildAt below finds a row.
        s3List.names()
        s3List.getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!activity.isFinishing && !File(files, "downloaded.realm").exists())

        // A home item stands for the toolbar's up arrow. It must finish the screen without a
        // restart.
        activity.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // No started activity means no restart was asked for.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aBackupGoneFromS3AfterTheListIsShownIsNotStagedAndTheAppDoesNotRestart() {
        File(files, "downloaded.realm").delete()
        val controller = open()
        val activity = controller.get()
        val s3List = activity.findViewById<RecyclerView>(R.id.restore_realm_s3_recycler_view)
        waitFor { s3List.adapter!!.itemCount == 2 }
        s3List.names()
        // the 2020-07-15 backup is deleted from the bucket meanwhile: its download answers 404 NoSuchKey
        val backend = BackendServer::class.java.getDeclaredField("backend").apply { isAccessible = true }.get(server)
        @Suppress("UNCHECKED_CAST")
        val bucket = (backend.javaClass.getDeclaredField("seed").apply { isAccessible = true }.get(backend) as Map<String, Map<String, MutableList<Any>>>)["s3"]!!["prirovex-feedback-db"]!!
        // Index 1 is the second listed backup, 2020-07-15, so row 1 now points at a missing
        // object.
        val gone = bucket.removeAt(1)
        try {
            s3List.getChildAt(1).performClick()
            confirm()
            // The newest dialog after confirming is the download's progress dialog; its dismissal
            // marks the failed download's end.
            val progress = ShadowDialog.getLatestDialog()
            waitFor { !progress.isShowing }
        } finally {
            // Puts the entry back even if the steps above throw, because the server is shared by
            // the class's other tests.
            bucket.add(1, gone)
        }

        // Passes only when downloaded.realm does not exist, because an existing file would give
        // its text, never null.
        assertEquals(null, File(files, "downloaded.realm").takeIf { it.exists() }?.readText())
        assertTrue(!activity.isFinishing)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
