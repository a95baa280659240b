package lm;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import link.mikan.mikanandroid.R;

/** The drawer home's error handling (written from TopFragment): a failed request is logged; a failed download offers a retry. */
public final class ErrorHandler {
    public static void handleError(Throwable error) {
        app.util.Logger.INSTANCE.logError(error);
    }

    public static void showRetryDialog(Context context, DialogInterface.OnClickListener retry, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.top_download_error_message)
                .setPositiveButton(R.string.top_download_retry, retry)
                .setNegativeButton(R.string.cancel, cancel)
                .show();
    }
}
