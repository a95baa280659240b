/*
 * A FrameLayout that inflates the certificate layout into itself and lets callers fill in the
 * category name and completion text through showCategory.
 */
package link.mikan.mikanandroid.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.CategoryAchievementViewBinding

/**
 * カテゴリー達成時の認定証のView
 */
class CategoryAchievementView constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {
    /**
     * With attachToRoot set to true, the inflated layout becomes this view's child as soon as the
     * view is constructed.
     */
    private val binding = DataBindingUtil.inflate<CategoryAchievementViewBinding>(LayoutInflater.from(context), R.layout.view_category_arhievement, this, true)

    /**
     * Both texts are set as given, and any formatting is done by the caller.
     */
    fun showCategory(categoryName: String, completionText: String) {
        binding.categoryNameText.text = categoryName
        binding.completionTextView.text = completionText
    }
}
