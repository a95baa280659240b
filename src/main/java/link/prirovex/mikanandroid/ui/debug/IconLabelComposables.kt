/*
 * Supplies two composable lambdas for slot content: a decorative ArrowBack icon and a title read
 * from ResourceIds.debugSubScreenTitle. Both are tinted with AppFonts.localTheme.contentColor, and
 * neither handles clicks itself, so any navigation is up to the caller that hosts them.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

internal object IconLabelComposables {
    val iconLabelLambda: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = null,
            tint = AppFonts.localTheme.contentColor
        )
    }

    val titleIconLambda: @Composable (() -> Unit) = {
        Text(
            text = stringResource(ResourceIds.debugSubScreenTitle),
            color = AppFonts.localTheme.contentColor
        )
    }
}
