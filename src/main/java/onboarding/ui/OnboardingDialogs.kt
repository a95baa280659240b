/*
 * Shows one dialog for the given LearnNotice and connects its buttons to the caller's callbacks,
 * while NoShow draws nothing. Every callback defaults to a no-op, so callers pass only those their
 * notice uses. onClose is the close or cancel action of every dialog. onDismissRequest is passed
 * only to the user-generated, dictionary-limited and subscription-caution dialogs.
 */
package onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ConfirmDialog
import app.dialog.DeclarationDialog
import learn.result.LearnNotice
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.login.common.showOkDialog as OkDialog

/**
 * ダイアログ種別に応じたダイアログを表示する
 */
@Composable
fun OnboardingDialog(
    dialogType: LearnNotice,
    onSubscriptionCautionPositive: () -> Unit = {},
    onUserGeneratedConfirm: () -> Unit = {},
    onDictionaryLimitedConfirm: () -> Unit = {},
    onDictionaryLimitedLink: () -> Unit = {},
    onBookmarkLimitedPositive: () -> Unit = {},
    onClose: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    // Each branch emits at most one dialog, so switching dialogType to NoShow on recomposition
    // removes the dialog shown before.
    when (dialogType) {
        is LearnNotice.NoShow -> {}

        is LearnNotice.UserGenerated -> {
            // Confirm goes to onUserGeneratedConfirm, and the dismiss button reuses onClose.
            ConfirmDialog(
                okButtonClick = onUserGeneratedConfirm,
                dismissButtonClick = onClose,
                onDismissRequest = onDismissRequest
            )
        }

        is LearnNotice.DictionaryLimited -> {
            // This dialog has a third button, routed to onDictionaryLimitedLink, alongside confirm
            // and close.
            DeclarationDialog(
                okButtonClick = onDictionaryLimitedConfirm,
                dismissButtonClick = onClose,
                seeWeblioButtonClick = onDictionaryLimitedLink,
                onDismissRequest = onDismissRequest
            )
        }

        is LearnNotice.SubscriptionOnlyCaution -> {
            // Title, message and both button labels come from string resources, and cancel and
            // outside dismissal go to different callbacks.
            OkDialog(
                title = stringResource(R.string.subscription_only_caution_title),
                message = stringResource(R.string.subscription_only_caution_message),
                okButtonText = stringResource(R.string.subscription_only_caution_positive),
                cancelButtonText = stringResource(R.string.subscription_only_caution_negative),
                okButtonClick = onSubscriptionCautionPositive,
                cancelButtonClick = onClose,
                onDismissRequest = onDismissRequest
            )
        }

        is LearnNotice.BookmarkSuccess -> {
            // Only an OK button is given, and it closes via onClose, while dialogType.wordName is
            // formatted into the title.
            OkDialog(
                title = stringResource(R.string.bookmark_success_title, dialogType.wordName),
                message = stringResource(R.string.bookmark_success_message),
                okButtonText = stringResource(R.string.bookmark_success_positive),
                okButtonClick = onClose
            )
        }

        is LearnNotice.BookmarkSuccessWithLimited -> {
            // remainingWordCount is formatted into the message, OK goes to
            // onBookmarkLimitedPositive, and cancel goes to onClose.
            OkDialog(
                title = stringResource(R.string.bookmark_success_title, dialogType.wordName),
                message = stringResource(R.string.bookmark_remaining_count_message, dialogType.remainingWordCount),
                okButtonText = stringResource(R.string.bookmark_limited_positive),
                cancelButtonText = stringResource(R.string.bookmark_limited_negative),
                okButtonClick = onBookmarkLimitedPositive,
                cancelButtonClick = onClose
            )
        }

        is LearnNotice.BookmarkNotAllowedWithLimited -> {
            // The buttons and labels match the limited-success dialog, but wordName is formatted
            // into the message rather than the title.
            OkDialog(
                title = stringResource(R.string.bookmark_not_allowed_title),
                message = stringResource(R.string.bookmark_not_allowed_message, dialogType.wordName),
                okButtonText = stringResource(R.string.bookmark_limited_positive),
                cancelButtonText = stringResource(R.string.bookmark_limited_negative),
                okButtonClick = onBookmarkLimitedPositive,
                cancelButtonClick = onClose
            )
        }
    }
}
