/*
 * Shows the expired free-trial notice as a Compose welcome screen. On creation it logs the notice
 * as shown and resets the trial state through the view model. Each button logs its own event and
 * then finishes the activity. The subscribe button also opens SubscribeActivity first.
 */
package link.mikan.mikanandroid.ui.prirovex_free_trial

import analytics.UiElement
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.ui.welcome.welcomeScreen
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.ui.prirovex_free_trial.FreeTrialActivityBase

class PrirovexFreeTrialExpiredNoticeActivity : FreeTrialActivityBase() {
    companion object {
        /**
         * Builds an explicit intent with no extras.
         */
        fun newIntent(context: Context): Intent = Intent(context, PrirovexFreeTrialExpiredNoticeActivity::class.java)
    }

    private val viewModel: FreeTrialExpiredViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, including recreation when savedInstanceState is non-null,
        // so the shown event and the state reset can repeat.
        viewModel.logNoticeShown()
        viewModel.refreshTrialState()
        setContent {
            // onStart is handled as dismiss and onLogin as subscribe, and both call finish so the
            // notice leaves the back stack.
            welcomeScreen(
                onStart = {
                    viewModel.logDismissed()
                    finish()
                },
                onLogin = {
                    viewModel.logSubscribeTapped()
                    startActivity(
                        SubscribeActivity.createIntent(
                            context = this,
                            from = UiElement.SEVEN_DAYS_FREE_TRIAL_OFFER,
                            extras = null,
                        ),
                    )
                    finish()
                },
            )
        }
    }
}
