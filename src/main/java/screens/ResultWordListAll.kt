/*
 * A Compose list of a result's words that keeps no state. The header shows the title and four
 * counts, followed by a row of sort, chapter and option buttons. Every change goes out through a
 * callback: the sort order, the checked item and the opened word. The caller has to pass back new
 * sortOrder and wordList values before the screen shows anything different.
 */
package screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import app.ui.components.SortOrder
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails

// written from ResultWordListAllBottomSheetContentComposable's call (no file held it).
/**
 * The result's whole word list: its title and counts, the sort order (a tap moves to the next
 * order), the option menu and the chapter choice, then each word (a tap opens it, its check
 * selects it).
 */
@Composable
fun ResultWordListAll(
    resultWordIndex: Int,
    title: String,
    quizCount: Int,
    correctCount: Int,
    wrongCount: Int,
    unknownCount: Int,
    wrongOrUnknownCount: Int,
    wrongAndUnknownCount: Int,
    isFilterMarkedState: Boolean,
    sortOrder: SortOrder,
    wordList: List<QuestionWordDetails>,
    onChangeSortOrder: (SortOrder) -> Unit,
    onClickOptionMenu: () -> Unit,
    onClickWord: (String) -> Unit,
    onClickSelectChapter: () -> Unit,
    onClickItem: (Int) -> Unit,
) {
    // One theme text colour is used for every Text on this screen.
    val color = AppFonts.localTheme.text
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(title, color = color, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // The string resource is formatted with four values, in order quiz, correct, wrong and
        // unknown.
        Text(stringResource(R.string.result_word_list_counts, quizCount, correctCount, wrongCount, unknownCount), color = color, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Moves to the next SortOrder entry and wraps around: with three entries, ordinal 2
            // gives (2 + 1) % 3 = 0, the first order.
            TextButton(onClick = { onChangeSortOrder(SortOrder.entries[(sortOrder.ordinal + 1) % SortOrder.entries.size]) }) {
                // The button is labelled with the current order's own string resource.
                Text(stringResource(sortOrder.strRes))
            }
            TextButton(onClick = onClickSelectChapter) { Text(stringResource(R.string.result_word_list_chapter_select)) }
            // A literal ellipsis character, not a string resource.
            TextButton(onClick = onClickOptionMenu) { Text("…") }
        }
        LazyColumn {
            // itemsIndexed gives each word's position in wordList, which is what onClickItem
            // receives.
            itemsIndexed(wordList) { index, word ->
                Row(Modifier.fillMaxWidth().clickable { onClickWord(word.id) }, verticalAlignment = Alignment.CenterVertically) {
                    // The checkbox reports the row index, not the new checked value, so it changes
                    // only once the caller updates isSelected.
                    Checkbox(checked = word.isSelected, onCheckedChange = { onClickItem(index) })
                    Column {
                        // The English word is shown bold above its Japanese word.
                        Text(word.englishWord, color = color, fontWeight = FontWeight.Bold)
                        Text(word.japaneseWord, color = color, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}
