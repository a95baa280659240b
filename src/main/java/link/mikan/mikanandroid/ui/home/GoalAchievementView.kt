/*
 * Custom FrameLayout that inflates its layout into itself. It shows the streak as the day count
 * followed by a unit string, with spans setting the unit's colour and size.
 */
package link.mikan.mikanandroid.ui.home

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
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.databinding.ViewGoalArhievementBinding

class GoalAchievementView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val binding: ViewGoalArhievementBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_goal_arhievement, this, true)

    fun setContinuousLearnDays(continuousLearnDays: String) {
        val unit = context.resources.getString(R.string.my_page_panel_unit_day)
        val totalText = continuousLearnDays + unit

        val spannableString = SpannableString(totalText)

        // indexOf finds where the unit starts, just after the count. For a count of "12" and a
        // one-character unit, the spans cover 2 to 3.
        val startIndex = totalText.indexOf(unit)
        val spanLength = unit.length

        val unitColor = ContextCompat.getColor(context, R.color.white)
        spannableString.setSpan(ForegroundColorSpan(unitColor), startIndex, startIndex + spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 16sp is converted to pixels because AbsoluteSizeSpan(int) takes pixels; at a
        // scaledDensity of 2.0 this gives 32.
        val unitSizeSp = (16 * resources.displayMetrics.scaledDensity).toInt()
        spannableString.setSpan(AbsoluteSizeSpan(unitSizeSp), startIndex, startIndex + spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.daysTextView.text = spannableString
    }
}
