package checkin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import button.ConvexButton
import app.ui.components.GradientDivider
import components.TopBar
import components.TopBarContainer
import components.mukeoIconOf
import extension.screenBackground
import icons.DefaultHeaderIcon
import app.ui.itemlist.ItemList
import itemlist.LabeledRow
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.personalize3.LastWeeklySummaryUiState
import personalize.WeeklyMissionCategory

@Composable
fun PersonalizeCheckInWeeklyReviewContent(
    modifier: Modifier = Modifier,
    uiState: LastWeeklySummaryUiState,
    onNext: () -> Unit = {},
    onSkip: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    // Keyed on Unit, so onClose runs once when this first enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        onClose()
    }

    // The top inset is computed once so that the Box padding and the list's header offset use the
    // same value.
    val statusBarTopPadding = WindowInsets.statusBars.only(WindowInsetsSides.Top).asPaddingValues().calculateTopPadding()

    Box(
        modifier = modifier
            .fillMaxSize()
            .screenBackground(AppTheme.colors.background)
            .padding(top = statusBarTopPadding),
    ) {
        // The list starts below the header bar drawn on top of it
        LazyColumn(
            modifier = modifier.fillMaxSize().padding(start = 16.dp, top = statusBarTopPadding + 56.dp, end = 16.dp),
        ) {
            item {
                PersonalizeCheckInComposables
                    .spacerItem()
            }

            item {
                IconTextRow(
                    achievementRate = uiState.totalAchievementRate,
                    mukeoMessage = uiState.mukeoMessage.text,
                    mukeoIcon = mukeoIconOf(uiState.mukeoMessage.type),
                )
            }

            item {
                PersonalizeCheckInComposables
                    .spacerItemAlt()
            }

            // With a null key, items are identified by position, so reordering categories does not
            // keep per-item state.
            itemsIndexed(uiState.weeklyMissionCategoryUiState, key = null) { _, mission: WeeklyMissionCategory ->
                if (mission.subCategories.size == 1) {
                    mission.subCategories.firstOrNull()?.let {
                        LabeledRow(
                            title = mission.title,
                            primary = it.subCategory.name,
                            secondary = it.subCategory.description,
                            current = it.currentPoint,
                            total = it.totalPoint,
                        )
                        // 16 dp separates this category from the next one.
                        androidx.compose.foundation.layout.Spacer(
                            androidx.compose.ui.Modifier.height(16.dp)
                        )
                    }
                } else {
                    ItemList(
                        title = mission.title,
                        items = mission.subCategories,
                    )
                    // 16 dp separates this category from the next one.
                    androidx.compose.foundation.layout.Spacer(
                        androidx.compose.ui.Modifier.height(16.dp)
                    )
                }
            }

            // The trailing space keeps the last row from being hidden behind the bottom button
            // overlay.
            item {
                PersonalizeCheckInComposables
                    .largeSpacerItem()
            }
        }

        // Declared after the list, so the header draws over the scrolled content.
        Column {
            TopBarContainer(backgroundColor = AppTheme.colors.background) {
                TopBar(
                    stringResource(id = ResourceIds.weeklyReviewTitle),
                    stringResource(id = ResourceIds.weeklyReviewSkip),
                    DefaultHeaderIcon,
                    AppTheme.colors.primaryText,
                    onSkip,
                )
            }
        }

        // Declared last and aligned to the bottom, so the divider and button overlay the list.
        Column(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            GradientDivider(modifier = Modifier.fillMaxWidth())

            // The background is applied before the padding, so it also fills the padded area
            // behind the button.
            ConvexButton(
                modifier = Modifier.fillMaxWidth().background(AppTheme.colors.background).padding(horizontal = 16.dp, vertical = 8.dp),
                text = stringResource(id = ResourceIds.weeklyReviewNext),
                onClick = onNext,
            )
        }
    }
}
