package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import app.book.mapper.GetBookDetailInfoEntity
import app.ui.components.LifecycleEventEffect
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeValues
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData

/**
 * The practice book's question list (PracticeQuestionListSheet), written from its call: the chapter's title and counts,
 * the chapters to page through, and each question unit as a PracticeContent cell (a tap hands it on); the study timer
 * runs while the sheet is resumed.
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
    AppTheme {
        Column(modifier = Modifier.fillMaxWidth().background(AppThemeValues.colors.background).padding(vertical = 16.dp)) {
            Text("第" + pageNumber + "章 " + title, Modifier.padding(horizontal = 16.dp), fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Text(
                stringResource(R.string.practice_question_list_counts, questionCount, correctCount, incorrectCount, totalCount),
                Modifier.padding(horizontal = 16.dp),
                color = AppThemeValues.colors.sub,
            )
            Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                chapters.forEachIndexed { index, chapter ->
                    TextButton(onClick = { onPageSelected(index) }) {
                        Text(chapter.name, fontWeight = if (index + 1 == pageNumber) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }
            if (isLoading) Text(stringResource(R.string.practice_question_list_loading), Modifier.padding(16.dp))
            LazyColumn {
                itemsIndexed(questionItems) { index, item ->
                    PracticeContent(item = item, hideDivider = index == questionItems.lastIndex, onClick = { onQuestionClicked(item) })
                }
            }
        }
    }
}
