/*
 * Starts a stub backend on a free port and points backend.url at it when the test class is built,
 * so the home activity set up later reaches it. show() sets up HomeActivity, stores a nickname,
 * and shows RequestInterviewDialogFragment with the school passed as a Serializable under
 * args_school, null included. The school is parsed with Gson from a ranking JSON, so it goes
 * through the same field mapping the response type uses. Assertions read the dialog's text views,
 * and after the deny tap they read the fragment manager and the latest toast.
 */
package link.mikan.mikanandroid.ui.interview

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonRankingSchoolsResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The interview request dialog, shown in the home activity with a school of the ranking answer: the user's nickname, school and its count. */
@RunWith(RobolectricTestRunner::class)
class RequestInterviewDialogFragmentTest {
    /**
     * Started in the field initialiser, before any test body, so the property is set before
     * HomeActivity is set up.
     */
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun show(school: PythonRankingSchoolsResponse.SchoolData?): RequestInterviewDialogFragment {
        val activity = home.setup().get()
        AppPreferences.getInstance().setNickname(activity, "Mikan Taro")
        // putSerializable accepts null, which is how the no-school case reaches the fragment.
        val dialog = RequestInterviewDialogFragment().apply { arguments = Bundle().apply { putSerializable("args_school", school) } }
        dialog.show(activity.supportFragmentManager, "interview")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /**
     * Reads from the fragment's Dialog, whose content sits outside the activity's view tree.
     */
    private fun RequestInterviewDialogFragment.text(id: Int) = dialog!!.findViewById<TextView>(id).text.toString()

    @Test
    fun theUsersSchoolAndItsCountShowAndDenyingCloses() {
        // student_count 35 becomes the 登録人数 line; rank and score are parsed but not asserted.
        val json = """{"schools":[{"rank":1,"school":{"name":"みかん高校"},"score":120,"student_count":35}]}"""
        val dialog = show(Gson().fromJson(json, PythonRankingSchoolsResponse::class.java).schools[0])
        assertEquals("ニックネーム：Mikan Taro さん", dialog.text(R.id.nickname_text_view))
        assertEquals("学校：みかん高校", dialog.text(R.id.school_name_text_view))
        assertEquals("登録人数：35人", dialog.text(R.id.student_num_text_view))
        dialog.dialog!!.findViewById<TextView>(R.id.deny_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the deny tap, the fragment is no longer in the manager under its tag.
        assertNull(home.get().supportFragmentManager.findFragmentByTag("interview"))
        assertEquals("インタビューのお願いを見送りました", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutASchoolTheSchoolAndCountAreUnknown() {
        val dialog = show(null)
        // A null school gives 未登録 for the name and 不明 for the count.
        assertEquals("学校：未登録", dialog.text(R.id.school_name_text_view))
        assertEquals("登録人数：不明", dialog.text(R.id.student_num_text_view))
    }
}
