package app.review

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/** The review tab's screen, in the app started from its manifest, shows the start card. */
@RunWith(RobolectricTestRunner::class)
class ReviewFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        WorkManagerImpl.setDelegate(null)
        // The app starts WorkManager once per process: forget its instance too, so the next app starts its own.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theReviewTabShowsTheQuestionCountPicker() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ReviewFragment()).commitNow()
        compose.onNodeWithText("出題数").assertExists()
        compose.onNodeWithText(ReviewViewModel.DEFAULT_COUNT.toString()).assertExists()
    }
}
