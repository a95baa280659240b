/*
 * Holds ready-made composable lambdas that draw a SelectableCard with fixed sample content. Each
 * parameterless *Content lambda lays out the card body, and each ColumnScope lambda below it hands
 * that body to SelectableCard. The content lambdas cover several arrangements: a centred title, a
 * title with a subtitle, a title between two icons, a title beside an icon and a spacer, a
 * NavigationIconButton, and an IconTextRow. One navigation-button card is built with selected =
 * false.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

object ComposableSingletons {
    /**
     * Calls SelectableCard with no arguments, so every parameter takes its default value.
     */
    val previewDefault: @Composable ColumnScope.() -> Unit = { SelectableCard() }

    val dummyContent = @Composable {}

    val iconContent = @Composable {
        Icon(painterResource(R.drawable.ic_tinted_icon), null, tint = AppTheme.colors.tint)
    }

    val chapterColumnContent = @Composable {
        val title = "Chapter1"
        val subtitle = ""
        // Extra vertical space when there is no subtitle
        Row(modifier = Modifier.fillMaxWidth().padding(
                vertical = if (subtitle.length == 0) 8.dp else 0.dp
            ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            TwoLineLabel(title, subtitle)
        }
    }
    /**
     * Passes chapterColumnContent as the card body, giving a centred single-line title.
     */
    val chapterPreview: @Composable ColumnScope.() -> Unit = { SelectableCard(content = chapterColumnContent) }

    val textColumnContent = @Composable {
        val title = "Chapter1"
        val subtitle = "最強の単語5000000"
        // Extra vertical space when there is no subtitle
        Row(modifier = Modifier.fillMaxWidth().padding(
                vertical = if (subtitle.length == 0) 8.dp else 0.dp
            ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            TwoLineLabel(title, subtitle)
        }
    }
    val subtitlePreview: @Composable ColumnScope.() -> Unit = { SelectableCard(content = textColumnContent) }

    val iconTextRowContent = @Composable {
        val title = "Chapter1"
        val subtitle = ""
        // Extra vertical space when there is no subtitle
        Row(modifier = Modifier.fillMaxWidth().padding(
                vertical = if (subtitle.length == 0) 8.dp else 0.dp
            ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            // The one size value sets both icons, so they always match; 24f becomes 24.dp through
            // size.dp.
            val size = 24f
            Icon(
                painter = painterResource(R.drawable.ic_header_icon),
                contentDescription = null,
                modifier = Modifier.size(size.dp),
            )
            TwoLineLabel(title, subtitle)
            Icon(
                painter = painterResource(R.drawable.ic_header_icon),
                contentDescription = null,
                modifier = Modifier.size(size.dp),
            )
        }
    }
    val twoIconPreview: @Composable ColumnScope.() -> Unit = { SelectableCard(content = iconTextRowContent) }

    val iconColumnContent = @Composable {
        val title = "Chapter1"
        val subtitle = ""
        // Extra vertical space when there is no subtitle
        Row(modifier = Modifier.fillMaxWidth().padding(
                vertical = if (subtitle.length == 0) 8.dp else 0.dp
            ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            // This size is shared with the Spacer below, so changing it resizes the icon and the
            // spacer together.
            val size = 24f
            Icon(
                painter = painterResource(R.drawable.ic_header_icon),
                contentDescription = null,
                modifier = Modifier.size(size.dp),
            )
            TwoLineLabel(title, subtitle)
            // Same width as the icon so the label stays centered
            Spacer(Modifier.size(size.dp))
        }
    }
    val iconSpacerPreview: @Composable ColumnScope.() -> Unit = { SelectableCard(content = iconColumnContent) }

    val simpleContent =
        @Composable { NavigationIconButton() }
    val navigationButtonPreview: @Composable ColumnScope.() -> Unit = { SelectableCard(content = simpleContent) }

    val blankContent = @Composable { NavigationIconButton() }
    /**
     * Uses the same NavigationIconButton body as navigationButtonPreview and differs only in
     * passing selected = false.
     */
    val unselectedNavigationButtonPreview: @Composable ColumnScope.() -> Unit =
        { SelectableCard(selected = false, content = blankContent) }

    val clickContent =
        @Composable { IconTextRow("Chapter1", "最強の単語5000000", R.drawable.ic_list_item) {} }
    val iconTextRowPreview: @Composable ColumnScope.() -> Unit = { SelectableCard(content = clickContent) }
}
