/*
 * Hosts the login, sign-up, mail-link and school registration screens in one Compose navigation
 * graph. The companion builds intents whose boolean extras onCreate reads, together with
 * view-model checks and the saved school registration, to pick the graph's start route. Screens
 * move between routes through the shared navController, and parameterised routes carry booleans as
 * path segments. Calling finishAndRestart sets a flag that onDestroy reads to relaunch
 * MainActivity and end the process. A connectivity observer drives the view model's loading and
 * success state for the activity's lifetime.
 */
package link.mikan.mikanandroid.ui.login

import ui.accountinfo.AccountInfoScreen
import link.prirovex.mikanandroid.ui.login.LoginHomeScreen
import link.prirovex.mikanandroid.ui.login.LoginScreen
import app.login.compose.LoginConfirmScreen
import app.login.compose.AccountDetailLinkScreen
import accountlink.AccountLinkScreen
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import link.mikan.mikanandroid.ConnectivityLiveData
import link.mikan.mikanandroid.MainActivity
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.login.LoginBaseActivity
import app.login.screen.InputMailScreen
import app.login.screen.MailConfirmScreen
import app.login.screen.MailLinkScreen
import app.login.SchoolClassInfoScreen
import app.login.SchoolLoginScreen
import app.login.SchoolMoreInfoScreen
import school.SchoolStartScreen

/**
 * ログインアクティビティ
 *
 * ログイン・アカウント新規登録を行うためのアクティビティ
 */
class LoginActivity : LoginBaseActivity() {
    companion object {
        /** Opens the login screens; isSigningUp says the user came from the sign-up (terms) screen. */
        fun createIntent(context: Context, isSigningUp: Boolean): Intent {
            return Intent(context, LoginActivity::class.java).putExtra("key_is_signing_up", isSigningUp)
        }

        /**
         * onCreate sends this to the school start route only while AppPreferences reports no
         * school registration; once registered, the same intent falls through to the mail-link
         * checks.
         */
        fun createSchoolIntent(context: Context, fromSchool: Boolean): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("key_from_school", fromSchool)
            return intent
        }

