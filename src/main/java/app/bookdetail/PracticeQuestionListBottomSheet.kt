/*
 * Shows a practice chapter's questions through PracticeList inside the app theme, with a drop-down
 * of chapters opened from the level card and a loading label laid over the list. Lifecycle events
 * drive the caller's timer callbacks: resume calls onStartClicked, pause calls onStopClicked, and
 * other events do nothing. Taps on a question cell and on a chapter in the menu go straight to the
 * caller. The only state kept here is whether the menu is open.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import app.book.mapper.GetBookDetailInfoEntity
import app.ui.components.LifecycleEventEffect
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeValues
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData

/**
 * The practice book's question list (PracticeQuestionListSheet), written from its call: the list
 * (PracticeList) with the chapter's title and counts and each question unit as a cell (a tap hands it on); a tap on the
 * title picks another chapter; the study timer runs while the sheet is resumed.
 */
@Composable
fun PracticeQuestionListBottomSheet(
    learningMode: LearningMode,
    questionItems: List<PracticeListCellItemUiData>,
    pageNumber: Int,
    title: String,
    chapters: List<GetBookDetailInfoEntity.Chapter>,
    questionCount: Int,
    correctCount: Int,
    incorrectCount: Int,
    totalCount: Int,
    isLoading: Boolean,
    onPageSelected: (Int) -> Unit,
    onQuestionClicked: (PracticeListCellItemUiData) -> Unit,
    onStartClicked: () -> Unit,
    onStopClicked: () -> Unit,
) {
    LifecycleEventEffect { event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> onStartClicked()
            Lifecycle.Event.ON_PAUSE -> onStopClicked()
            else -> Unit
        }
    }
    // Remembered so the open menu survives recomposition; it starts closed and is not kept across
    // configuration changes.
    var chapterMenuShown by remember { mutableStateOf(false) }
    AppTheme {
        Box(modifier = Modifier.fillMaxWidth().background(AppThemeValues.colors.background)) {
            // The remaining count is what is left after correct and incorrect answers, clamped at
            // zero. A totalCount of 10 with 4 correct and 3 incorrect gives 3, while 5, 4 and 3
            // gives 0 instead of -2.
            PracticeList(
                levelId = questionCount,
                title = "第" + pageNumber + "章 " + title,
                minValue = correctCount,
                count = incorrectCount,
                total = (totalCount - correctCount - incorrectCount).coerceAtLeast(0),
                sortSelection = questionItems.size,
                list = questionItems,
                onItemClick = onQuestionClicked,
                onClick = { chapterMenuShown = true },
            )
            // Picking an entry closes the menu before passing the chapter's zero-based position to
            // onPageSelected.
            DropdownMenu(expanded = chapterMenuShown, onDismissRequest = { chapterMenuShown = false }) {
                chapters.forEachIndexed { index, chapter ->
                    DropdownMenuItem(onClick = { chapterMenuShown = false; onPageSelected(index) }) { Text(chapter.name) }
                }
            }
            // Centred over the list in the Box; the list stays drawn underneath while loading.
            if (isLoading) Text(stringResource(R.string.practice_question_list_loading), Modifier.align(Alignment.Center))
        }
    }
}
