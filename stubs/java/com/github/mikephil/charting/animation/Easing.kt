// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation; see charts/BarChart.kt): the named
// easing options a chart animation is given. Only the option the project names.
package com.github.mikephil.charting.animation

object Easing {
    enum class EasingOption { EaseInBack }
}
