package lm;

import android.content.Context;

import link.prirovex.mikanandroid.ui.mypage.MyPageFlags;

/** The drawer home's feature switches (written from TopFragment): the my page flag, and no feature unlocked without Pro. */
public final class FeatureFlags {
    public static final boolean isAllFeaturesUnlocked = false;

    public static boolean isMyPageEnabled(Context context) {
        return MyPageFlags.isMyPageEnabled();
    }
}
