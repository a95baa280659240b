/*
 * Holds composable lambdas for a confirmation screen (a title, a back-navigation icon and an
 * image), stored as values so callers can hand them directly to slot parameters such as a top bar
 * title.
 */
package app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

/**
 * 確認画面用のComposable片の集合
 */

object ConfirmComposables {
    val titleLambda: @Composable () -> Unit = {
        Text(text = stringResource(id = ResourceIds.confirmTitle))
    }

    /**
     * The null content description leaves the icon unlabelled for accessibility services.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableIds.navBackIcon),
            contentDescription = null,
        )
    }

    val bodyLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = DrawableIds.confirmImage),
            contentDescription = null,
        )
    }
}
