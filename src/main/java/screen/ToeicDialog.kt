package screen

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.toeic.screen.ResultContent
import bookindex.BookIndexViewModel.BookIndexUiState
import bookindex.PracticeBookIndexViewModel

/**
 * The practice book index sheet's content (PracticeBookIndexFragment), written from its call as the word book index's
 * (ResultDialogContent): the book that the activity's PracticeBookIndexViewModel holds, shown as that index shows a book.
 */
@Composable
fun ToeicDialog(dialog: Dialog?) {
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val uiState = hiltViewModel<PracticeBookIndexViewModel>(activity).uiState
    ResultContent(BookIndexUiState(uiState.imageUrl, uiState.title, uiState.description, uiState.tags, uiState.chapters)) { dialog?.dismiss() }
}
