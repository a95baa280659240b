/*
 * Draws a user-generated book's detail from the given uiState and hands every tap to a callback,
 * holding no state of its own, so any change must come back as a new uiState. A top row of buttons
 * leads back, to the index, to editing and to learning. Below the bold book name, one scrolling
 * list shows the chapters and then the selected chapter's words. A subscription-only dialog
 * overlays the screen while its flag is set.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.ui.book_detail.ContentType
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.UserGeneratedBookDetailUiState

/**
 * The user-generated book detail's screen, written plainly from its one call (UserGeneratedBookDetailFragment): the
 * book's name, its chapters (a tap shows the chapter's words, a chapter's button opens its prepare sheet) and the
 * selected chapter's words, with back, index, edit and learn buttons and the subscription-only dialog.
 */
@Composable
fun UserGeneratedBookDetailScreenContentComposable(
    uiState: UserGeneratedBookDetailUiState,
    onClickBack: () -> Unit,
    onClickStartLearn: (Boolean) -> Unit,
    onClickClose: () -> Unit,
    onClickStartStudy: () -> Unit,
    onClickChapter: (Int) -> Unit,
    onClickChapterQuestionList: (Int) -> Unit,
    onClickSelectBook: (Boolean) -> Unit,
    onClickEdit: () -> Unit,
    onClickLockedSubscribe: () -> Unit,
    onDismissLockDialog: () -> Unit,
    onDismissMenu: () -> Unit,
    onClickBookIndex: () -> Unit,
    onSelectContentType: (ContentType) -> Unit,
    onClickLearn: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // Each button only forwards its tap; nothing on screen changes until the caller supplies a
        // new state.
        Row {
            TextButton(onClick = onClickBack) { Text("戻る") }
            TextButton(onClick = onClickBookIndex) { Text("目次") }
            TextButton(onClick = onClickEdit) { Text("編集") }
            TextButton(onClick = onClickLearn) { Text("学習する") }
        }
        Text(uiState.bookDetail.name, fontWeight = FontWeight.Bold)
        LazyColumn(Modifier.fillMaxWidth()) {
            // itemsIndexed hands each row its list position, which serves as the chapter index for
            // both callbacks and for the bold check, so with chapterSelectedIndex 2 the third
            // chapter is bold.
            itemsIndexed(uiState.chapters) { index, chapter ->
                Row {
                    // weight(1f) gives the name all the width the button leaves, and clickable
                    // sits before padding so the padded area also takes the tap.
                    Text(
                        chapter.name,
                        Modifier.weight(1f).clickable { onClickChapterQuestionList(index) }.padding(vertical = 8.dp),
                        fontWeight = if (index == uiState.chapterSelectedIndex) FontWeight.Bold else FontWeight.Normal,
                    )
                    // Tapping the name and tapping this button pass the same index to different
                    // callbacks.
                    TextButton(onClick = { onClickChapter(index) }) { Text("この章を学習") }
                }
            }
            // The header and words share the chapters' LazyColumn, so the whole page scrolls as a
            // single list.
            item { Text(stringResource(R.string.user_generated_book_words), Modifier.padding(top = 16.dp), fontWeight = FontWeight.Bold) }
            items(uiState.questionWordDetails) { word -> Text("${word.englishWord}  ${word.japaneseWord}", Modifier.padding(vertical = 4.dp)) }
        }
    }
    // Both the back tap and the dismiss button call onDismissLockDialog, which must clear this
    // flag or the dialog stays up.
    if (uiState.isShowSubscriptionOnlyCautionDialog) {
        AlertDialog(
            onDismissRequest = onDismissLockDialog,
            confirmButton = { TextButton(onClick = onClickLockedSubscribe) { Text("プランを見る") } },
            dismissButton = { TextButton(onClick = onDismissLockDialog) { Text("閉じる") } },
            text = { Text(stringResource(R.string.study_unavailable_message)) },
        )
    }
}
