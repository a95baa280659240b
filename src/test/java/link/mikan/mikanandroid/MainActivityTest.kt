package link.mikan.mikanandroid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import app.notification.alarm.ReminderSettings
import link.prirovex.mikanandroid.ui.onboarding.OnboardingActivity
import link.prirovex.mikanandroid.ui.onboarding.TimePickerDialog
import link.prirovex.mikanandroid.ui.onboarding.compose.search.OnboardSearchActivity
import link.mikan.mikanandroid.ui.HomeActivity
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import link.mikan.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceActivity
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun launch(intent: Intent): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Lookups and posts run on Dispatchers.IO: let compose and the main looper run until the next screen is started (10 s at most). */
    private fun awaitNext(activity: Activity): Intent? {
        repeat(200) {
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun tap(text: String) {
        compose.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        compose.waitForIdle()
        Thread.sleep(200)
    }

    /**
     * Launcher -> terms -> agree -> setup -> onboarding (a blank nickname is refused) -> reminder -> the book
     * search that onboarding offers -> a book -> home, which opens the chosen book's detail.
     */
    @Test
    fun newUserIsTakenThroughTermsSetupAndOnboardingToHome() {
        val home = onboardNewUser()
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("onboarding", home.getStringExtra("key_book_detail_caller"))
        open(home)
        awaitNode("第1章 Office", substring = true).assertExists()
        compose.onAllNodesWithText("Basic TOEIC Words").onFirst().assertExists()
    }

    /** A new high-school user is recommended the purpose's books; one tap starts home on it. */
    @Test
    fun aRecommendedBookStartsHomeOnIt() {
        val home = onboardNewUser(recommended = true)
        assertEquals("onboarding", home.getStringExtra("key_book_detail_caller"))
        open(home)
        awaitNode("第1章 Office", substring = true).assertExists()
    }

    /** The user onboarded before starts again: past the terms, setup goes straight home. */
    @Test
    fun returningUserGoesStraightHome() {
        onboardNewUser()
        val setup = open(awaitNext(launch(launcher()))!!)
        assertTrue(setup is SetupUserActivity)
        assertEquals(HomeActivity::class.java.name, awaitNext(setup)!!.component!!.className)
    }

    /** Once agreeing has started setup, the terms screen recreated (a rotation) does not start setup again. */
    @Test
    fun recreatedTermsScreenDoesNotStartSetupAgain() {
        FirebaseAuth.getInstance().signOut()
        val intent = awaitNext(launch(launcher()))!!
        val terms = Robolectric.buildActivity(AgreeTermsOfServiceActivity::class.java, intent).setup()
        terms.get().findViewById<View>(R.id.country_text).performClick()
        assertEquals(SetupUserActivity::class.java.name, awaitNext(terms.get())!!.component!!.className)
        terms.recreate()
        assertNull(awaitNext(terms.get()))
    }

    /** The intent that the book chosen at the end of onboarding starts: one the search found, else one [recommended] on the last step. */
    private fun onboardNewUser(recommended: Boolean = false): Intent {
        FirebaseAuth.getInstance().signOut() // a fresh install: nobody signed in
        shadowOf(app as android.app.Application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val terms = open(awaitNext(launch(launcher()))!!)
        assertTrue(terms is AgreeTermsOfServiceActivity)
        terms.findViewById<View>(R.id.country_text).performClick()
        val setup = open(awaitNext(terms)!!)
        assertTrue(setup is SetupUserActivity)
        val onboarding = open(awaitNext(setup)!!)
        assertTrue(onboarding is OnboardingActivity)
        compose.onNode(hasSetTextAction()).performTextInput("  ")
        tap("次へ")
        compose.onNodeWithText("高校生").assertDoesNotExist()
        compose.onNode(hasSetTextAction()).performTextReplacement("ハナコ")
        listOf("次へ", "高校生", "偏差値50", "偏差値40", "1日30語").forEach(::tap)
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.waitForIdle()
        // A time's tap opens the time picker at it; its save shows the time picked on the step and keeps it as a reminder.
        tap("07:00")
        val picker = (onboarding as OnboardingActivity).supportFragmentManager.findFragmentByTag("DatetimePickerDialog") as TimePickerDialog
        shadowOf(Looper.getMainLooper()).idle()
        picker.binding.emptyView.performClick()
        compose.waitForIdle()
        val saved = ReminderSettings().getRemindTimes(app).first
        assertTrue(saved.any { it.hour == 7 && it.minute == 0 } && saved.none { it.hour == 0 })
        awaitNode("07:00").assertExists()
        awaitNode("この時間で通知を受け取る").performClick()
        if (recommended) {
            // The step recommends the purpose's books, covers that open home on the one tapped (the first, the word book).
            val cover = SemanticsMatcher("a book cover") { it.config.contains(SemanticsActions.OnClick) && !it.config.contains(SemanticsProperties.Text) && it.size.height > it.size.width }
            repeat(100) { if (compose.onAllNodes(cover).fetchSemanticsNodes().isEmpty()) { compose.waitForIdle(); Thread.sleep(100) } }
            assertEquals(3, compose.onAllNodes(cover).fetchSemanticsNodes().size)
            compose.onAllNodes(cover).onFirst().performClick()
            return awaitNext(onboarding)!!
        }
        awaitNode("ほかの単語帳を探す").performClick()
        val search = open(awaitNext(onboarding)!!)
        assertTrue(search is OnboardSearchActivity)
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("TOEIC")
        compose.onAllNodes(hasSetTextAction()).onLast().performImeAction()
        awaitNode("Basic TOEIC Words").performClick()
        return awaitNext(search)!!
    }
    /** The node with this text, once the screen shows it (10 s at most). */
    private fun awaitNode(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        repeat(100) {
            compose.waitForIdle()
            if (compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()) return compose.onAllNodesWithText(text, substring).onFirst()
            Thread.sleep(100)
        }
        return compose.onNodeWithText(text, substring)
    }

    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** The app initializes WorkManager once per process; each test starts the app again. */
    @After
    fun forgetWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun emailLinkIsHandedToLogin() {
        val link = "https://mikan.example/auth?mode=verifyAndChangeEmail&oobCode=1"
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals(link, next.getStringExtra("key_mail_link"))
    }

    /** A link not for login, opened on the running screen (onNewIntent), starts the next screen once: no second pair of observers. */
    @Test
    fun aSecondLinkStartsTheNextScreenOnce() {
        FirebaseAuth.getInstance().signOut()
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcher()).setup()
        assertTrue(awaitNext(controller.get()) != null)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://mikan.example/book?id=1")))
        assertTrue(awaitNext(controller.get()) != null)
        assertNull(awaitNext(controller.get()))
    }

    @Test
    fun errorShowsRetryThatAsksAgain() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        compose.onNodeWithText(app.getString(R.string.main_error_message)).assertExists()
        assertNull(shadowOf(activity).nextStartedActivity)

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        compose.onNodeWithText(app.getString(R.string.titled_item_button)).performScrollTo().performClick()
        assertTrue(awaitNext(activity) != null)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            System.setProperty("backend.url", BackendServer.start(0).baseUrl())
        }
    }
}
