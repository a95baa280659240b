/*
 * Renders a full-size scrollable sheet with two explanation blocks, each made of a bold title, a
 * secondary-coloured description and an illustration. A card holding one labelled row is layered
 * over the column in the same Box, and taps on that row are forwarded to onClick. The Box joins
 * the nested-scroll interop chain so the column's scrolling can cooperate with a View-based
 * scrolling parent.
 */
package app.reading

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.IconTextRow
import app.ui.components.SelectableCard
import app.layout.bottomSheetBackground
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
/**
 * 信息面板：两段带插图的说明，可滚动，并叠加一个操作卡片。
 */
fun InfoSection(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // rememberNestedScrollInteropConnection passes the inner verticalScroll's scroll deltas to an
    // enclosing View-system nested scrolling parent. Without it, that parent would not see the
    // column's scrolling.
    Box(
        modifier = modifier
            .fillMaxSize()
            .bottomSheetBackground(AppTheme.colors.background)
            .nestedScroll(rememberNestedScrollInteropConnection()),
    ) {
        // The padding comes before verticalScroll, so the 88dp top inset and the 16dp side insets
        // stay fixed around the viewport rather than scrolling away with the text.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 88.dp, end = 16.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            Text(
                stringResource(ResourceIds.infoFirstTitle),
                color = AppTheme.colors.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                stringResource(ResourceIds.infoFirstDescription),
                color = AppTheme.colors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // A null contentDescription marks the illustration as decorative, so accessibility
            // services skip it.
            Image(
                painter = painterResource(DrawableIds.infoFirstImage),
                contentDescription = null,
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                stringResource(ResourceIds.infoSecondTitle),
                color = AppTheme.colors.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                stringResource(ResourceIds.infoSecondDescription),
                color = AppTheme.colors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
            )

            Spacer(modifier = Modifier.height(16.dp))

            Image(
                painter = painterResource(DrawableIds.infoSecondImage),
                contentDescription = null,
            )

            // This 130dp tail lets the last illustration scroll clear of the SelectableCard. The
            // card is drawn after the Column in the same Box and so sits on top of it.
            Spacer(modifier = Modifier.height(130.dp))
        }

        // Declared last inside the Box, so it is drawn over the scrolling column rather than
        // scrolling with it.
        SelectableCard {
            IconTextRow(
                stringResource(ResourceIds.infoButtonLabel),
                tint = AppTheme.colors.accent,
                onClick = onClick,
            )
        }
    }
}
