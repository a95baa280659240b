package lm;

import android.content.Context;

/** Whether the rank being learned passed its rank-up test (written from the Realm-era rank-up test). */
public final class RankUpPrefs {
    public static void setRankUpDone(Context context, boolean done) {
        context.getSharedPreferences("drawer_account", Context.MODE_PRIVATE).edit().putBoolean("rank_up_done", done).apply();
    }
}
