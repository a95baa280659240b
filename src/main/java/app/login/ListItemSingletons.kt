/*
 * Supplies two shared composable lambdas for a list item, the form title text and the navigation
 * icon, each created once and reused on every read.
 */
package app.login

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.material.Text
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object ListItemSingletons {
    val headerLambda: @Composable () -> Unit = { Text(stringResource(ResourceIds.formTitle)) }
    val arrowLambda: @Composable () -> Unit = { Icon(painterResource(DrawableIds.navigationIcon), null) }
}
