package link.mikan.mikanandroid.utils

import android.content.Context

/**
 * The rewards the user has earned (e.g. "reward_listening", which the test result grants), written from the older
 * learn settings' calls: a count kept on the device per reward; a reward is had while its count is above zero.
 */
object RewardPrefs {
    private const val FILE = "rewards"

    @JvmStatic fun getRewardCount(context: Context, key: String): Int =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, 0)

    @JvmStatic fun hasReward(context: Context, key: String): Boolean = getRewardCount(context, key) > 0
}
