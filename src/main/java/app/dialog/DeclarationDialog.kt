/*
 * Shows a Material alert dialog whose title and body come from DeclarationDialogComposables and
 * whose three buttons, stacked and aligned to the right, only forward taps to the caller's
 * callbacks.
 */
package app.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun DeclarationDialog(
    okButtonClick: () -> Unit,
    dismissButtonClick: () -> Unit,
    seeWeblioButtonClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Compose does not hide this dialog by itself: a tap outside or a back press calls
    // onDismissRequest, and the caller must stop composing the dialog to close it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp, bottom = 16.dp),
                horizontalAlignment = Alignment.End
            ) {
                // The buttons appear top to bottom in this order, which differs from the parameter
                // order: dismissButtonClick is wired to the last button.
                TextButton(
                    onClick = okButtonClick,
                    content = DeclarationDialogComposables.firstButtonLambda
                )
                TextButton(
                    onClick = seeWeblioButtonClick,
                    content = DeclarationDialogComposables.secondButtonLambda
                )
                TextButton(
                    onClick = dismissButtonClick,
                    content = DeclarationDialogComposables.thirdButtonLambda
                )
            }
        },
        title = DeclarationDialogComposables.countTextLambda,
        text = DeclarationDialogComposables.ruleTextLambda
    )
}
