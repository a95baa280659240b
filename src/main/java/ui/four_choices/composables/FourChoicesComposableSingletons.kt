/*
 * Holds three fixed composable lambdas for a label, a tinted icon and an image, each read from app
 * resources. Being properties of an object, each lambda is created once and the same instance is
 * reused by every caller.
 */
package ui.four_choices.composables

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.material.Text
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.iconTint
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

internal object FourChoicesComposableSingletons {
    val label:  @Composable () -> Unit = { Text(stringResource(ResourceIds.labelText)) }
    /**
     * The icon has no content description, and its tint comes from iconTint() each time the lambda
     * composes.
     */
    val icon:  @Composable () -> Unit = { Icon(painterResource(DrawableIds.iconDrawable), null, tint = iconTint()) }
    val image:  @Composable () -> Unit = { Image(painterResource(DrawableIds.imageDrawable), null) }
}
