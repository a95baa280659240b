/*
 * Collects composable lambdas that render an icon, TitleSubtitleRow variants and ToggleRow states.
 * Two ColumnScope lambdas wrap the ToggleRow ones in AppTheme. Those wrappers reach dialogPreview
 * and buttonPreview through the object's properties, which are read when the lambdas run.
 */
package app.reading

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.AppTheme
import resources.IconResources2
import resources.TextResources

object ScaffoldPreviews {
    val emptyPreview: @Composable () -> Unit = {
    }

    /**
     * The icon carries a content description from the text resources, so screen readers announce
     * it.
     */
    val iconPreview: @Composable () -> Unit = {
        Icon(painterResource(IconResources2.choice), contentDescription = stringResource(TextResources.blog), modifier = Modifier.size(24.dp), tint = AppFonts.localTheme.iconTint)
    }

    val textPreview: @Composable () -> Unit = {
        TitleSubtitleRow("\u30bf\u30a4\u30c8\u30eb") {}
    }

    /**
     * Same as textPreview with a subtitle added. checkedPreview passes neither title nor subtitle
     * and relies on TitleSubtitleRow's defaults.
     */
    val switchPreview: @Composable () -> Unit = {
        TitleSubtitleRow("\u30bf\u30a4\u30c8\u30eb", subtitle = "\u30b5\u30d6\u30bf\u30a4\u30c8\u30eb") {}
    }

    val checkedPreview: @Composable () -> Unit = {
        TitleSubtitleRow {}
    }

    /**
     * The ColumnScope receiver is not used in the body. It only lets these lambdas fill
     * column-scoped content slots.
     */
    val namedRootPreview: @Composable ColumnScope.() -> Unit = {
        AppTheme(content = dialogPreview)
    }

    val namedScaffoldPreview: @Composable ColumnScope.() -> Unit = {
        AppTheme(content = buttonPreview)
    }

    /**
     * The two ToggleRow lambdas differ only in isEnabled and use empty click handlers.
     */
    val dialogPreview: @Composable () -> Unit = {
        ToggleRow(isEnabled = true, onClick = {}, onSecondaryClick = {})
    }

    val buttonPreview: @Composable () -> Unit = {
        ToggleRow(isEnabled = false, onClick = {}, onSecondaryClick = {})
    }
}
