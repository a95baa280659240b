/*
 * Shows a modal dialog with a bold title, a description and three text buttons, each wired to a
 * handler the caller supplies. showDialog wraps the content in a Dialog and a rounded Surface, and
 * drawOptions lays out the texts and buttons. The dialog holds no state of its own: each button
 * only invokes its lambda, so hiding the dialog after a choice is left to the caller.
 * onDismissRequest is passed straight to Dialog for back presses and outside taps.
 */
package app.dialog2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.TextColorPrimary
import link.mikan.mikanandroid.compose.theme.TextColorSecondary

/**
 * The title and description share 24dp side padding. The title's 8dp and the description's 20dp
 * bottom padding set the gaps below each of them, the larger one sitting just above the buttons.
 */
@Composable
private fun drawOptions(
    onClickAll: () -> Unit,
    onClickOnlyMistake: () -> Unit,
    onClickNotShow: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.problem_feedback),
            modifier = Modifier.padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 8.dp),
            color = TextColorPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = stringResource(id = R.string.problem_feedback_description),
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 20.dp),
            color = TextColorSecondary,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )

        // Option buttons stacked at the end side
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.End,
        ) {
            // Buttons appear in a fixed order: all, only-mistake, not-show. Each is followed by an
            // 8dp spacer, including the last, which leaves bottom room inside the surface.
            TextButton(onClick = onClickAll) {
                Text(text = stringResource(R.string.mistake_option_all))
            }
            Spacer(modifier = Modifier.height(8.dp))
            TextButton(onClick = onClickOnlyMistake) {
                Text(text = stringResource(R.string.mistake_option_only_mistake))
            }
            Spacer(modifier = Modifier.height(8.dp))
            TextButton(onClick = onClickNotShow) {
                Text(text = stringResource(R.string.mistake_option_not_show))
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * A click does not close the dialog by itself. It stays visible as long as this call remains in
 * composition, so handlers must change the caller's state to drop it.
 */
@Composable
fun showDialog(
    onDismissRequest: () -> Unit,
    onClickAll: () -> Unit,
    onClickOnlyMistake: () -> Unit,
    onClickNotShow: () -> Unit,
) {
    Dialog(onDismissRequest) {
        // wrapContentSize sizes the surface to the column, giving the content a background with
        // 4dp rounded corners.
        Surface(
            modifier = Modifier.wrapContentSize(),
            shape = RoundedCornerShape(4.dp),
        ) {
            drawOptions(onClickAll, onClickOnlyMistake, onClickNotShow)
        }
    }
}
