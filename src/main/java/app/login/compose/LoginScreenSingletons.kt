/*
 * Holds the login screen's title text and back icon as composable lambdas stored in an object, so
 * the same lambda values are reused on every composition.
 */
package app.login.compose

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R

internal object LoginScreenSingletons {
    val titleTextLambda: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.login_title))
    }

    /**
     * Passes a null content description, so accessibility services get no label for this icon.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = null
        )
    }
}
