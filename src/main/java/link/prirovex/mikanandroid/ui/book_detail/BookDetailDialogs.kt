/*
 * Turns a BookmarkDialogState into at most one OK-style dialog. Titles and messages come from
 * string resources, filled with the word name or remaining count that the state carries. Button
 * presses go to the three callbacks the caller passes in. The when covers every subclass of the
 * sealed state, so a new subclass will not compile until it gets a branch here.
 */
package link.prirovex.mikanandroid.ui.book_detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.R
import link.prirovex.mikanandroid.ui.login.common.showOkDialog as OkDialog

@Composable
fun BookDetailDialog (
    dialogType: BookmarkDialogState,
    onTapDetailBookmarkDialog: () -> Unit,
    onDismissBookmarkDialog: () -> Unit,
    onDismissRelearnDialog: () -> Unit,
) {
    when (dialogType) {
        // NoShow composes nothing, so recomposing with this state takes any dialog off the screen.
        BookmarkDialogState.NoShow -> {}
        is BookmarkDialogState.BookmarkSuccess -> {
            // This is a single-button notice: its only button and the plain dismiss both go to
            // onDismissBookmarkDialog.
            OkDialog(
                title = stringResource(R.string.bookmark_notice_title, dialogType.wordName),
                message = stringResource(R.string.bookmark_notice_message),
                okButtonText = stringResource(R.string.notice_confirmed),
                okButtonClick = onDismissBookmarkDialog
            )
        }
        is BookmarkDialogState.BookmarkSuccessWithLimited -> {
            // This is a two-button dialog: the settings action goes to onTapDetailBookmarkDialog
            // and the second button dismisses. The same pairing is reused by the two restricted
            // states below.
            OkDialog(
                title = stringResource(R.string.bookmark_notice_title, dialogType.wordName),
                message = stringResource(
                    R.string.bookmark_limited_notice_message,
                    dialogType.remainingWordCount
                ),
                okButtonText = stringResource(R.string.viewing_settings),
                cancelButtonText = stringResource(R.string.not_now),
                okButtonClick = onTapDetailBookmarkDialog,
                cancelButtonClick = onDismissBookmarkDialog
            )
        }
        is BookmarkDialogState.BookmarkNotAllowedWithLimited -> {
            OkDialog(
                title = stringResource(R.string.bookmark_not_allowed_title),
                message = stringResource(R.string.bookmark_not_allowed_message, dialogType.wordName),
                okButtonText = stringResource(R.string.viewing_settings),
                cancelButtonText = stringResource(R.string.not_now),
                okButtonClick = onTapDetailBookmarkDialog,
                cancelButtonClick = onDismissBookmarkDialog
            )
        }
        // This is an object rather than a data class, so it is matched by equality without `is`.
        BookmarkDialogState.BookmarkLearningNotAllowedWithLimited -> {
            OkDialog(
                title = stringResource(R.string.bookmark_learning_not_allowed_title),
                message = stringResource(R.string.bookmark_learning_not_allowed_message),
                okButtonText = stringResource(R.string.viewing_settings),
                cancelButtonText = stringResource(R.string.not_now),
                okButtonClick = onTapDetailBookmarkDialog,
                cancelButtonClick = onDismissBookmarkDialog
            )
        }
        // Both the button and any outside dismissal go to onDismissRelearnDialog, so the caution
        // closes through the same callback either way.
        BookmarkDialogState.RelearnCaution -> {
            OkDialog(
                title = stringResource(R.string.relearn_caution_title),
                message = stringResource(R.string.relearn_caution_message),
                okButtonText = stringResource(R.string.relearn_caution_action_message),
                okButtonClick = onDismissRelearnDialog,
                onDismissRequest = onDismissRelearnDialog
            )
        }
    }
}
