/*
 * Inflates a title-and-description layout into this frame and fills its two text views from one
 * setter. It declares only the two-argument constructor, so it is built from XML layouts.
 */
package link.mikan.mikanandroid.ui.component.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.TitleIconBinding

class CategoryAchievementView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Inflating with attachToParent set to true makes the layout's root a child of this view as
     * soon as it is constructed.
     */
    private val binding = TitleIconBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * カテゴリ名と達成テキストを表示する
     *
     * @param categoryName   カテゴリ名
     * @param completionText    達成状態/回数を示すテキスト
     */
    fun setCategoryAndCompletion(
        categoryName: String,
        completionText: String
    ) {
        binding.titleText.text = categoryName
        binding.descriptionText.text = completionText
    }
}
