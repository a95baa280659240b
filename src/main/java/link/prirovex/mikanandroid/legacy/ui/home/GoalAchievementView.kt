/*
 * Shows a consecutive-learning-days count whose unit suffix is styled apart from the number.
 * setContinuousLearnDays appends the day unit string, then colours the unit white and sizes it at
 * 16 scaled pixels, while the digits keep the layout's own style.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import cl.GoalAchievementBinding
import link.prirovex.mikanandroid.R

class GoalAchievementView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val binding = DataBindingUtil.inflate<GoalAchievementBinding>(LayoutInflater.from(context), R.layout.view_goal_arhievement, this, true)

    fun setContinuousLearnDays(continuousLearnDays: String) {
        val unit = resources.getString(R.string.my_page_panel_unit_day)
        binding.continuousLearnDaysText.text = SpannableString(continuousLearnDays + unit).apply {
            // 単位部分だけ色と大きさを変える
            val start = indexOf(unit)
            val end = start + unit.length
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 16 is in sp: multiplying by scaledDensity converts it to pixels, so with a
            // scaledDensity of 2.0 the unit is drawn at 32 px and follows the user's font-size
            // setting.
            setSpan(AbsoluteSizeSpan((16 * resources.displayMetrics.scaledDensity).toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
