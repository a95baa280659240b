/*
 * A FrameLayout that inflates its own layout into itself and shows a category name and a rank
 * text. Only the two-argument constructor is declared, which is the one used when the view is
 * inflated from XML.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.ViewRankAchievementBinding

class RankAchievementView : FrameLayout {

    /**
     * Runs after the super constructor, so context is available. attachToRoot is true, so the
     * inflated views become children of this frame.
     */
    private val binding: ViewRankAchievementBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_rank_arhievement,
        this,
        true
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun showRank(categoryName: String, rankText: String) {
        binding.categoryNameTextView.text = categoryName
        binding.rankTextView.text = rankText
    }
}
