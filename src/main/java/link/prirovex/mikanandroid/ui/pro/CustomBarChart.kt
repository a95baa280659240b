/*
 * A bar chart that, during initialization, swaps its x-axis renderer for AxisGridRenderer, built
 * from the chart's viewport handler, x axis and left-axis transformer.
 */
package link.prirovex.mikanandroid.ui.pro

import android.content.Context
import android.util.AttributeSet
import chart.render.AxisGridRenderer
import com.github.mikephil.charting.charts.BarChart

class CustomBarChart : BarChart {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun init() {
        super.init()
        mXAxisRenderer = AxisGridRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }
}
