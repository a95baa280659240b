/*
 * Renders a book's detail screen from caller-supplied values: a fixed header and question-count
 * row sit above a lazily built list holding a level card, a sort menu and one row per word entry.
 * The composable keeps no state of its own and reports every user action through its callback
 * lambdas, so the caller owns sorting, selection and navigation. isTestSelectedForStudent changes
 * the count row's layout, and together with isDisplayFindMode it decides whether word rows may
 * show badges.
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.BookDetailHeader
import app.ui.components.LevelCard
import app.ui.components.QuestionCountRow
import app.ui.components.SortOrder
import app.ui.components.StudySortMenu
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails

/**
 * Every parameter has a default, so it renders with no arguments: one question, empty count text,
 * the STUDIED_ASC sort order and no word rows.
 */
@Composable
fun BookDetailList(
    questionCount: Int = 1,
    itemCountText: String = "",
    isDisplayFindMode: Boolean = false,
    selectedSectionSource: Int = 0,
    selectedStudentNumber: Int = 0,
    selectedClassNumber: Int = 0,
    selectedNumberForTeacher: Int = 0,
    searchTestPoint: Int = 0,
    searchSectionSource: Int = 0,
    isTestSelectedForStudent: Boolean = false,
    sortOrder: SortOrder = SortOrder.STUDIED_ASC,
    proficiencies: List<QuestionWordDetails> = emptyList(),
    onSortSelect: (SortOrder) -> Unit = {},
    onIndexClick: () -> Unit = {},
    onProficiencyClick: (String) -> Unit = {},
    onBookmarkEnableClick: () -> Unit = {},
    onDrillSetupClick: (Int) -> Unit = {}
) {
    Box {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the header and the count row lie outside the LazyColumn, so they stay in place
            // while the list below scrolls.
            Spacer(modifier = Modifier.height(8.dp))
            BookDetailHeader()
            Spacer(modifier = Modifier.height(32.dp))
            // With a test selected, the row drops the menu button and gains end padding, so
            // onIndexClick cannot be triggered in that mode.
            if (isTestSelectedForStudent) {
                Row(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the count row all width left over in the row; here it is
                    // the only child, so it fills the padded width.
                    QuestionCountRow(
                        Modifier.weight(1f),
                        questionCount,
                        itemCountText,
                        onBookmarkEnableClick
                    )
                }
            } else {
                // This row has no end padding, so the menu button sits against the right edge.
                Row(
                    modifier = Modifier.padding(start = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    QuestionCountRow(
                        Modifier.weight(1f),
                        questionCount,
                        itemCountText,
                        onBookmarkEnableClick
                    )
                    IconButton(onClick = onIndexClick) {
                        Icon(imageVector = Icons.Filled.Menu, contentDescription = null)
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                item {
                    // The level card is the first scrolling item and receives the filter values
                    // unchanged, always in its non-compact form.
                    LevelCard(
                        questionCount = questionCount,
                        selectedSectionSource = selectedSectionSource,
                        selectedStudentNumber = selectedStudentNumber,
                        selectedClassNumber = selectedClassNumber,
                        selectedNumberForTeacher = selectedNumberForTeacher,
                        searchTestPoint = searchTestPoint,
                        isCompact = false
                    )
                }

                // The spacer is its own item so the gap scrolls together with the card above it.
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }

                item {
                    // The menu only reports the chosen order through onSortSelect; rows below are
                    // drawn in the order proficiencies already has.
                    StudySortMenu(
                        itemCount = searchSectionSource,
                        sortOrder = sortOrder,
                        onSortSelect = onSortSelect
                    )
                }

                // Items are keyed by their position in the list.
                itemsIndexed(
                    items = proficiencies,
                    key = { index, _ -> index }
                ) { index, proficiency ->
                    val isLastItem = index == proficiencies.lastIndex
                    // isShowBadge is true only for the final row, e.g. index 2 of three entries,
                    // and displayBadge is false whenever a test is selected or find mode is on. A
                    // tap on the title sends the row index, while a long press sends that entry's
                    // articleId.
                    ProficiencyScreen(
                        original = proficiency.japaneseWord,
                        other = proficiency.englishWord,
                        proficiency = proficiency.proficiency,
                        isShowBadge = isLastItem,
                        onTitleTextClicked = { onDrillSetupClick(index) },
                        onLongClick = { onProficiencyClick(proficiency.articleId) },
                        displayBadge = !isTestSelectedForStudent && !isDisplayFindMode,
                        isCheckedBox = proficiency.isSelected,
                        isBookmarked = proficiency.isBookmarked
                    )
                }
            }
        }
    }
}
