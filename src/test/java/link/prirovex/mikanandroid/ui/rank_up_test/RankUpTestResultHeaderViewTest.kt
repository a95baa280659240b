/*
 * Checks the rank-up result header view on its own: each test builds it inside a fresh
 * AppCompatActivity with a nickname and a score through header, then reads its advice text,
 * evaluation image, halo and retry button. The After step drops WorkManager's delegate and its
 * static default instance, so no test inherits another's.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.work.impl.WorkManagerImpl
import link.prirovex.mikanandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rank-up result header: the advice by score after the nickname, and a clear only for a full score. */
@RunWith(RobolectricTestRunner::class)
class RankUpTestResultHeaderViewTest {
    @After
    fun stop() {
        // Clearing the static default instance by reflection keeps the next test's application
        // from reusing this one's WorkManager.
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Sets the nickname and the result before the view becomes the activity's content; each call
     * builds a new activity, so headers from separate calls share no state.
     */
    private fun header(correct: Int, total: Int): RankUpTestResultHeaderView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return RankUpTestResultHeaderView(activity).apply {
            setNickName("Mikan Taro")
            showResult(correct, total)
            activity.setContentView(this)
        }
    }

    /**
     * The advice text is the nickname followed directly by the score's message, which is why the
     * assertions below compare the whole string.
     */
    private fun RankUpTestResultHeaderView.advice() = findViewById<TextView>(R.id.test_result_advice_text_view).text.toString()

    @Test
    fun sevenOfTenFailsWithTheSeventyPercentAdviceAndOffersARetry() {
        val view = header(7, 10)
        // 7 of 10 is 70 percent, short of a full score, so the failed image and the retry button
        // show.
        assertEquals("Mikan Taroおしい！\nあと少しだから頑張って！", view.advice())
        assertEquals(R.drawable.img_rank_up_test_result_failed, shadowOf(view.findViewById<android.widget.ImageView>(R.id.test_result_evaluation_image_view).drawable).createdFromResId)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.again_button).visibility)
        // A counter in the listener shows that one tap on the retry button calls onAgainClick
        // exactly once.
        var again = 0
        view.setOnClickListener(object : RankUpTestResultHeaderView.OnResultButtonListener {
            override fun onBackClick() = Unit
            override fun onAgainClick() { again++ }
        })
        view.findViewById<View>(R.id.again_button).performClick()
        assertEquals(1, again)
    }

    @Test
    fun aFullScoreClearsWithTheHaloAndNoRetry() {
        val view = header(10, 10)
        assertEquals("Mikan Taroおめでとう！\nやっぱり君は本物だね！", view.advice())
        // Only 10 of 10 shows the halo; the retry button is GONE, so it also takes no layout
        // space.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.test_result_halo_image_view).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.again_button).visibility)
    }

    @Test
    fun noRightAnswerTakesTheFirstAdvice() {
        // With 0 of 4 the ratio is zero, the lowest case, and the advice is the first message.
        assertEquals("Mikan Taro残念、\nもう少し復習したほうが良いね！", header(0, 4).advice())
    }
}
