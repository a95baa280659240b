/*
 * Supplies the composable lambdas for the push-notification settings screen: a title text, a
 * tinted 24dp header icon, and the snackbar content. getBodyLambda builds a SnackbarHost around
 * the state it is given and draws each message through getAppBarLambda, so the two are used as a
 * pair. Each call returns a new lambda, and string resources and theme colors are resolved only
 * when that lambda is composed.
 */
package link.prirovex.mikanandroid.ui.setting.push_notification

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.iconTint
import link.mikan.mikanandroid.compose.theme.snackbarContainerColor
import link.mikan.mikanandroid.compose.theme.textColor

object PushNotificationComposables {
    /**
     * The title string is resolved inside the lambda, so it is looked up again whenever the lambda
     * recomposes.
     */
    fun getTitleTextLambda(): @Composable () -> Unit {
        return {
            Text(
                text = stringResource(id = R.string.push_notification_title),
                color = textColor(),
                fontSize = 20.sp
            )
        }
    }

    fun getIconLambda(): @Composable () -> Unit {
        return {
            Icon(
                painter = painterResource(id = R.drawable.ic_header),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconTint(),
            )
        }
    }

    /**
     * Only the action label takes the snackbar container color; the background and message text
     * keep the Snackbar defaults.
     */
    fun getAppBarLambda(): @Composable (SnackbarData) -> Unit {
        return {
            Snackbar(
                snackbarData = it,
                actionColor = snackbarContainerColor()
            )
        }
    }

    /**
     * Messages shown through the passed SnackbarHostState are drawn by the Snackbar from
     * getAppBarLambda.
     */
    fun getBodyLambda(): @Composable (SnackbarHostState) -> Unit {
        return {
            SnackbarHost(
                hostState = it,
                snackbar = getAppBarLambda()
            )
        }
    }
}
