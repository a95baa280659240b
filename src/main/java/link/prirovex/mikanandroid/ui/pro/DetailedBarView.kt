/*
 * Shows a value against a maximum as a bar with a label for the value and a label for the
 * remainder, all filled by one call to setValues.
 */
package link.prirovex.mikanandroid.ui.pro

import android.content.Context
import android.support.constraint.a_2
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.view_detailed_bar.view.*
import link.prirovex.mikanandroid.R

class DetailedBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates the layout into this view itself, so barView, valueText, restValueText and
        // container are its children.
        View.inflate(context, R.layout.view_detailed_bar, this)
    }

    fun setValues(minValue: Int, value: Int, max: Int) {
        // Only an upper bound is checked here; minValue is passed on unchecked.
        if (value > max) {
            throw IllegalArgumentException()
        }

        barView.setValues(minValue, value, max)
        valueText.text = value.toString()

        if (value == max) {
            restValueText.visibility = GONE
        } else {
            // For example, value 3 and max 5 give a remainder label of 2.
            val restValue = max - value
            restValueText.text = restValue.toString()

            // Re-apply the container's constraints with the value and remaining amount for each label
            val constraintSet = a_2()
            constraintSet.a(container)
            constraintSet.a(R.id.valueText, value)
            constraintSet.a(R.id.restValueText, restValue)
            constraintSet.b(container)
        }
    }
}
