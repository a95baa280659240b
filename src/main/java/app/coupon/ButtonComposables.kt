/*
 * Holds reusable composable lambdas for MessageDialog: a bold 16sp title, two 14sp medium-weight
 * button labels and a preview that renders the dialog with empty handlers. MessageDialog passes
 * the label lambdas directly into its TextButtons and the title lambda into AlertDialog. A style
 * change here therefore changes every MessageDialog.
 */
package app.coupon

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ResourceIds

/**
 * MessageDialogのタイトル・ボタンとプレビュー用の内容
 */
object ButtonComposables {
    val titleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.messageDialogTitle),
            color = AppFonts.localTheme.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Typed as a RowScope extension because TextButton's content parameter expects RowScope.() ->
     * Unit, so a plain () -> Unit would not fit.
     */
    val confirmButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(ResourceIds.positiveButtonLabel),
            color = AppFonts.localTheme.onPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }

    val dismissButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(ResourceIds.dismissButtonLabel),
            color = AppFonts.localTheme.onPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Omits message, so the dialog body shows MessageDialog's default empty string; the no-op
     * local functions only fill the three required callbacks.
     */
    val previewContent: @Composable () -> Unit = {
        fun onPositiveClick() {
        }
        fun onDismissClick() {
        }
        fun onDismissRequest() {
        }
        MessageDialog(
            positiveButtonClick = ::onPositiveClick,
            dismissButtonClick = ::onDismissClick,
            onDismissRequest = ::onDismissRequest,
        )
    }
}