        /**
         * In onCreate only the key_is_from_deep_link flag is read, and only to call setLinkParams
         * on the view model.
         */
        fun createDeepLinkIntent(
            context: Context,
            isFromDeepLink: Boolean,
            mailLink: String
        ): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("key_is_from_deep_link", isFromDeepLink)
            intent.putExtra("key_mail_link", mailLink)
            return intent
        }
    }

    /** 終了時にアプリを再起動するかどうか */
    private var shouldRestartApp = false

    /**
     * The viewModels delegate creates the view model lazily on first access and keeps it across
     * configuration changes, so onCreate and the observer share one instance.
     */
    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to this activity's lifecycle, so it is registered once per onCreate
        // and stops delivering values when the activity is destroyed.
        observeLoginResult(this)

        val fromSchool = intent.getBooleanExtra("key_from_school", false)

        val isFromDeepLink = intent.getBooleanExtra("key_is_from_deep_link", false)
        // This runs before the start route is chosen below, ahead of the isMailLinked,
        // getStoredEmail and isLimitReached checks.
        if (isFromDeepLink) viewModel.setLinkParams()

        // 起動元と保存済みの状態から最初に表示する画面を決める
        val destination = if (fromSchool && !AppPreferences.getInstance().hasRegisteredForSchool(this)) {
            "for_school_start"
        } else if (viewModel.isMailLinked().not()) {
            // Example: not from school, mail not linked, stored email empty, so the start route is
            // login_home. With a stored email and the limit not reached, it is account_info
            // instead. A linked mail always starts at account_info unless the school branch
            // applies.
            if (viewModel.getStoredEmail().isNotEmpty() && viewModel.isLimitReached().not()) {
                "account_info"
            } else {
                "login_home"
            }
        } else {
            "account_info"
        }

        // The destination is computed once before composition and passed as startDestination, so
        // it fixes only the first screen and later moves go through navController.
        this.setContent {
            val navController = rememberNavController()

            NavHost(
                navController = navController,
                startDestination = destination,
            ) {
                composable("login_home") {
                    LoginHomeScreen(navController = navController)
                }

                composable("login_confirm") {
                    LoginConfirmScreen(navController = navController)
                }

                composable("login") {
                    LoginScreen(navController = navController)
                }

                composable("account_info") {
                    AccountInfoScreen(navController = navController)
                }

                composable("account_link") {
                    AccountLinkScreen(navController = navController)
                }

                /** 開始画面 */
                composable("for_school_start") {
                    SchoolStartScreen(navController = navController)
                }

                /** ログイン画面 */
                composable("for_school_login") {
                    SchoolLoginScreen(navController = navController)
                }

                /** 詳細画面 */
                composable("for_school_more_info") {
                    SchoolMoreInfoScreen(navController = navController)
                }

                /** クラス情報画面 */
                composable("for_school_class_info") {
                    SchoolClassInfoScreen(navController = navController)
                }

                // A caller navigates with all three segments filled, for example
                // input_mail/true/false/false. The ?: false fallbacks match the declared defaults
                // and cover a null arguments bundle.
                composable(
                    route = "input_mail/{isFromLogin}/{isSendReVerification}/{isReSendMail}",
                    arguments = listOf(
                        navArgument("isFromLogin") {
                            type = NavType.BoolType
                            defaultValue = false
                        },
                        navArgument("isSendReVerification") {
                            type = NavType.BoolType
                            defaultValue = false
                        },
                        navArgument("isReSendMail") {
                            type = NavType.BoolType
                            defaultValue = false
                        },
                    ),
                ) { stackEntry ->
                    val isFromLogin = stackEntry.arguments?.getBoolean("isFromLogin") ?: false
                    val isSendReVerification = stackEntry.arguments?.getBoolean("isSendReVerification") ?: false
                    val isReSendMail = stackEntry.arguments?.getBoolean("isReSendMail") ?: false
                    InputMailScreen(
                        navController,
                        isFromLogin,
                        isSendReVerification,
                        isReSendMail,
                    )
                }

                // Same pattern with two segments, for example mail_confirm/false/true gives
                // isFromLogin false and isReSendMail true.
                composable(
                    route = "mail_confirm/{isFromLogin}/{isReSendMail}",
                    arguments = listOf(
                        navArgument("isFromLogin") {
                            type = NavType.BoolType
                            defaultValue = false
                        },
                        navArgument("isReSendMail") {
                            type = NavType.BoolType
                            defaultValue = false
                        },
                    ),
                ) { stackEntry ->
                    val isFromLogin = stackEntry.arguments?.getBoolean("isFromLogin") ?: false
                    val isReSendMail = stackEntry.arguments?.getBoolean("isReSendMail") ?: false
                    MailConfirmScreen(
                        navController,
                        isFromLogin,
                        isReSendMail,
                    )
                }

                composable("mail_link") {
                    MailLinkScreen(
                        navController = navController,
                    )
                }

                composable("account_detail_link") {
                    AccountDetailLinkScreen(navController = navController)
                }
            }
        }
    }

    override fun onDestroy() {
        // The flag is set only by finishAndRestart, so an ordinary finish or system destruction
        // does not relaunch anything.
        if (shouldRestartApp) {
            // メイン画面を起動し直してからプロセスを終了する
            startActivity(Intent(this, MainActivity::class.java))
            // The MainActivity start is requested before the process is killed, so the app comes
            // back on a fresh process with the new account state.
            Process.killProcess(Process.myPid())
        }
        super.onDestroy()
    }

    /**
     * The flag has to be set before finish because onDestroy reads it to decide whether to
     * restart.
     */
    fun finishAndRestart() {
        shouldRestartApp = true
        finish()
    }

    /** The older confirm page's sign-in succeeded: the account changed, so the app starts again on it. */
    fun onLoginSucceeded() = finishAndRestart()

    /** The older school sign-in page's name for the same: the account changed. */
    fun onAccountChanged() = finishAndRestart()

    private fun observeLoginResult(activity: AppCompatActivity) {
        // distinctUntilChanged drops repeated equal values, so showLoading or clearSuccess runs
        // only when connectivity actually flips between true and false.
        ConnectivityLiveData(activity).distinctUntilChanged().observe(activity) { flag ->
            if (flag) {
                viewModel.showLoading()
            } else {
                viewModel.clearSuccess()
            }
        }
    }
}
