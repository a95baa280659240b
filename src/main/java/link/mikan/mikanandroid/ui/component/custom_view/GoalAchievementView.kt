/*
 * Shows a banner whose header joins the given streak text with a localized goal-achieved string.
 * Only the appended string gets a highlight colour and a 16sp size, so the streak text keeps the
 * header's default style. The caller passes the streak already converted to text.
 */
package link.mikan.mikanandroid.ui.component.custom_view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.databinding.BannerBinding
import link.mikan.mikanandroid.R

class GoalAchievementView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private val binding = BannerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 連続学習日数の後に目標達成テキストを強調して表示する
     */
    fun setContinuousLearnDays(continuousLearnDays: String) {
        val goalAchievedText = context.resources.getString(R.string.d7_goal_achieved)
        val headerText = binding.headerText

        headerText.text = SpannableString("$continuousLearnDays$goalAchievedText").apply {
            // indexOf returns the first match, and the streak comes first. For example, "12"
            // followed by a four-character goal string gives start 2 and end 6, which covers just
            // the appended part.
            val startIndex = indexOf(goalAchievedText)
            val endIndex = startIndex + goalAchievedText.length
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the colour
            // span.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.goal_highlight)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // scaledDensity times 16 turns 16sp into pixels and follows the user's font scale. At
            // a scaledDensity of 2.0 the result is 32px.
            setSpan(
                AbsoluteSizeSpan((resources.displayMetrics.scaledDensity * 16).toInt()),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
