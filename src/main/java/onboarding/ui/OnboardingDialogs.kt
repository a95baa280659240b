package onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ConfirmDialog
import app.dialog.DeclarationDialog
import learn.result.LearnNotice
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.login.common.OkDialog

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
    // The when covers every LearnNotice subtype, so a new subtype fails to compile until it is
    // handled here; NoShow renders nothing.
    when (dialogType) {
        is LearnNotice.NoShow -> {}

        is LearnNotice.UserGenerated -> {
            // onClose serves as the negative action here and in the other dialogs, while outside
            // dismissal uses onDismissRequest.
            ConfirmDialog(
                onConfirm = onUserGeneratedConfirm,
                onNegative = onClose,
                onDismiss = onDismissRequest
            )
        }

        is LearnNotice.DictionaryLimited -> {
            DeclarationDialog(
                onConfirm = onDictionaryLimitedConfirm,
                onNegative = onClose,
                onLink = onDictionaryLimitedLink,
                onDismiss = onDismissRequest
            )
        }

        is LearnNotice.SubscriptionOnlyCaution -> {
            // Dismissing from outside goes to onNeutral (onDismissRequest), kept apart from the
            // negative button, which calls onClose.
            OkDialog(
                title = stringResource(R.string.subscription_only_caution_title),
                description = stringResource(R.string.subscription_only_caution_message),
                positive = stringResource(R.string.subscription_only_caution_positive),
                negative = stringResource(R.string.subscription_only_caution_negative),
                onPositive = onSubscriptionCautionPositive,
                onNegative = onClose,
                onNeutral = onDismissRequest
            )
        }

        is LearnNotice.BookmarkSuccess -> {
            // Only a positive button is given, so closing is the single action and the
            // bookmark-limited callback is never reached from this dialog.
            OkDialog(
                title = stringResource(R.string.bookmark_success_title, dialogType.wordName),
                description = stringResource(R.string.bookmark_success_message),
                positive = stringResource(R.string.bookmark_success_positive),
                onPositive = onClose
            )
        }

        is LearnNotice.BookmarkSuccessWithLimited -> {
            // Same title as BookmarkSuccess, but the body shows remainingWordCount and both
            // buttons route the positive action to onBookmarkLimitedPositive.
            OkDialog(
                title = stringResource(R.string.bookmark_success_title, dialogType.wordName),
                description = stringResource(R.string.bookmark_remaining_count_message, dialogType.remainingWordCount),
                positive = stringResource(R.string.bookmark_limited_positive),
                negative = stringResource(R.string.bookmark_limited_negative),
                onPositive = onBookmarkLimitedPositive,
                onNegative = onClose
            )
        }

        is LearnNotice.BookmarkNotAllowedWithLimited -> {
            // Shares the positive and negative labels and callbacks with
            // BookmarkSuccessWithLimited, so changing those strings affects both dialogs.
            OkDialog(
                title = stringResource(R.string.bookmark_not_allowed_title),
                description = stringResource(R.string.bookmark_not_allowed_message, dialogType.wordName),
                positive = stringResource(R.string.bookmark_limited_positive),
                negative = stringResource(R.string.bookmark_limited_negative),
                onPositive = onBookmarkLimitedPositive,
                onNegative = onClose
            )
        }
    }
}
