/*
 * Keeps the user on a maintenance screen until the view model reports that maintenance is over,
 * then returns RESULT_OK with the launching intent and finishes. The state is reloaded on every
 * resume and from the retry button.
 */
package link.prirovex.mikanandroid.ui.maintenance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.addCallback
import androidx.activity.viewModels

class MaintenanceActivity : MaintenanceBaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, MaintenanceActivity::class.java)
        }
    }

    private val viewModel: MaintenanceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // メンテナンス中は戻る操作を無効にする
        onBackPressedDispatcher.addCallback(this) {
        }
        setContent {
            // uiState starts with isMaintenance true, so the screen shows before the first load.
            // When a load sets it to false, recomposition takes the else branch.
            if (viewModel.uiState.isMaintenance) {
                MaintenanceScreen(
                    uiState = viewModel.uiState,
                    onRetry = viewModel::loadMaintenanceInfo,
                )
            } else {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadMaintenanceInfo()
    }

}
