// Stands for the animation setting of a donut-chart library the app imports under renamed packages
// (chartanimation/chartdata/chartview; not identified, not served). The stand-in draws without animation.
package chartanimation

sealed class ChartAnimation {
    object Default : ChartAnimation()
    object Disabled : ChartAnimation()
}
