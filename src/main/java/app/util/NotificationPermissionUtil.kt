package app.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R

/** Whether the app may post notifications. */
object NotificationPermissionUtil {
    /** Notifications are enabled for the app and, from Android 13, the runtime permission is granted. */
    fun isNotificationReady(context: Context): Boolean {
        val granted = Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        return granted && NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /** The runtime permission is granted (always true before Android 13). */
    fun isNotificationPermissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /** Opens the system's notification settings of this app. */
    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Asks in a snackbar to allow notifications; [onSettings] runs when its action is taken. */
    suspend fun requestNotificationPermission(
        context: Context,
        snackbarHostState: SnackbarHostState,
        onSettings: () -> Unit,
    ) {
        val result = snackbarHostState.showSnackbar(
            context.getString(R.string.notification_permission_request),
            context.getString(R.string.notification_permission_settings),
        )
        if (result == SnackbarResult.ActionPerformed) onSettings()
    }

    /** While notifications are not ready, asks once in [scaffoldState]'s snackbar (settings: push notification screen). */
    @Composable
    fun NotificationPermissionSnackbar(scaffoldState: androidx.compose.material.ScaffoldState) {
        val context = LocalContext.current
        LaunchedEffect(Unit) {
            if (!isNotificationReady(context)) {
                requestNotificationPermission(context, scaffoldState.snackbarHostState) { openNotificationSettings(context) }
            }
        }
    }

    /**
     * Launches the system permission request while [shouldRequest] is true and the permission is
     * missing; [onResult] runs with the answer, and a refusal is told in the snackbar.
     */
    @Composable
    fun RequestNotificationPermission(
        snackbarHostState: SnackbarHostState,
        shouldRequest: Boolean,
        onResult: () -> Unit,
    ) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onResult()
            if (!granted) {
                scope.launch { requestNotificationPermission(context, snackbarHostState) { openNotificationSettings(context) } }
            }
        }
        LaunchedEffect(shouldRequest) {
            if (shouldRequest && Build.VERSION.SDK_INT >= 33 && !isNotificationPermissionGranted(context)) {
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
