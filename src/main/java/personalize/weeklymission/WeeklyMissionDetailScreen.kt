/*
 * Renders the weekly mission detail screen as a Box that draws a lazy list of mission entries and
 * then overlays a title row showing the period with a dismiss action. The list reserves top space
 * for that overlay and brackets its entries with the shared spacer items. For each StudyMenuItem
 * it chooses between a single LabeledRow and an ItemList, based on how many details the item
 * carries.
 */
package personalize.weeklymission

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.personalize3.StudyMenuState
import app.reading.TitleSubtitleRow
import app.ui.itemlist.ItemList
import app.ui.itemlist.LabeledRow
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Suppress("Unused")
@Composable
fun PersonalizeWeeklyMissionDetailScreen(
    modifier: Modifier = Modifier,
    state: StudyMenuState = StudyMenuState(),
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    // Keyed on Unit, so onConfirm fires once when the screen enters composition and not on
    // recomposition. It runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) {
        onConfirm()
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppFonts.localTheme.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box draws later children on top, so the title row is emitted after the list to stay
        // above scrolled content.
        WeeklyMissionList(state = state)
        TitleSubtitleRow(stringResource(ResourceIds.weekly_mission_title), state.period, onDismiss)
    }
}

/**
 * The list's top padding is the status bar inset plus 56dp; for example, a 24dp status bar gives
 * 80dp, so the first entry starts below the overlaid title row.
 */
@Composable
fun WeeklyMissionList(
    modifier: Modifier = Modifier,
    state: StudyMenuState = StudyMenuState(),
) {
    // Room for the title row drawn on top of the list
    val padding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 56.dp

    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                top = padding,
                start = 16.dp,
                end = 16.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        addMissionItems(state, this)
    }
}

/**
 * Emits the entries into the given scope in a fixed order: a 16dp spacer, one item per
 * StudyMenuItem, then a 120dp spacer. With an empty items list, only the two spacers appear.
 */
private fun addMissionItems(
    state: StudyMenuState,
    lazyListScope: LazyListScope,
) {
    lazyListScope.item(content = WeeklyMissionComposables.smallSpacerItem)
    // No key is given, so entries are tracked by their position in state.items; the index argument
    // is ignored.
    lazyListScope.itemsIndexed(
        items = state.items,
        itemContent = { _, item ->
            if (item.details.size == 1) {
                // The size check guarantees firstOrNull returns a value here. The detail's current
                // points go to valueWidth and its total points go to labelWidth.
                item.details.firstOrNull()?.let{ detail ->
                    LabeledRow(
                        category = item.category,
                        label = detail.subCategory.name,
                        value = detail.subCategory.description,
                        valueWidth = detail.currentPoint,
                        labelWidth = detail.totalPoint,
                    )
                }
            } else {
                // Reached for any detail count other than one, including an empty details list,
                // which is handed to ItemList as is.
                ItemList(
                    category = item.category,
                    subCategories = item.details,
                )
            }
        },
    )
    lazyListScope.item(content = WeeklyMissionComposables.largeSpacerItem)
}
