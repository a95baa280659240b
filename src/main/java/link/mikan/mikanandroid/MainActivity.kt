/*
 * Routes the app at launch. A view intent carrying a qualifying link is forwarded to
 * LoginActivity. Otherwise the activity subscribes once to the view model's user and credential
 * live data, then either fetches user info (new user) or starts sign-in. When a credential
 * arrives, Firestore and notification settings are applied and a new user goes to terms or setup.
 * Anyone else triggers createUser, and the navigation waits for the Compose effect to see
 * isUserCreated() become true. The Compose content shows a retry screen on error and the loading
 * image otherwise.
 */
package link.mikan.mikanandroid

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.Timestamp
import app.ui.components.drawItem
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.login.LoginActivity
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import link.mikan.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceActivity
import userstate.UserState
import app.util.GeneralNotificationSettings
import app.util.Logger
import app.util.SupportManager

/**
 * 起動時に認証状態を監視し、状態に応じて次の画面へ遷移する。
 * ディープリンクで開かれ、条件に合うリンクであれば [LoginActivity] へ転送する。
 */
class MainActivity : BaseActivity() {

    /**
     * Obtained through viewModels(), so the view model is scoped to this activity and survives
     * configuration changes.
     */
    private val viewModel: MainViewModel by viewModels()
    private val sessionManager = AppPreferences.getInstance()
    /**
     * observeAuthState can run again from onNewIntent; this flag keeps the two observers from
     * being added twice, which would otherwise fire the callbacks and navigation once per
     * registration.
     */
    private var isObservingAuth = false

    /**
     * Returns true only when it started LoginActivity, and the caller then skips auth observation;
     * a null intent or an intent without data gives false.
     */
    private fun handleDeepLink(intent: Intent?): Boolean {
        val data = intent?.data ?: return false
        val link = data.toString()
        val auth = FirebaseAuth.getInstance()
        val mode = data.getQueryParameter("mode")
        val isReSendVerification = data.getQueryParameter("isReSendVerification")
        // Only the presence of the isReSendVerification parameter matters, so any value, even an
        // empty one, makes this true.
        val hasPendingVerify = link.isNotEmpty() && isReSendVerification != null

        // Any one condition is enough, e.g. a link with mode=verifyAndChangeEmail is forwarded
        // even when it is not an email sign-in link; this activity itself is not finished here.
        return if (auth.isSignInWithEmailLink(link) || mode == "verifyAndChangeEmail" || hasPendingVerify) {
            startActivity(LoginActivity.createDeepLinkIntent(this, true, link))
            true
        } else {
            false
        }
    }

    private fun configureFirestore() {
        val settings = FirebaseFirestoreSettings.Builder()
            .setCacheSizeBytes(FirebaseFirestoreSettings.CACHE_SIZE_UNLIMITED)
            .setPersistenceEnabled(false)
            .build()
        // Firestore throws IllegalStateException when settings are set after the instance is
        // already in use; catching it lets the credential callback carry on to navigation.
        try {
            FirebaseFirestore.getInstance().setFirestoreSettings(settings)
        } catch (e: IllegalStateException) {
            Logger.logError(e)
        }
    }

    private fun observeAuthState() {
        if (!isObservingAuth) {
            isObservingAuth = true
            viewModel.getFirebaseUser().observe(this) { user ->
                onUserLoaded(user)
            }

            viewModel.userInfoLive.observe(this) { credential ->
                onCredentialReady(credential)
            }
        }

        // This branch runs on every call, even when the observers were already registered.
        if (sessionManager.isNewUser(this)) {
            viewModel.getUserInfo()
        } else {
            viewModel.startSignIn()
        }
    }

    private fun onUserLoaded(user: FirebaseUser?) {
        val exist = user?.uid
        "is exist: $exist"
        // A user flagged by UserState, including a null user, restarts sign-in.
        if (UserState.needsSignIn(user)) {
            viewModel.startSignIn()
        }
    }

    private fun onCredentialReady(credential: Timestamp?) {
        configureFirestore()
        // Reads the stored notification flag and passes it back through the setter.
        val enabled = GeneralNotificationSettings.isGeneralNotificationEnabled(this)
        GeneralNotificationSettings.setGeneralNotificationEnabled(enabled)
        navigateNext()
    }

    /**
     * Only new users navigate immediately; for others createUser runs and the LaunchedEffect in
     * onCreate does the navigation.
     */
    private fun navigateNext() {
        if (sessionManager.isNewUser(this)) {
            navigateToOnboarding()
        } else {
            viewModel.createUser(this)
        }
    }

    private fun navigateToOnboarding() {
        if (viewModel.needsTermsOfUseAgreement(this)) {
            startActivity(AgreeTermsOfServiceActivity.createIntent(this))
        } else {
            startActivity(SetupUserActivity.createIntent(this))
        }
        // Finishing keeps Back from returning to this routing screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only ACTION_VIEW intents are checked for a deep link; any other launch goes straight to
        // auth observation.
        if (intent?.action == Intent.ACTION_VIEW) {
            if (!handleDeepLink(intent)) {
                observeAuthState()
            }
        } else {
            observeAuthState()
        }

        setContent {
            // The effect is keyed on isUserCreated(), so it restarts whenever a recomposition sees
            // that value change.
            LaunchedEffect(viewModel.isUserCreated()) {
                if (viewModel.isUserCreated()) {
                    navigateToOnboarding()
                }
            }

            if (viewModel.getHasError()) {
                // The retry button calls getUserInfo again, which feeds userInfoLive and so
                // onCredentialReady.
                drawItem(
                    subtitle = getString(R.string.main_error_message),
                    onButtonClick = { viewModel.getUserInfo() },
                    showLink = true,
                    onLinkClick = { SupportManager.showFaq(this@MainActivity) }
                )
            } else {
                // ロード中は全画面の画像を表示する
                render()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // New intents other than ACTION_VIEW are ignored here.
        if (intent.action == Intent.ACTION_VIEW) {
            if (!handleDeepLink(intent)) {
                observeAuthState()
            }
        }
    }
}
