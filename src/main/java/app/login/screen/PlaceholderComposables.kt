/*
 * Holds the composable pieces that LoginScreenContent plugs into its top bar icon button and its
 * circular surface, kept as values so they pass directly as slot lambdas.
 */
package app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.DrawableIds

/**
 * LoginScreenで使うComposable片の集合
 */

object PlaceholderComposables {
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableIds.navBackIcon),
            contentDescription = null,
        )
    }

    /**
     * The 28dp padding leaves the image at most 64dp each way inside the 120dp circle (120 − 2 ×
     * 28).
     */
    val buttonLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = DrawableIds.mailAddressImage),
            contentDescription = null,
            modifier = Modifier.padding(28.dp),
        )
    }
}
