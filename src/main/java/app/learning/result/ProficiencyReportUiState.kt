/*
 * Builds the proficiency report shown after studying, by comparing an old and a new `WordCount`
 * snapshot. `create` wraps the snapshots in `StudiedWordsDiff` and constructs the state. It then
 * assigns `text` and `achievedMessage`, which need a `Context`; until then these lateinit fields
 * throw on read. The drawable id and the five diffs are lazy: each is computed from `wordsDiff` on
 * first read and then cached.
 */
package app.learning.result

import android.content.Context
import resources.R

class ProficiencyReportUiState(
    val chapterIndex: Int,
    val chapterName: String,
    private val studiedCount: Int,
    private val goalCount: Int,
    val totalCount: Int,
    val wordsDiff: StudiedWordsDiff,
    private val nickName: String
) {

    lateinit var text: String
        private set

    /**
     * `orange_level` is chosen when the not-remembered count went down, checked first. For
     * example, 5 falling to 3 picks orange even if the unlearned count also changed.
     */
    val messageResId: Int by lazy { messageResId() }

    lateinit var achievedMessage: String
        private set

    /**
     * Each diff is new minus old for one `WordCount` field. `levelDiff` uses `perfectCount`,
     * `rankDiff` uses `certainCount`, `pointDiff` uses `uncertainCount`, `countDiff` uses
     * `notRememberedCount` and `ratioDiff` uses `unlearnedCount`. For example, `perfectCount`
     * going from 4 to 7 gives a `levelDiff` of 3.
     */
    val levelDiff: Int by lazy { levelDiff() }
    val rankDiff: Int by lazy { rankDiff() }
    val pointDiff: Int by lazy { pointDiff() }
    val countDiff: Int by lazy { countDiff() }
    val ratioDiff: Int by lazy { ratioDiff() }

    private fun messageResId(): Int {
        val oldWordCount = wordsDiff.oldWordCount
        val newWordCount = wordsDiff.newWordCount
        val isBadLevel = oldWordCount.notRememberedCount > newWordCount.notRememberedCount
        val isRatioUp = oldWordCount.unlearnedCount != newWordCount.unlearnedCount
        return when {
            isBadLevel -> R.drawable.orange_level
            isRatioUp -> R.drawable.bright_purple_level
            else -> R.drawable.indigo_level
        }
    }

    private fun countDiff(): Int {
        val oldWordCount = wordsDiff.oldWordCount
        val newWordCount = wordsDiff.newWordCount
        // The sign is the reverse of the local `countDiff` in `buildText`, which is old minus new.
        // A drop from 5 to 3 is -2 here.
        return newWordCount.notRememberedCount - oldWordCount.notRememberedCount
    }

    private fun ratioDiff(): Int {
        val oldWordCount = wordsDiff.oldWordCount
        val newWordCount = wordsDiff.newWordCount
        return newWordCount.unlearnedCount - oldWordCount.unlearnedCount
    }

    private fun levelDiff(): Int {
        val oldWordCount = wordsDiff.oldWordCount
        val newWordCount = wordsDiff.newWordCount
        return newWordCount.perfectCount - oldWordCount.perfectCount
    }

    private fun pointDiff(): Int {
        val oldWordCount = wordsDiff.oldWordCount
        val newWordCount = wordsDiff.newWordCount
        return newWordCount.uncertainCount - oldWordCount.uncertainCount
    }

    private fun rankDiff(): Int {
        val oldWordCount = wordsDiff.oldWordCount
        val newWordCount = wordsDiff.newWordCount
        return newWordCount.certainCount - oldWordCount.certainCount
    }

    // Picks one of the messages in turn, driven by the number of answered words
    private fun selectMessage(messages: List<String>): String {
        val newWordCount = wordsDiff.newWordCount
        return when {
            // The message rotates by answered count modulo list size. With two messages, 5
            // answered picks index 1 and 4 picks index 0. Zero or fewer answered falls to index 0,
            // so the index is never negative. The list must not be empty.
            newWordCount.answeredCount > 0 -> messages[newWordCount.answeredCount % messages.size]
            else -> messages[0]
        }
    }

    private fun buildAchievedMessage(context: Context): String {
        // At or above the goal, the message shows the goal count. Otherwise it shows what remains:
        // goal 20 with 12 studied gives 8.
        return if (studiedCount >= goalCount) {
            context.getString(R.string.sMessageGoalAchieve, goalCount)
        } else {
            context.getString(R.string.sMessageStudyMore, goalCount - studiedCount)
        }
    }

    private fun buildText(context: Context): String {
        val oldWordCount = wordsDiff.oldWordCount
        val newWordCount = wordsDiff.newWordCount
        // These are the same two tests as in `messageResId`, in the same priority, so the text
        // matches the chosen drawable.
        val isBadLevel = oldWordCount.notRememberedCount > newWordCount.notRememberedCount
        val isRatioUp = oldWordCount.unlearnedCount != newWordCount.unlearnedCount
        // This is true when every word in the old snapshot was unlearned. In that case only the
        // `good` message is ever used.
        val isFakeSystem = oldWordCount.unlearnedCount == oldWordCount.totalCount
        val user = context.getString(R.string.sUserUserTemp, nickName)
        return when {
            isBadLevel -> {
                // This is the number of words that left the not-remembered count, as a positive
                // value; 5 falling to 3 gives 2.
                val countDiff = oldWordCount.notRememberedCount - newWordCount.notRememberedCount
                selectMessage(
                    listOf(
                        context.getString(R.string.sResultMByExamplesLastTime, countDiff),
                        context.getString(R.string.sResultMRepeatRatioUserLastTime, user)
                    )
                )
            }

            isRatioUp -> {
                val good =
                    context.getString(R.string.sResultMRepeatRatioUpLastTimeWithUserTemp, user)
                val great = context.getString(R.string.sResultMRecommendSettingCustomizeWords)
                when (isFakeSystem) {
                    true -> good
                    false -> selectMessage(listOf(good, great))
                }
            }

            else -> {
                context.getString(R.string.sResultMCongratulation)
            }
        }
    }

    companion object {
        fun create(
            context: Context,
            chapterIndex: Int,
            chapterName: String,
            oldWordCount: WordCount,
            newWordCount: WordCount,
            studiedCount: Int,
            goalCount: Int,
            nickName: String,
            totalCount: Int,
        ): ProficiencyReportUiState {
            val studiedWordsDiff = StudiedWordsDiff(oldWordCount, newWordCount)
            val proficiencyReport = ProficiencyReportUiState(
                chapterIndex, chapterName, studiedCount, goalCount,
                totalCount, studiedWordsDiff, nickName
            )
            // Both strings are assigned right after construction and before returning, so callers
            // of `create` always see them set.
            proficiencyReport.text = proficiencyReport.buildText(context)
            proficiencyReport.achievedMessage = proficiencyReport.buildAchievedMessage(context)
            return proficiencyReport
        }
    }
}
