/*
 * Provides two stored Compose lambdas for a toolbar: one draws the title text from a string
 * resource, the other draws an icon from a drawable resource.
 */
package link.mikan.mikanandroid.ui.word_details

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.mikan.mikanandroid.DrawableIds
import link.mikan.mikanandroid.ResourceIds

internal object ToolbarLambdas {
    val titleLambda: @Composable () -> Unit = {
        Text(stringResource(ResourceIds.toolbarTitle))
        }
    /**
     * With contentDescription set to null, accessibility services treat the icon as decorative.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableIds.toolbarIcon),
            contentDescription = null
        )
        }
}
