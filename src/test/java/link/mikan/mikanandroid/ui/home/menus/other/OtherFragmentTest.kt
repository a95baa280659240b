/*
 * Before each test, stores one user in Realm and builds an app activity whose content is replaced
 * by a bare fragment_container, where show() adds either menu fragment through the platform
 * fragment manager. Taps go through click(), which idles the main looper after each tap. Results
 * are read from the clipboard, the latest toast and the shadow's queue of started activities. The
 * for-school row is tapped twice: with no stored rooms it starts RegisterRoomsActivity, and after
 * two rooms are added it shows a list of them. Teardown finishes the activity and resets the
 * WorkManager singleton.
 */
package link.mikan.mikanandroid.ui.home.menus.other

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import io.realm.Realm
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.LicenseActivity
import link.mikan.mikanandroid.ui.home.menus.guide.GuideFragment
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.User
import link.prirovex.mikanandroid.ui.setting.RegisterRoomsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.RoomEntry
import prefs.UserPreferences

/**
 * The drawer's other and guide menus (placed by no built screen, shown in an app activity): LINE and the
 * contact id carry the user the local store keeps; the for-school row registers a room, or lists the rooms joined.
 */
@RunWith(RobolectricTestRunner::class)
class OtherFragmentTest {
    private lateinit var activity: Activity

    @Before
    fun open() {
        // The stored id 4021 is what the contact-id copy and both chat links are expected to
        // carry.
        Realm.getDefaultInstance().executeTransaction { it.copyToRealm(User(nickname = "Hanako", id = 4021)) }
        activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        // Replacing the content view gives show() a known, empty container id to add into.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragment_container })
    }

    @After
    fun finish() {
        activity.finish()
        shadowOf(Looper.getMainLooper()).idle()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun show(fragment: android.app.Fragment) {
        activity.fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
        // Runs the commit now, so the fragment's views can be found as soon as show() returns.
        activity.fragmentManager.executePendingTransactions()
    }

    /** ButterKnife takes one click a frame: each tap is followed by the frame's end. */
    private fun click(id: Int) {
        activity.findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun otherMenuSharesTheStoredUserAndOpensRoomsOrTheSchoolMenu() {
        show(OtherFragment())
        click(R.id.other_contact_id_text_view)
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // The contact id is copied as the bare number, 4021 from the stored user.
        assertEquals("4021", clip.toString())
        assertEquals("お問い合わせIDをコピーしました", ShadowToast.getTextOfLatestToast())

        click(R.id.other_line_text_view)
        val line = shadowOf(activity).nextStartedActivity
        assertEquals("line.me", line.data!!.host)
        // The URI is decoded first, so the check does not depend on how the id is encoded within
        // the link.
        assertTrue(Uri.decode(line.data.toString()).contains("4021"))

        click(R.id.prirovex_for_school_text_view)
        assertEquals(RegisterRoomsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Rooms 7 and 9 are stored so that the next tap takes the joined-rooms path instead of
        // registration.
        UserPreferences.getInstance().addRoom(activity, RoomEntry(7))
        UserPreferences.getInstance().addRoom(activity, RoomEntry(9))
        click(R.id.prirovex_for_school_text_view)
        // Runs the transaction that the tap committed, before the rooms text is read.
        activity.fragmentManager.executePendingTransactions()
        // The lines are sorted before comparing, so the order the rooms are listed in does not
        // matter; each shows as クラス # followed by its number.
        val rooms = activity.findViewById<TextView>(R.id.school_rooms_text_view).text.toString().lines().sorted()
        assertEquals(listOf("クラス #7", "クラス #9"), rooms)
    }

    @Test
    fun guideSharesTheStoredUserOnLineAndOpensTheLicences() {
        show(GuideFragment())
        click(R.id.line_button)
        assertTrue(Uri.decode(shadowOf(activity).nextStartedActivity.data.toString()).contains("4021"))

        // The licence button starts LicenseActivity, the same class the test uses as its host.
        click(R.id.lisence_button)
        assertEquals(LicenseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        click(R.id.twitter_button)
        val twitter = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, twitter.action)
        assertEquals(activity.getString(R.string.url_twitter_account), twitter.dataString)
    }
}
