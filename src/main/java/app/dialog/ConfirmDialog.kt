/*
 * Shows a confirmation dialog through the imported showOkDialog (aliased OkDialog), filling its
 * title, message and both button labels from fixed string resources and passing on the caller's
 * three callbacks.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.login.common.showOkDialog as OkDialog

@Composable
fun ConfirmDialog(
    okButtonClick: () -> Unit,
    dismissButtonClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The first four arguments are passed by position, so their order must match showOkDialog's
    // parameters; dismissButtonClick is forwarded under the name cancelButtonClick.
    OkDialog(
        stringResource(id = R.string.confirm_dialog_title),
        stringResource(id = R.string.confirm_dialog_message),
        stringResource(id = R.string.confirm_dialog_ok),
        stringResource(id = R.string.confirm_dialog_dismiss),
        okButtonClick = okButtonClick,
        onDismissRequest = onDismissRequest,
        cancelButtonClick = dismissButtonClick,
    )
}
