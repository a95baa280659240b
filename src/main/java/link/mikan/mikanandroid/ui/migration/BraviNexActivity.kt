/*
 * Shows the migration screen, choosing what to draw from the status in BraviNexViewModel's Compose
 * state, and restarts the app once the migration is done. The view model polls the status, and
 * each change re-renders the when block. Tapping the reminder calls finishWithRestart, which sets
 * restartOnDestroy and then finishes; onDestroy then starts MainActivity and kills this process.
 * The flag must be set before finish so that onDestroy sees it.
 */
package link.mikan.mikanandroid.ui.migration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.hilt.navigation.compose.hiltViewModel
import app.detail.DetailScreenWithTheme
import app.detail.HelpShiftScreen
import app.detail.ReminderSection
import app.model.TaskStatus
import app.util.SupportManager
import app.util.UrlLauncher
import link.mikan.mikanandroid.MainActivity
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.migration.MigrationActivityBase

class BraviNexActivity : MigrationActivityBase() {

    /**
     * Only finishWithRestart sets this. Any other destroy, such as a configuration change, leaves
     * it false and skips the restart.
     */
    private var restartOnDestroy = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back navigation is swallowed while this screen is shown
        onBackPressedDispatcher.addCallback(this) { }

        setContent {
            // ViewModelの取得
            val viewModel: BraviNexViewModel = hiltViewModel()
            val state = viewModel.state

            // A null status draws nothing, so the screen stays blank until the view model writes
            // its first result.
            when (state.migrationStatus) {
                TaskStatus.NOT_STARTED, TaskStatus.EXECUTING -> {
                    HelpShiftScreen(
                        state = state,
                        onClickOpenHelpShift = { SupportManager.showFaq(this) },
                    )
                }

                TaskStatus.COMPLETED, TaskStatus.SKIPPED -> {
                    ReminderSection(onClick = { this.finishWithRestart() })
                }

                TaskStatus.FAILED, TaskStatus.UNKNOWN__ -> {
                    DetailScreenWithTheme(
                        onClickDetail = {
                            UrlLauncher(getString(R.string.url_migration_support)).openInCustomTab(this)
                        },
                        onClickAction = { SupportManager.showFaq(this) }
                    )
                }

                null -> Unit
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (restartOnDestroy) {
            startActivity(Intent(this, MainActivity::class.java))
            // The process is killed right after the start request, so none of this process's
            // in-memory state carries over to MainActivity.
            Process.killProcess(Process.myPid())
        }
    }

    private fun finishWithRestart() {
        restartOnDestroy = true
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            AppPreferences.getInstance().isFeatureDisabled(context)
            return Intent(context, BraviNexActivity::class.java)
        }
    }
}
