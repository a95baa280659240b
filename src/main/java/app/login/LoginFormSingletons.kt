/*
 * Keeps shared composable lambdas for a login form: the title and label texts from resources, the
 * navigation icon, and the user ID and password captions.
 */
package app.login

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.material.Text
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object LoginFormSingletons {
    val titleLambda: @Composable () -> Unit = { Text(stringResource(ResourceIds.formTitle)) }
    val arrowLambda: @Composable () -> Unit = { Icon(painterResource(DrawableIds.navigationIcon), null) }
    val iconLambda: @Composable () -> Unit = { Text(stringResource(ResourceIds.formLabel)) }
    /**
     * These two captions are fixed Japanese literals rather than ResourceIds lookups, so they do
     * not change with the locale.
     */
    val userIdLambda: @Composable () -> Unit = { Text("ユーザーID") }
    val passwordLambda: @Composable () -> Unit = { Text("パスワード") }
}
