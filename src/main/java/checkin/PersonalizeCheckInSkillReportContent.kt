/*
 * Lays out the check-in skill report screen as three layers in one Box: a scrolling list of
 * summary, listening and reading cards, a header row with a back icon at the top, and a full-width
 * primary button at the bottom. Later children of the Box are drawn over earlier ones, so the
 * header and button sit above the list. The SkillCheckState flows down into each list card, while
 * taps flow back to the caller through the callbacks.
 */
package checkin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.personalize3.SkillCheckState
import ui.screenBackground
import app.ui.button.PrirovexConvexButton as ConvexButton
import app.ui.components.GradientDivider
import app.ui.components.SelectableCard
import androidx.compose.material.Divider as ThinDivider
import app.ui.components.IconTextRow as TwoLineLabel

@Composable
fun PersonalizeCheckInSkillReportContent(
    modifier: Modifier = Modifier,
    uiState: SkillCheckState,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onRetryClick: () -> Unit = {}
) {
    // Keyed on Unit, so onRetryClick runs once when this screen enters composition rather than on
    // each recomposition, and runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        onRetryClick()
    }

    // Only the top system-bar inset is applied, so everything starts below the status bar while
    // the bottom edge gets no inset padding.
    val topInset = WindowInsets.systemBars.only(WindowInsetsSides.Top).asPaddingValues().calculateTopPadding()

    // The interop connection passes the list's nested scroll events up to an enclosing View-based
    // scrolling parent.
    Box(
        modifier = modifier
            .fillMaxSize()
            .screenBackground(AppTheme.colors.background)
            .nestedScroll(rememberNestedScrollInteropConnection())
            .padding(top = topInset)
    ) {
        // The extra 56dp leaves room for the header bar drawn over the list
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 56.dp, end = 16.dp)
        ) {
            populateLazyColumn(uiState, this)
        }

        // Declared after the list, so it is drawn over it; the list's 56dp top padding keeps the
        // first card from starting under this header.
        Column {
            SelectableCard(color = AppTheme.colors.background) {
                TwoLineLabel(
                    title = stringResource(R.string.skill_report_header_action),
                    iconRes = R.drawable.ic_back,
                    tint = AppTheme.colors.primary,
                    onClick = onSecondaryClick
                )
            }
            ThinDivider()
        }

        // Aligned to the bottom of the Box and drawn over the lower part of the list.
        Column(modifier = Modifier.align(Alignment.BottomCenter)) {
            GradientDivider(
                modifier = Modifier.fillMaxWidth()
            )
            ConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                text = stringResource(R.string.skill_report_primary_button),
                onClick = onPrimaryClick
            )
        }
    }
}

/**
 * Adds seven lazy items in a fixed order, alternating spacers with the summary, listening and
 * reading cards. Each card wrapper is built inside its item lambda, so it is created only when
 * that item is composed.
 */
private fun populateLazyColumn(uiState: SkillCheckState, scope: LazyListScope) {
    scope.item {
        ItemSpacers.spacerFirst16Content()
    }
    scope.item {
        val summary = SummaryItem(uiState)
        summary.renderItem()
    }
    scope.item {
        ItemSpacers.spacerSecond16Content()
    }
    scope.item {
        val listening = ListeningItem(uiState)
        listening.renderItem()
    }
    scope.item {
        ItemSpacers.spacerThird16Content()
    }
    scope.item {
        val reading = ReadingItem(uiState)
        reading.renderItem()
    }
    scope.item {
        ItemSpacers.spacer200Content()
    }
}
