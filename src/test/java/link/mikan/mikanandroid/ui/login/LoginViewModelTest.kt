/*
 * Builds LoginViewModel directly with hand-made dependencies and runs its email-link sign-in
 * against FirebaseAuth under Robolectric. EmailLinkAuth routes the few AuthRepository calls the
 * sign-in needs to FirebaseAuth and hands the stored address out as getAccessToken. Every other
 * AuthRepository member, and all of StudyRemoteSource, comes from a proxy that throws on any call.
 * The link reaches the view model both through its SavedStateHandle and as loginMail's argument.
 * finish spins the main looper until the returned job completes, and then each test checks the UI
 * state and the signed-in user.
 */
package link.mikan.mikanandroid.ui.login

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.featureflags.RemoteConfigFeatureFlagsRepository
import app.home.model.LearningStats
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.lang.reflect.Proxy
import java.time.ZonedDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.tasks.await
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.VisibilityState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.AuthRepository
import repository.DailyStudyRecordRepository
import repository.StudyRemoteSource

/**
 * A plain Application takes the place of the app's own, so the app's start-up code does not run in
 * these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewModelTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Signs out when the instance is built, so each test starts with no current user.
     */
    private val auth = FirebaseAuth.getInstance().also { it.signOut() }
    private val link = "https://app.example/sign-in?mode=signIn&oobCode=abc123"

    /**
     * Creates a dynamic proxy for interface T. Every method of the proxy throws with the method's
     * name, so any call the test did not expect fails loudly.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("unexpected ${m.name}") } as T

    /** The sign-in calls LoginRepositoryImpl makes for an email link, on the Auth stand-in (the rest is unused here). */
    private inner class EmailLinkAuth(private val storedEmail: String) : AuthRepository by unused() {
        /**
         * Counts as signed in only when Auth holds a non-anonymous user. With no user at all this
         * returns false.
         */
        override fun isAnonymous() = auth.currentUser?.isAnonymous == false
        /**
         * The address given to the constructor comes back as the access token.
         */
        override fun getAccessToken() = storedEmail
        override fun getTokenExpiration() = 0L
        /**
         * Answers with Auth's check of whether the passed string is a sign-in link.
         */
        override suspend fun isEmailRegistered(email: String) = auth.isSignInWithEmailLink(email)
        /**
         * The password parameter carries the link, which Auth signs in with together with the
         * email. A thrown error becomes a failed Result.
         */
        override suspend fun loginMail(email: String, password: String): Result<FirebaseUser?> =
            runCatching { auth.signInWithEmailLink(email, password).await().user }
        /**
         * Both are no-ops: this class stores nothing to clear or reload.
         */
        override suspend fun clearEmailAddress() {}
        override suspend fun reloadUser() {}
    }

    /**
     * Every stats fetch fails and today never counts as learned, so no backend is needed.
     */
    private val noStats = object : DailyStudyRecordRepository {
        override suspend fun fetchDailyLearningStats(localDateTime: ZonedDateTime): Result<LearningStats> = Result.failure(Exception("offline"))
        override suspend fun isTodayLearned() = false
    }

    /**
     * The link is stored under key_mail_link in the saved state and is also passed to loginMail.
     */
    private fun viewModel(storedEmail: String) = LoginViewModel(
        SavedStateHandle(mapOf("key_mail_link" to link)), EmailLinkAuth(storedEmail), noStats,
        RemoteConfigFeatureFlagsRepository(), unused<StudyRemoteSource>(), AppPreferences.getInstance(), context,
    )

    private fun finish(job: Job) {
        // Sleeps 5 ms between idles so work on other threads can post back to the main looper. The
        // loop has no limit, so a job that never completes hangs the test.
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    @Test
    fun theMailLinkSignsInTheAddressTheLinkWasSentTo() {
        val viewModel = viewModel("mika@example.com")

        finish(viewModel.loginMail(link))

        // The link holds only mode and oobCode. The signed-in address is therefore the one the
        // view model was built with, and the UI state turns to MAIL.
        assertEquals(AuthProvider.MAIL, viewModel.getUiState().loginType)
        assertEquals("mika@example.com", auth.currentUser?.email)
    }

    @Test
    fun withoutAStoredAddressTheLinkShowsTheErrorAndSignsNobodyIn() {
        val viewModel = viewModel("")

        finish(viewModel.loginMail(link))

        // Without an address the sign-in ends in the ERROR dialog, and Auth has no user.
        assertEquals(VisibilityState.ERROR, viewModel.getUiState().dialogType)
        assertNull(auth.currentUser)
    }
}
