package link.prirovex.mikanandroid.ui.learn_history

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.R
import zk.AchievementDataSource
import zk.AchievementRepository

/**
 * The learning history's header (written from LearnDataFragmentViewModel, its caller): a comment to
 * the user on the current study streak. It holds the local data source until [close].
 */
class LearnRepository(
    private val achievementRepository: AchievementRepository,
    private val userPreferences: AppPreferences,
    private val dataSource: AchievementDataSource,
) {
    suspend fun getComment(context: Context): String {
        val name = userPreferences.getNickname(context)
        val streak = achievementRepository.getCurrentStudyStreak()
        return if (streak > 0) context.getString(R.string.learn_data_comment_streak, name, streak)
        else context.getString(R.string.learn_data_comment_start, name)
    }

    fun close() = dataSource.close()
}
