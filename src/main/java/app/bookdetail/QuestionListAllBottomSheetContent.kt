/*
 * Shows one chapter's words with a title line, a word count, a sort-order button, a select-all
 * toggle, two add buttons and a lazy row per word holding a check box and the tappable word.
 * Selection lives in each word's isSelected and is only reported through callbacks, so a tick or
 * the select-all toggle shows only after the caller passes back updated tags. Check boxes report
 * the row's position, while a tap on the word reports its id.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.book.mapper.GetBookDetailInfoEntity
import app.ui.components.SortOrder
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeValues
import link.prirovex.mikanandroid.ui.book_detail.EbookUiData
import link.prirovex.mikanandroid.ui.book_detail.LearningMode
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails

/**
 * The word-list sheet's content (written from QuestionListForWordBottomSheetDialogFragment's call): the chapter's
 * words, each with a check box to select it and a tap that opens its detail, the order of the list, selecting every
 * word, and adding the selected words (or a new chapter) to my words book. [tags] holds the chapter's words.
 */
@Composable
fun QuestionListAllBottomSheetContent(
    learningMode: LearningMode,
    bookOrder: Int,
    chapterName: String,
    isLearningFeatureAvailable: Boolean,
    isAudioPlayerAvailable: Boolean,
    isBookReaderAvailable: Boolean,
    isSentenceBook: Boolean,
    isSyunkanBook: Boolean,
    isForSchoolBook: Boolean,
    chapterQuestionCount: Int,
    totalProgress: Int,
    chapters: List<GetBookDetailInfoEntity.Chapter>,
    tags: List<QuestionWordDetails>,
    ebookUiData: List<EbookUiData>?,
    isTotalEnabled: Boolean,
    sortType: SortOrder,
    isBusinessCampaign: Boolean,
    onImportWordsClicked: (SortOrder) -> Unit,
    onQuestionListItemClicked: (String) -> Unit,
    onQuestionListItemCheckedChanged: (Int) -> Unit,
    onSelectionStateButtonClick: (Boolean) -> Unit,
    onResortButtonClicked: (SortOrder) -> Unit,
    onAddChapterButtonClicked: () -> Unit,
    onLaunchChapterActivityButtonClicked: () -> Unit,
    onStartDirectPlayButtonClicked: (Int) -> Unit,
    onResetSelectionButtonClicked: (String) -> Unit,
    onResetSortOrderMenuButtonClicked: () -> Unit,
    onStopped: () -> Unit,
) {
    // An empty list counts as not all selected. With 3 words of which 2 are ticked this is false
    // and the toggle offers to select all; with no words it is also false, but the toggle is
    // disabled.
    val isAllSelected = tags.isNotEmpty() && tags.all { it.isSelected }
    AppTheme {
        Column(modifier = Modifier.fillMaxWidth().background(AppThemeValues.colors.background).padding(16.dp)) {
            Text("第" + bookOrder + "章 " + chapterName, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            // Shows chapterQuestionCount as passed, not tags.size, so the header can differ from
            // the rows listed.
            Text(chapterQuestionCount.toString() + "語", color = AppThemeValues.colors.sub)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each tap moves to the next order of the sort menu's list, round to the first.
                TextButton(onClick = { onResortButtonClicked(SortOrder.entries[(sortType.ordinal + 1) % SortOrder.entries.size]) }) {
                    // Labels the current order, not the one a tap moves to.
                    Text(stringResource(sortType.strRes))
                }
                // Passes the wanted state: true asks the caller to select every word, false asks
                // it to clear them.
                TextButton(onClick = { onSelectionStateButtonClick(!isAllSelected) }, enabled = tags.isNotEmpty()) {
                    Text(if (isAllSelected) "選択を解除" else "すべて選択")
                }
            }
            // Above the list, so that they show however long it is.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Enabled while at least one word is ticked. The callback takes no argument, so
                // the caller must read the selection from its own state.
                Button(onClick = onLaunchChapterActivityButtonClicked, enabled = tags.any { it.isSelected }) { Text("My単語帳に追加") }
                TextButton(onClick = onAddChapterButtonClicked) { Text("チャプターを追加") }
            }
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                // Keys are word ids, so ids must be unique within tags; a repeated key makes
                // LazyColumn throw.
                itemsIndexed(tags, key = { _, word -> word.id }) { index, word ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The new checked value is ignored: the caller is told the position and is
                        // expected to flip that word itself.
                        Checkbox(checked = word.isSelected, onCheckedChange = { onQuestionListItemCheckedChanged(index) })
                        // Padding comes after clickable, so the 8dp margin around the texts also
                        // opens the word's detail.
                        Column(modifier = Modifier.weight(1f).clickable { onQuestionListItemClicked(word.id) }.padding(8.dp)) {
                            Text(word.englishWord, fontWeight = FontWeight.Bold)
                            Text(word.japaneseWord, color = AppThemeValues.colors.sub)
                        }
                    }
                }
            }
        }
    }
}
