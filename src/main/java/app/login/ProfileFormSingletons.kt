/*
 * Keeps shared composable lambdas for a profile form: the title text, the navigation icon, and the
 * surname, given-name and grade captions.
 */
package app.login

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.material.Text
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object ProfileFormSingletons {
    val iconLambda: @Composable () -> Unit = { Text(stringResource(ResourceIds.formTitle)) }
    val arrowLambda: @Composable () -> Unit = { Icon(painterResource(DrawableIds.navigationIcon), null) }
    /**
     * These three captions are fixed Japanese literals rather than resource lookups, so they do
     * not change with the device locale.
     */
    val surnameLambda: @Composable () -> Unit = { Text("名字") }
    val givenNameLambda: @Composable () -> Unit = { Text("名前") }
    val gradeLambda: @Composable () -> Unit = { Text("学年") }
}
