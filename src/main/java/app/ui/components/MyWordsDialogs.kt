package app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.login.common.showOkDialog

// Written from their callers (the my words book's chapter list and add-word screens), on the app's OK dialog.

/** Asks before a delete, with a delete and a cancel button. */
@Composable
fun DeleteDialog(title: String, message: String, onDismissRequest: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) =
    showOkDialog(
        title = title,
        message = message,
        okButtonText = stringResource(R.string.my_words_delete),
        cancelButtonText = stringResource(R.string.my_words_cancel),
        okButtonClick = onConfirm,
        cancelButtonClick = onCancel,
        onDismissRequest = onDismissRequest,
    )

/** Asks to confirm leaving, with an OK and a cancel button. */
@Composable
fun ConfirmDialog(title: String, message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    showOkDialog(
        title = title,
        message = message,
        okButtonText = stringResource(R.string.my_words_ok),
        cancelButtonText = stringResource(R.string.my_words_cancel),
        okButtonClick = onConfirm,
        cancelButtonClick = onDismiss,
        onDismissRequest = onDismiss,
    )

/** Tells of an error that the screen cannot recover from, with one button. */
@Composable
fun ErrorDialog(message: String, buttonText: String, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    showOkDialog(title = message, okButtonText = buttonText, okButtonClick = onConfirm, onDismissRequest = onDismiss)

/** Shown while a chapter's words load. */
@Composable
fun WordListLoadingCard() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
