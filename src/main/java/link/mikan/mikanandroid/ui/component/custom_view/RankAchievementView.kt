/*
 * Inflates a two-line text layout into this frame and shows a category name on the first line and
 * a rank on the second through one setter. Like its sibling views, it has only the XML-inflation
 * constructor.
 */
package link.mikan.mikanandroid.ui.component.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.TwoLineTextBinding

class RankAchievementView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Attached to this view at construction, so the setter can be called right away.
     */
    private val binding = TwoLineTextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * カテゴリ名と達成ランクを表示する
     *
     * @param categoryName カテゴリ名
     * @param rankText     達成ランクを示すテキスト
     */
    fun setCategoryAndRank(
        categoryName: String,
        rankText: String
    ) {
        binding.primaryText.text = categoryName
        binding.secondaryText.text = rankText
    }
}
