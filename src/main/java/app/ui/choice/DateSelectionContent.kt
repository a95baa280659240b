/*
 * Shows every GoalDatePeriod entry as an ExpiryNotice in a two-column grid and highlights the one
 * equal to selected. Taps are forwarded to onSelected, and the free-click action goes to onDone.
 * The component keeps no state of its own, so the highlight only moves when the caller passes the
 * new period back in through selected.
 */
package app.ui.choice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import onboarding.model.GoalDatePeriod
import java.time.ZonedDateTime

@Composable
fun DateSelection(
    modifier: Modifier = Modifier,
    selected: GoalDatePeriod = GoalDatePeriod.ONE_MONTH_AFTER,
    time: ZonedDateTime? = null,
    onSelected: (GoalDatePeriod) -> Unit = { _ -> },
    onDone: () -> Unit = {},
) {

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Cells follow the declaration order of GoalDatePeriod.entries, and the index is ignored.
        itemsIndexed(GoalDatePeriod.entries) { _, period ->
            ExpiryNotice(
                modifier = Modifier,
                highlighted = period == selected,
                expiryDate = time,
                period = period,
                onSelect = { selectedDate -> onSelected(selectedDate) },
                onFreeClick = onDone,
            )
        }
    }

}
