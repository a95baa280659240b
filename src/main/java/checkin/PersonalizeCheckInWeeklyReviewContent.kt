/*
 * Draws a weekly review screen from a LastWeeklySummaryUiState. It shows a scrollable list with
 * the overall achievement rate and message, then one block per mission category. A header bar and
 * a bottom Next button sit in the same Box as the list and are drawn over it. Skip in the header
 * goes to onSkip, and the bottom button goes to onNext.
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
import app.ui.button.PrirovexConvexButton as ConvexButton
import app.ui.components.GradientDivider
import app.ui.components.IconTextRow as TopBar
import app.ui.components.SelectableCard as TopBarContainer
import app.ui.components.toStickerResId
import ui.screenBackground
import link.prirovex.mikanandroid.R
import app.ui.itemlist.ItemList
import app.ui.itemlist.LabeledRow
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.personalize3.LastWeeklySummaryUiState
import app.personalize3.StudyMenuItem

@Composable
fun PersonalizeCheckInWeeklyReviewContent(
    modifier: Modifier = Modifier,
    uiState: LastWeeklySummaryUiState,
    onNext: () -> Unit = {},
    onSkip: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    LaunchedEffect(Unit) {
        onClose()
    }

    // The top inset is computed once and applied by the Box, so the list inside only offsets for the
    // header bar.
    val statusBarTopPadding = WindowInsets.statusBars.only(WindowInsetsSides.Top).asPaddingValues().calculateTopPadding()

    // Box draws its children in the order they are declared, so the header Column and the bottom
    // Column that follow the LazyColumn overlay the list instead of pushing it down.
    Box(
        modifier = modifier
            .fillMaxSize()
            .screenBackground(AppTheme.colors.background)
            .padding(top = statusBarTopPadding),
    ) {
        // The list starts below the header bar drawn on top of it
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(start = 16.dp, top = 56.dp, end = 16.dp),
        ) {
            item {
                PersonalizeCheckInComposables
                    .spacerItem(this)
            }

            // In the summary block, totalAchievementRate is shown as the count, and the mukeo
            // message supplies both the label and, through toStickerResId, the icon.
            item {
                drawDetails(
                    count = uiState.totalAchievementRate,
                    label = uiState.mukeoMessage.message,
                    iconResId = uiState.mukeoMessage.image.toStickerResId(),
                )
            }

            item {
                PersonalizeCheckInComposables
                    .spacerItemAlt(this)
            }

            // With key = null, each item is keyed by its position. A category with exactly one
            // detail becomes a single LabeledRow. A category with zero or several details, for
            // example three, goes to ItemList with the whole list. Both branches add a 16dp gap
            // after the block.
            itemsIndexed(uiState.weeklyMissionCategoryUiState, key = null) { _, mission: StudyMenuItem ->
                if (mission.details.size == 1) {
                    mission.details.firstOrNull()?.let {
                        // currentPoint is passed as valueWidth and totalPoint as labelWidth,
                        // following LabeledRow's parameter names.
                        LabeledRow(
                            category = mission.category,
                            label = it.subCategory.name,
                            value = it.subCategory.description,
                            valueWidth = it.currentPoint,
                            labelWidth = it.totalPoint,
                        )
                        androidx.compose.foundation.layout.Spacer(
                            androidx.compose.ui.Modifier.height(16.dp)
                        )
                    }
                } else {
                    ItemList(
                        category = mission.category,
                        subCategories = mission.details,
                    )
                    androidx.compose.foundation.layout.Spacer(
                        androidx.compose.ui.Modifier.height(16.dp)
                    )
                }
            }

            // Adds a trailing gap after the last category, since the bottom button column is drawn
            // over the end of the list.
            item {
                PersonalizeCheckInComposables
                    .largeSpacerItem(this)
            }
        }

        Column {
            TopBarContainer(color = AppTheme.colors.background) {
                // The arguments are positional: title text, skip text, back icon, text colour, and
                // onSkip as the only callback.
                TopBar(
                    stringResource(id = ResourceIds.weeklyReviewTitle),
                    stringResource(id = ResourceIds.weeklyReviewSkip),
                    R.drawable.ic_back,
                    AppTheme.colors.primaryText,
                    onSkip,
                )
            }
        }

        // Aligned to the bottom centre of the Box, so the divider and button stay fixed while the
        // list scrolls beneath them.
        Column(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            GradientDivider(modifier = Modifier.fillMaxWidth())

            // background is applied before padding, so the 16dp and 8dp padding around the button
            // is filled with the screen colour over any list rows behind it.
            ConvexButton(
                modifier = Modifier.fillMaxWidth().background(AppTheme.colors.background).padding(horizontal = 16.dp, vertical = 8.dp),
                text = stringResource(id = ResourceIds.weeklyReviewNext),
                onClick = onNext,
            )
        }
    }
}
