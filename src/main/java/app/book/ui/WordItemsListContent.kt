/*
 * Renders one word-list chapter row in a lazy list as a CollapsibleText card, followed by two thin
 * connector bars under every row, including the last. The name and question count come from items,
 * and the progress counts come from chapters at the same index, so both lists must cover every
 * index passed in. The selected look is the same for all rows, while progress actions are decided
 * per row. Clicks go through remembered callback objects that pass the row index to onSelect and
 * onToggle.
 */
package app.book.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.material.Divider
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.book.mapper.GetBookDetailInfoEntity
import app.ui.components.CollapsibleText
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

/** Content for list items in the word list section. */
class WordItemsListContent(
    private val items: List<GetBookDetailInfoEntity.Chapter>,
    private val isFirstSelected: Boolean,
    private val isAnyError: Boolean,
    private val isSelectable: Boolean,
    private val isOther: Boolean,
    private val chapters: List<GetBookDetailInfoEntity.Chapter>,
    private val isEnabled: Boolean,
    private val onSelect: (Int) -> Unit,
    private val onToggle: (Int) -> Unit,
) {
    /** Renders the list item content for a chapter. */
    @Composable
    fun itemContent(scope: LazyItemScope, index: Int) {
        // This throws if index is outside items, and chapters is indexed with the same value
        // below.
        val item = items[index]
        val name = item.name
        val countText = stringResource(R.string.question_count, item.totalCount)
        // The displayed number is one-based, so index 4 shows as 5.
        val number = index + 1
        val totalCount = item.totalCount
        // The selected look ignores index: if isFirstSelected or isAnyError is true, every row is
        // shown as selected.
        val isPaddedSelection = isFirstSelected || isAnyError
        // Progress actions need a completed chapter in items, are never shown on the first row,
        // and appear only when isSelectable, isAnyError and isOther are all false. For example, a
        // completed index 2 gets them when those flags are false, but index 0 never does.
        val hasProgressActions =
            index != 0 && item.progress.isCompleted && !isSelectable && !isAnyError && !isOther
        val correctCount = chapters[index].progress.correctCount
        val incorrectCount = chapters[index].progress.incorrectCount
        val unansweredCount = chapters[index].progress.unansweredCount
        // ItemEditCallback wraps onSelect and ItemRemoveCallback wraps onToggle. Each is
        // remembered per callback and index, so recompositions reuse it.
        CollapsibleText(
            title = name,
            countText = countText,
            number = number,
            totalCount = totalCount,
            correctCount = correctCount,
            incorrectCount = incorrectCount,
            unansweredCount = unansweredCount,
            hasProgressActions = hasProgressActions,
            isEnabled = isEnabled,
            isSelected = isPaddedSelection,
            onSelect = remember(onSelect, index) { ItemEditCallback(onSelect, index) },
            onToggle = remember(onToggle, index) { ItemRemoveCallback(onToggle, index) },
        )
        // Connector lines drawn below every item
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .padding(start = 16.dp, end = 16.dp),
        ) {
            // The upper bar is 4dp wide and 20dp tall, sits 40dp from the left (16dp padding plus
            // 24dp start padding), is moved 4dp down, and keeps its placeholder hidden.
            Divider(
                modifier = Modifier
                    .padding(start = 24.dp)
                    .width(4.dp)
                    .height(20.dp)
                    .offset(y = 4.dp)
                    .placeholder(visible = false, highlight = PlaceholderHighlight.shimmer()),
                color = AppTheme.colors.divider,
            )
            // The lower bar has the same size and position but no offset, so the two bars overlap
            // into one connector.
            Divider(
                modifier = Modifier
                    .padding(start = 24.dp)
                    .width(4.dp)
                    .height(20.dp)
                    .placeholder(visible = false, highlight = PlaceholderHighlight.shimmer()),
                color = AppTheme.colors.divider,
            )
        }
    }
}
