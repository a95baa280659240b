/*
 * Derives aggregate counts from the five proficiency counts of QuestionListSheetUiState and shows
 * a chapter's words in a second overload of QuestionListAllBottomSheetContent, told apart from the
 * other form only by its parameters. The composable keeps no state of its own. Counts, chapter,
 * order and loading arrive as arguments, while taps go back through callbacks. Lifecycle resume
 * and pause events call onResume and onPause.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import app.book.mapper.GetBookDetailInfoEntity
import app.ui.components.LifecycleEventEffect
import app.ui.components.SortOrder
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeValues
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.QuestionListSheetUiState
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails

// The user-generated book's question list (UserGeneratedQuestionListDialog), written from its call: the call names
// another form of QuestionListAllBottomSheetContent than the word-list sheet's, and counts the state holds by
// proficiency (remember, almost, half, not, unlearned) as answered, correct, incorrect and not answered.

val QuestionListSheetUiState.totalCount: Int
    get() = rememberQuestionCount + almostRememberQuestionCount + halfRememberQuestionCount + notRememberQuestionCount + unlearnQuestionCount
/**
 * Correct and incorrect split the four learned levels two and two. Remember 5, almost 2, half 1,
 * not 3 and unlearned 4 give a total of 15, correct 7 and incorrect 4.
 */
val QuestionListSheetUiState.correctCount: Int get() = rememberQuestionCount + almostRememberQuestionCount
val QuestionListSheetUiState.incorrectCount: Int get() = halfRememberQuestionCount + notRememberQuestionCount
val QuestionListSheetUiState.unansweredCount: Int get() = unlearnQuestionCount
/**
 * Equals correctCount plus incorrectCount, which is 11 in the example above; each property sums
 * again on every read.
 */
val QuestionListSheetUiState.answeredCount: Int get() = totalCount - unlearnQuestionCount

/** One chapter's words: its counts, the chapters to page through, the order, and each word (a tap plays it; 詳細 opens it). */
@Composable
fun QuestionListAllBottomSheetContent(
    learningMode: LearningMode,
    currentChapterIndex: Int,
    currentChapterName: String,
    totalQuestionCount: Int,
    correctQuestionCount: Int,
    incorrectQuestionCount: Int,
    notAnsweredQuestionCount: Int,
    answeredQuestionCount: Int,
    chapterQuestionCount: Int,
    chapters: List<GetBookDetailInfoEntity.Chapter>,
    questionWordDetails: List<QuestionWordDetails>,
    isBook: Boolean,
    sortOrder: SortOrder,
    isLoading: Boolean,
    onSortSelected: (SortOrder) -> Unit,
    onDetailClicked: (String) -> Unit,
    onQuestionClicked: (Int) -> Unit,
    onPageChanged: (Int) -> Unit,
    onResume: () -> Unit,
    onPause: () -> Unit,
) {
    LifecycleEventEffect { event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            else -> Unit
        }
    }
    AppTheme {
        Column(modifier = Modifier.fillMaxWidth().background(AppThemeValues.colors.background).padding(16.dp)) {
            // currentChapterIndex is shown as given and is one-based, matching the bold test in
            // the chapter buttons below.
            Text("第" + currentChapterIndex + "章 " + currentChapterName, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            // Prints the counts as passed, separated by full-width spaces; nothing here checks
            // that answered plus unanswered equals the total.
            Text(
                chapterQuestionCount.toString() + "語　学習済み " + answeredQuestionCount + "/" + totalQuestionCount +
                    "　覚えた " + correctQuestionCount + "　覚えていない " + incorrectQuestionCount + "　未学習 " + notAnsweredQuestionCount,
                color = AppThemeValues.colors.sub,
            )
            // Scrolls sideways so any number of chapter buttons stay on one line; the scroll
            // position is remembered across recomposition.
            Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                chapters.forEachIndexed { index, chapter ->
                    TextButton(onClick = { onPageChanged(index) }) {
                        // Bold marks the chapter whose position plus one equals
                        // currentChapterIndex, while a tap reports the zero-based position. With
                        // currentChapterIndex 2 the second button is bold, and tapping it calls
                        // onPageChanged(1).
                        Text(chapter.name, fontWeight = if (index + 1 == currentChapterIndex) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }
            // Each tap moves to the next order of the sort menu's list, round to the first.
            TextButton(onClick = { onSortSelected(SortOrder.entries[(sortOrder.ordinal + 1) % SortOrder.entries.size]) }) {
                Text(stringResource(sortOrder.strRes))
            }
            // The spinner sits between the sort button and the list, and the list is still shown
            // while loading.
            if (isLoading) CircularProgressIndicator()
            LazyColumn {
                // Rows have no key, so they are tracked by position. onQuestionClicked gets the
                // position in questionWordDetails, while the detail button passes the word's id,
                // so the two callbacks need different lookups.
                itemsIndexed(questionWordDetails) { index, word ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Clickable comes before the vertical padding, so the padded area also
                        // counts as a tap on the word.
                        Text(word.englishWord + "  " + word.japaneseWord, Modifier.weight(1f).clickable { onQuestionClicked(index) }.padding(vertical = 8.dp))
                        TextButton(onClick = { onDetailClicked(word.id) }) { Text(stringResource(R.string.ug_question_list_detail)) }
                    }
                }
            }
        }
    }
}
