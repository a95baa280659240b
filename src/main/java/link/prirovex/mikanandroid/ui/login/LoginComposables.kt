/*
 * Provides fixed Compose content lambdas for title, message and icon slots. titleContent and
 * messageContent render the same resources as the header lambdas in LoginButtonComposables.
 * iconContent and iconButtonContent both draw loginImage.
 */
package link.prirovex.mikanandroid.ui.login

import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

object LoginComposables {

    val titleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.headerTitle)
        )
    }

    val messageContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.headerIcon),
            contentDescription = null
        )
    }

    val iconContent: @Composable () -> Unit = {
        Image(
            painter = painterResource(DrawableIds.loginImage),
            contentDescription = null,
        )
    }

    /**
     * Identical to iconContent. Both set contentDescription to null, so accessibility services
     * skip the image.
     */
    val iconButtonContent: @Composable () -> Unit = {
        Image(
            painter = painterResource(DrawableIds.loginImage),
            contentDescription = null
        )
    }
}
