/*
 * Inflates its rank layout into itself and lets callers set the category name and the rank text.
 * RankAchievementActivity fills it and also draws it into a bitmap for sharing.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import cl.RankAchievementViewBinding
import link.prirovex.mikanandroid.R

class RankAchievementView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val binding = DataBindingUtil.inflate<RankAchievementViewBinding>(LayoutInflater.from(context), R.layout.view_rank_arhievement, this, true)

    fun setRankInfo(categoryName: String, rankText: String) {
        binding.categoryNameText.text = categoryName
        binding.rankNameText.text = rankText
    }
}
