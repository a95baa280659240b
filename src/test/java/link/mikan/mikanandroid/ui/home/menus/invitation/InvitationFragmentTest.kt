/*
 * Builds an app activity, adds InvitationFragment through the platform fragment manager and forces
 * a layout so the RecyclerView creates its rows, then reads both row titles and clicks the rows in
 * turn. The copy row's click is checked through the clipboard and the latest toast. The clipboard
 * text is kept so the share row's chooser can be shown to carry the same text. Teardown clears the
 * WorkManager singleton.
 */
package link.mikan.mikanandroid.ui.home.menus.invitation

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.LicenseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The invitation menu (placed by no built screen, shown in an app activity) lists its two ways; copy puts the invitation on the clipboard, share opens the chooser. */
@RunWith(RobolectricTestRunner::class)
class InvitationFragmentTest {
    @After
    fun resetWorkManager() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        // Clears the WorkManager default instance by reflection so the next test does not reuse
        // the one built for this test's application.
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun listsTheWaysAndCopiesOrSharesTheInvitation() {
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, InvitationFragment()).commit()
        // Runs the commit at once, so the fragment's view exists before findViewById looks for the
        // list.
        activity.fragmentManager.executePendingTransactions()
        val list = activity.findViewById<RecyclerView>(R.id.invitation_list_view)
        // measure(0, 0) is an unspecified measure, and the 1080 by 1920 layout makes the
        // RecyclerView attach its rows; without a layout childCount stays 0 and the titles list
        // comes out empty.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()

        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.invitation_text_title_view).text.toString() }
        assertEquals(listOf("シェアするアプリを選択する", "文章をコピーする"), titles)

        // Index 1 is the copy row, going by the titles above; its clipboard text is reused at the
        // share check.
        list.getChildAt(1).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip.contains(activity.getString(R.string.onelink_url_invite)))
        assertEquals("コピーしました", ShadowToast.getTextOfLatestToast())

        list.getChildAt(0).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent as EXTRA_INTENT; its EXTRA_TEXT must equal what the
        // copy put on the clipboard, so both ways send the same invitation.
        assertEquals(clip, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
