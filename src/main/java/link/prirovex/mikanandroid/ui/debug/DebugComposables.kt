/*
 * Holds composable lambdas kept as fields of one object, so callers can pass the same instances as
 * slot content for a debug screen. The title text and the debugIcon drawable are both tinted with
 * AppFonts.localTheme.contentColor. The lazy item block renders UserIdContent, and two hard-coded
 * Japanese labels use the secondary text color. Each lambda is typed @Composable, so it can only
 * be invoked from inside composition.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

internal object DebugComposables {
    val iconTitleLambda: @Composable (() -> Unit) = {
        Text(
            text = stringResource(ResourceIds.debugTitle),
            color = AppFonts.localTheme.contentColor
        )
    }

    /**
     * Draws the debugIcon drawable as a decorative icon: its null content description means
     * accessibility services skip it.
     */
    val dividerLambda: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(DrawableIds.debugIcon),
            contentDescription = null,
            tint = AppFonts.localTheme.contentColor
        )
    }

    /**
     * Has a LazyItemScope receiver so it can be passed directly as a lazy list item's content,
     * though the block itself never uses the scope.
     */
    val lazyItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        UserIdContent()
    }

    val plainLabelLambda: @Composable (() -> Unit) = {
        Text(
            text = "日付を変更する",
            color = AppFonts.localTheme.secondaryText
        )
    }

    val plainLabelAltLambda: @Composable (() -> Unit) = {
        Text(
            text = "時刻を変更する",
            color = AppFonts.localTheme.secondaryText
        )
    }
}
