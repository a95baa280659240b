/*
 * Shows the push notification settings screen: a top bar with a close button above a settings list
 * whose toggles and reminder entry are wired to the view model and to another activity. The view
 * model is added as a lifecycle observer before any content is set. The settings list reads
 * getUiState on each composition. A channel toggle passes its id and new value to
 * setChannelEnabled, and tapping the entry opens LearningReminderActivity. A
 * notification-permission snackbar receives the same scaffold state as the Scaffold.
 */
package link.prirovex.mikanandroid.ui.setting.push_notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import app.notification.PushNotificationSettings
import app.util.NotificationPermissionUtil
import design.AppTheme
import link.prirovex.mikanandroid.ui.setup.LearningReminderActivity
import link.mikan.mikanandroid.compose.theme.Background
import link.mikan.mikanandroid.compose.theme.TopBarBackground

class PushNotificationManagerActivity : PushNotificationBaseActivity() {
    /**
     * Created lazily by viewModels() on first access and scoped to this activity, so it outlives
     * configuration changes.
     */
    private val viewModel: PushNotificationManagerViewModel by viewModels()

    companion object {
        // Takes no extras, since onCreate reads nothing from its intent.
        fun createIntent(context: Context): Intent {
            return Intent(context, PushNotificationManagerActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access creates the view model here; addObserver requires it to be a
        // LifecycleObserver, and it then receives this activity's lifecycle events.
        lifecycle.addObserver(viewModel)
        // Draw edge to edge; the content applies the system bar insets itself
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            AppTheme {
                // Remembered so one instance survives recomposition and is shared by the
                // permission snackbar and the Scaffold.
                val scaffoldState = rememberScaffoldState()
                NotificationPermissionUtil.NotificationPermissionSnackbar(scaffoldState)
                // The back icon only calls finish(); the list's click lambda passes this activity
                // as the Context for LearningReminderActivity.createIntent.
                Scaffold(
                    modifier = Modifier.fillMaxSize().systemBarsPadding(),
                    scaffoldState = scaffoldState,
                    topBar = {
                        TopAppBar(
                            title = PushNotificationComposables.getTitleTextLambda(),
                            navigationIcon = {
                                IconButton(
                                    onClick = { finish() },
                                    content = PushNotificationComposables.getIconLambda()
                                )
                            },
                            backgroundColor = TopBarBackground,
                        )
                    },
                    snackbarHost = PushNotificationComposables.getBodyLambda(),
                    backgroundColor = Background,
                ) { paddingValues ->
                    PushNotificationSettings(
                        modifier = Modifier.padding(paddingValues = paddingValues),
                        uiState = viewModel.getUiState(),
                        onToggle = { channelId, enabled ->
                            viewModel.setChannelEnabled(channelId, enabled)
                        },
                        onClick = {
                            val intent = LearningReminderActivity.createIntent(this)
                            startActivity(intent)
                        }
                    )
                }
            }
        }
    }
}
