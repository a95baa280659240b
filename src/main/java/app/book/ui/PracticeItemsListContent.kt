/*
 * Renders one practice chapter row in a lazy list as a CollapsibleText card, followed by two thin
 * connector bars or, for the last row, a bottom spacer. The title and question count come from
 * items, while the correct, incorrect and unanswered counts come from chapters at the same index,
 * so both lists must cover every index passed in. Select and toggle clicks go through remembered
 * per-index callback objects that pass the row index back to onSelect and onToggle.
 */
package app.book.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.material.Divider
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.ui.components.CollapsibleText
import app.book.mapper.GetBookDetailInfoEntity

/** Content composable for items in the practice list section. */
class PracticeItemsListContent(
    private val items: List<GetBookDetailInfoEntity.Chapter>,
    private val chapters: List<GetBookDetailInfoEntity.Chapter>,
    private val isSelectable: Boolean,
    private val isSelected: Boolean,
    private val onSelect: (Int) -> Unit,
    private val onToggle: (Int) -> Unit,
) {
    /** Renders a single practice list item. */
    @Composable
    fun itemContent(scope: LazyItemScope, index: Int) {
        // This throws IndexOutOfBoundsException if index is outside items, and the same index is
        // read from chapters below.
        val item = items[index]
        val name = item.name
        val countText = stringResource(R.string.question_count, item.totalCount)
        // The displayed number is one-based, so index 0 shows as 1.
        val number = index + 1
        val totalCount = item.totalCount
        // The last row is found from chapters, not items: with three chapters, only index 2 counts
        // as last.
        val isLast = index == chapters.lastIndex
        val correctCount = chapters[index].progress.correctCount
        val incorrectCount = chapters[index].progress.incorrectCount
        val unansweredCount = chapters[index].progress.unansweredCount
        // remember is keyed on each callback and the index, so recompositions reuse the same
        // callback object until either of them changes.
        CollapsibleText(
            title = name,
            countText = countText,
            number = number,
            totalCount = totalCount,
            correctCount = correctCount,
            incorrectCount = incorrectCount,
            unansweredCount = unansweredCount,
            isEnabled = isSelectable,
            isSelected = isSelected,
            isLast = isLast,
            onSelect = remember(onSelect, index) { ItemSelectCallback(onSelect, index) },
            onToggle = remember(onToggle, index) { ItemToggleCallback(onToggle, index) },
        )
        // Every row before the last gets connector bars. With three chapters, indexes 0 and 1 get
        // bars and index 2 gets the spacer instead.
        if (index != chapters.lastIndex) {
            // Connector lines drawn between this item and the next one
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background)
                    .padding(start = 16.dp, end = 16.dp),
            ) {
                // The upper bar is 4dp wide and 20dp tall, sits 40dp from the left edge (16dp box
                // padding plus 24dp start padding), is moved 4dp down, and keeps its placeholder
                // hidden.
                Divider(
                    modifier = Modifier
                        .padding(start = 24.dp)
                        .width(4.dp)
                        .height(20.dp)
                        .offset(y = 4.dp)
                        .placeholder(visible = false, highlight = PlaceholderHighlight.shimmer()),
                    color = AppTheme.colors.divider,
                )
                Divider(
                    modifier = Modifier
                        .padding(start = 24.dp)
                        .width(4.dp)
                        .height(20.dp)
                        .placeholder(visible = false, highlight = PlaceholderHighlight.shimmer()),
                    color = AppTheme.colors.divider,
                )
            }
        } else {
            // The last row ends with 44dp of space instead of connectors.
            Spacer(Modifier.height(44.dp))
        }
    }
}
