/*
 * Builds preview content for the upgrade buttons as composable lambdas that callers can invoke.
 * Each lambda delegates to a render function in a private object. The list lambdas draw one button
 * for every PlanTier entry. The ColumnScope variants wrap the matching list or single-button
 * lambda in AppTheme. The description lambda draws a small badge icon over a centered, bold label.
 */
package app.ui.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppFonts
import res.Drawables
import res.Strings

internal object ButtonPreviews {
    /**
     * Draws the badge-and-label layout below. Unlike the ColumnScope variants, it adds no AppTheme
     * wrapper of its own.
     */
    internal val descriptionContent: @Composable () -> Unit = {
        DescriptionPreview.renderDescription()
    }

    private object DescriptionPreview {
        @Composable
        fun renderDescription() {
            // The box spans the full width and centers the label, while the icon overrides this
            // with its own TopEnd alignment.
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // A 16 dp icon pinned to the top-right corner and drawn 6 dp above it. The null
                // content description marks it as decorative for accessibility services.
                Image(
                    painterResource(Drawables.badgeIcon),
                    null,
                    Modifier.size(16.dp).align(Alignment.TopEnd).offset(y = (-6).dp),
                )
                // The label is bold, 16 sp, with a 24 sp line height, and uses the local theme's
                // primaryText color.
                Text(
                    stringResource(Strings.descriptionLabel),
                    color = AppFonts.getLocalTheme().primaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
            }
        }
    }

    /**
     * PlanTier の全種類を並べて表示する。
     */
    internal val styleListContent: @Composable () -> Unit = {
        StylesPreview.renderStyles()
    }

    private object StylesPreview {
        @Composable
        fun renderStyles() {
            // Draws one button per PlanTier entry, in declaration order, each with 16 dp padding
            // and a click handler that does nothing.
            for (style in PlanTier.entries) {
                PrirovexUpgradeConvexButton(Modifier.padding(16.dp), style, onClick = { })
            }
        }
    }

    private object NamedStylePreview {
        @Composable
        fun renderNamedStylePreview(scope: ColumnScope) {
            // Renders the style list inside AppTheme.
            AppTheme { styleListContent() }
        }
    }

    /**
     * Passes the receiver ColumnScope on as this.
     */
    internal val stylePreviewContent: @Composable ColumnScope.() -> Unit = {
        NamedStylePreview.renderNamedStylePreview(this)
    }

    /**
     * PlanTier の全種類を、第3引数に false を渡して並べて表示する。
     */
    internal val sizeListContent: @Composable () -> Unit = {
        SizesPreview.renderSizes()
    }

    private object SizesPreview {
        @Composable
        fun renderSizes() {
            for (size in PlanTier.entries) {
                // Same loop as the style list, except that false is passed as the third argument.
                PrirovexUpgradeConvexButton(Modifier.padding(16.dp), size, false, onClick = { })
            }
        }
    }

    private object NamedSizePreview {
        @Composable
        fun renderNamedSizePreview(scope: ColumnScope) {
            // Renders the list with false as the third argument inside AppTheme.
            AppTheme { sizeListContent() }
        }
    }

    internal val sizePreviewContent: @Composable ColumnScope.() -> Unit = {
        NamedSizePreview.renderNamedSizePreview(this)
    }

    /**
     * ボタンを1つだけ表示する。
     */
    internal val singleButtonContent: @Composable () -> Unit = {
        SingleButtonPreview.renderSingleButton()
    }

    private object SingleButtonPreview {
        @Composable
        fun renderSingleButton() {
            // Draws a single upgrade button with 16 dp padding and a click handler that does
            // nothing.
            PrirovexUpgradeSingleButton(Modifier.padding(16.dp), onClick = { })
        }
    }

    private object NamedSingleButtonPreview {
        @Composable
        fun renderNamedSingleButtonPreview(scope: ColumnScope) {
            AppTheme { singleButtonContent() }
        }
    }

    /**
     * Wraps the single button in AppTheme and forwards the receiver scope.
     */
    internal val singleButtonPreviewContent: @Composable ColumnScope.() -> Unit = {
        NamedSingleButtonPreview.renderNamedSingleButtonPreview(this)
    }
}
