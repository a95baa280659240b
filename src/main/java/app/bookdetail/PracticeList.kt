/*
 * Shows a level's practice items as a Compose screen. It has a fixed header with a loading
 * indicator and a level card, then a scrolling list. PracticeList lays out the header and passes
 * its list data to buildLazyContent, which adds the lazy items in order. Clicks leave through
 * callbacks: the card calls onClick, and each row calls onItemClick with its own item.
 */
package app.bookdetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.LevelCard
import app.ui.components.LoadingIndicator
import app.ui.components.SliderContainer
import app.ui.components.SortMenu
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData

/**
 * Every parameter has a default, so a call with no arguments shows the header and the fixed list
 * items for level 1 with no practice rows.
 */
@Composable
fun PracticeList(
    levelId: Int = 1,
    title: String = "",
    minValue: Int = 0,
    count: Int = 0,
    total: Int = 0,
    sortSelection: Int = 0,
    list: List<PracticeListCellItemUiData> = listOf(),
    onItemClick: (PracticeListCellItemUiData) -> Unit = {},
    onClick: () -> Unit = {}
) {
    Box {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(8.dp))


            LoadingIndicator()

            Spacer(modifier = Modifier.height(32.dp))

            Row(
                modifier = Modifier.padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the card fill the row width left after the 16dp start padding.
                LevelCard(
                    modifier = Modifier.weight(1f),
                    level = levelId,
                    title = title,
                    onClick = onClick
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                buildLazyContent(list, levelId, minValue, count, total, sortSelection, onItemClick)
            }
        }
    }
}

/**
 * Emits the slider, the proficiency item and the sort menu first, so they scroll with the rows
 * rather than staying pinned above them.
 */
private fun LazyListScope.buildLazyContent(
    list: List<PracticeListCellItemUiData>,
    levelId: Int,
    minValue: Int,
    count: Int,
    total: Int,
    sortSelection: Int,
    onItemClick: (PracticeListCellItemUiData) -> Unit
) {
    // The memory status hides the two middle shares (fixed at zero), so only the remembered,
    // not-remembered and unlearned counts move it.
    item {
        SliderContainer(
            progress = levelId,
            correct = minValue,
            wrong = 0,
            skipped = 0,
            answered = count,
            total = total,
            enabled = true
        )
    }
    item { ProficiencyItemCache.itemContent(this) }
    item { SortMenu(sortSelection, hideSort = true) }

    // An empty list adds no rows, and only the last row gets hideDivider true, so no divider
    // follows the final item.
    itemsIndexed(list) { index, item ->
        PracticeContent(
            item = item,
            hideDivider = index == list.lastIndex,
            onClick = { onItemClick(item) }
        )

        // The spacer sits inside the first row's lazy item, so it scrolls and recycles together
        // with that row.
        if (index == 0) {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
