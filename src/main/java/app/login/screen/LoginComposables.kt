/*
 * Holds composable lambdas for the login screen's top bar icon, header title and body image, kept
 * as values so they pass directly into slot parameters; the icon uses the same drawable as the
 * confirmation icon.
 */
package app.login.screen

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.Image
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

/**
 * ログイン関連のComposable片の集合
 */

object LoginComposables {
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableIds.navBackIcon),
            contentDescription = null,
        )
    }

    val titleLambda: @Composable () -> Unit = {
        Text(text = stringResource(id = ResourceIds.loginHeaderTitle))
    }

    /**
     * Decorative image with no content description.
     */
    val bodyLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = DrawableIds.loginImage),
            contentDescription = null,
        )
    }
}
