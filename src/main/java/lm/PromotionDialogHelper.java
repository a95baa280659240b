package lm;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/** The promotion offered after a review request (written from TopFragment): the app has no promotion running, so none shows. */
public final class PromotionDialogHelper {
    public static boolean showIfNeeded(Activity activity, FragmentManager manager) {
        return false;
    }
}
