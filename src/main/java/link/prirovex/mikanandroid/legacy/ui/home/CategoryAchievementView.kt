/*
 * A compound view that inflates its layout into itself and offers one method to set the category
 * name and completion text. CategoryAchievementActivity calls that method in onCreate and later
 * draws this view into the shared image.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import databinding.ViewCategoryArhievementBinding
import link.prirovex.mikanandroid.R

class CategoryAchievementView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private val binding = DataBindingUtil.inflate<ViewCategoryArhievementBinding>(
        LayoutInflater.from(context),
        R.layout.view_category_arhievement,
        this,
        true
    )

    fun bindCategory(categoryName: String, completionText: String) {
        binding.categoryNameText.text = categoryName
        binding.completionText.text = completionText
    }
}
