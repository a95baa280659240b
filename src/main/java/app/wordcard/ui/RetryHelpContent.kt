/*
 * Shows an error panel with retry and help actions. It uses network-specific title and message
 * strings when isNetworkError is true and general error strings otherwise.
 */
package app.wordcard.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources2.IconResources2
import app.ui.components.TitledItem
import link.prirovex.mikanandroid.ResourceIds

@Composable
fun ErrorContent(
    isNetworkError: Boolean = false,
    onClickRetry: () -> Unit,
    onClickHelp: () -> Unit,
) {
    val title = if (isNetworkError) {
        stringResource(ResourceIds.networkErrorTitle)
    } else {
        stringResource(IconResources2.errorTitle)
    }
    val message = if (isNetworkError) {
        stringResource(ResourceIds.networkErrorMessage)
    } else {
        stringResource(IconResources2.errorMessage)
    }
    // The retry button is always visible here and has the same text for both kinds of error.
    TitledItem(
        title = title,
        message = message,
        buttonText = stringResource(ResourceIds.retryButtonText),
        isVisibleRetry = true,
        onClickRetry = onClickRetry,
        onClickHelp = onClickHelp
    )
}
