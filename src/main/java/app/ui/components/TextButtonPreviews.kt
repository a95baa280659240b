/*
 * Holds two composable content lambdas, each showing a single Material 3 text label read from its
 * own string resource.
 */
package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import res.IconResources

object TextButtonPreviews {
    /**
     * These labels keep the default text style, unlike the outlined content's fixed size and
     * weight.
     */
    val firstContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(IconResources.firstButtonLabel))
    }

    val secondContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(IconResources.secondButtonLabel))
    }
}
