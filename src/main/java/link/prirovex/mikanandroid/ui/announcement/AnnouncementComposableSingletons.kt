/*
 * Holds two composable lambdas as single shared instances: a title text cut to one line with an
 * ellipsis, and a back icon.
 */
package link.prirovex.mikanandroid.ui.announcement

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

object AnnouncementComposableSingletons {

    var LambdaTitle: @Composable () -> Unit = {
        Text(
            stringResource(ResourceIds.announcement_title),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }

    /**
     * The icon passes null as its content description, so accessibility services get no label for
     * it.
     */
    var LambdaNavigationIcon: @Composable () -> Unit = {
        Icon(painterResource(DrawableIds.ic_back), null)
    }
}
