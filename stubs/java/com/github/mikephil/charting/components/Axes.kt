// Stand-in for MPAndroidChart's chart components (com.github.mikephil.charting.components; see charts/BarChart.kt):
// the axes and the legend, each with the switches the project sets. Only the members the project calls.
package com.github.mikephil.charting.components

open class ComponentBase {
    private var enabled = true

    fun isEnabled(): Boolean = enabled
    fun setEnabled(enabled: Boolean) { this.enabled = enabled }
}

class Legend : ComponentBase()

class YAxis : ComponentBase()

class XAxis : ComponentBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
    var isAvoidFirstLastClippingEnabled = false
        private set
    private var skipped = 0

    fun getLabelsToSkip(): Int = skipped
    fun setAvoidFirstLastClipping(enabled: Boolean) { isAvoidFirstLastClippingEnabled = enabled }
    fun setLabelsToSkip(count: Int) { skipped = count }
}
